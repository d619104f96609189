/*
 * Last step of the pay order flow. It first dismisses the loading dialog left by PayOrderCallback.
 * When pay types come back with "00" and at least one entry, it stores them in the OrderResult and
 * opens PayOrderActivity as a goods purchase that is not a saved seat order. Otherwise a failure
 * toast appears.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.PayOrderActivity;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.task.TaskListener;

final class PayTypesCallback implements TaskListener {

	private final OrderResult orderResult;
	private final Activity activity;

	PayTypesCallback(final OrderResult orderResult, final Activity activity) {
		this.orderResult = orderResult;
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(final Object result) {

		boolean isHandled = false;
		final QryPayTypesResult rs = (QryPayTypesResult) result;

		// The dialog is dismissed before the result is checked, so it closes on both success and
		// failure.
		if (EfilmUtils.progressDialog != null) {
			EfilmUtils.progressDialog.dismiss();
		}

		if (rs != null && "00".equals(rs.result) && rs.payTypes != null && rs.payTypes.size() > 0) {
			orderResult.payTypes = rs.payTypes;
			isHandled = true;
			Intent intent = new Intent(activity, PayOrderActivity.class);
			intent.putExtra("select_seat_order_result", orderResult);
			intent.putExtra("select_seat_show_save_order", false);
			intent.putExtra("select_seat_is_from_buy_goods", true);
			activity.startActivity(intent);
		}

		if (!isHandled) {
			Toast.makeText(activity, R.string.str_operation_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
