/*
 * Asks the server whether a coupon can be used for one order number and returns an
 * IsUseCouponAbleResult to a listener set via setListener.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.IsUseCouponAbleResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断优惠券是否可用
 */
public class CouponUsableTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<IsUseCouponAbleResult> listener;

	public CouponUsableTask(Activity activity) {
		this.activity = activity;
	}

	protected IsUseCouponAbleResult request(String... params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Both the argument read and the API call sit inside the try, so a missing order number or
		// a failed request is logged and null is returned to the listener.
		try {
			paramMap.put("method", "isUseCouponAble");
			paramMap.put("orderNo", params[0]);// 订单号
			return ApiRequest.request(activity, paramMap, IsUseCouponAbleResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setListener(TaskCallback<IsUseCouponAbleResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(IsUseCouponAbleResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast expects doInBackground's object to be an IsUseCouponAbleResult or null; null
		// passes the cast unchanged.
		deliverResult((IsUseCouponAbleResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
