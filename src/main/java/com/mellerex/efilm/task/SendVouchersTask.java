/*
 * Sends vouchers to another phone number with a "userVoucherSent" request. The destination number
 * and the voucher string are fixed at construction, and the execute parameters are ignored. A
 * callback set through setListener is told before and after, and it receives null when the request
 * throws.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 送惠友券
 * 
 */
public class SendVouchersTask extends BaseAsyncTask {

	private Activity activity;
	String destTel;
	String vouchers;
	private TaskCallback<BaseResult> listener;

	public SendVouchersTask(Activity activity, String destTel, String vouchers) {
		this.activity = activity;
		this.destTel = destTel;
		this.vouchers = vouchers;
	}

	protected BaseResult sendVouchers(String... params) {
		BaseResult result = null;
		Map<String, String> paramsMap = new HashMap<String, String>();

		try {
			paramsMap.put("method", "userVoucherSent");
			paramsMap.put("destTel", destTel);
			paramsMap.put("vouchers", vouchers);

			// A failed request is caught below, so the callback gets null rather than an
			// exception.
			result = ApiRequest.request(activity, paramsMap, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setListener(TaskCallback<BaseResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(BaseResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendVouchers((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
