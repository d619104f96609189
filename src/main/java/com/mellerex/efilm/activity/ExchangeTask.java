/*
 * Redeems points for one product in the background and then updates `JiFenActivity`. The caller
 * passes three strings to `execute`, and they go unchanged to `CinemaApi2.exchangePoints`. The
 * product id given to the constructor is used only after a success, to mark that item as
 * exchanged. The progress dialog opened in `onPreExecute` is dismissed in `onPostExecute` in every
 * case.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.ProductResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class ExchangeTask extends BaseAsyncTask {
	private JiFenActivity activity;
	
	private String exchangeId = "-1";

	ExchangeTask(JiFenActivity act,String exchangeProductId) {
		super();
		this.activity = act;
		exchangeId = exchangeProductId;
	}

	/**
	 * Needs at least three params. Any exception from the API is printed and turned into a null
	 * result, which `onPostExecute` reports with a generic error.
	 */
	private ProductResult requestExchange(String... params) {
		ProductResult result = null;
		try {
			result = CinemaApi2.exchangePoints(activity.activity, params[0],
					params[1], params[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestExchange((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result0) {
		ProductResult result = (ProductResult) result0;

		try {
			activity.dismissProgressDialog();
			if (result != null) {
				// Success needs both a result code of "00" and an `exchangeFlag` of "0". If the
				// code is "00" but the flag differs, neither branch runs and no message is shown.
				if ("00".equals(result.result)
						&& "0".equals(result.exchangeFlag)) {
					JiFenActivity.loadData(activity);
					
					// Broadcasts the `bc_refresh_minedata` action so that other screens can reload
					// the user's data after points change.
					Intent intent = new Intent("bc_refresh_minedata");
					activity.activity.sendBroadcast(intent);
					
					JiFenActivity.markExchanged(activity,exchangeId);
					
				} else if (!"00".equals(result.result)) {// 兑换异常
					CommonUtils.showToast(activity.activity, result.reason);
				}
			} else {// 兑换异常
				CommonUtils.showToast(activity.activity,
						R.string.str_jifen_error_2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onPreExecute() {
		if (!activity.isFinishing()) {
			JiFenActivity.showProgressDialog(activity,
					activity.activity.getString(R.string.sending_msg));
		}
	}

}
