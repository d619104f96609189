/*
 * Looks up one order's details by order number in the background and hands the OrderDetailResult
 * to a TaskCallback, which also hears onPreExecute before the request starts.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.OrderDetailResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 订单详情异步任务
 * 
 */
public class OrderDetailTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<OrderDetailResult> listener;

	public OrderDetailTask(Activity activity, TaskCallback<OrderDetailResult> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * args[0] is the order number. Exceptions from the request are printed and give null, which
	 * deliverResult passes on unchanged.
	 */
	protected OrderDetailResult queryOrderDetail(String... args) {
		OrderDetailResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "qryOrderDetail");
		params.put("orderNo", args[0]);
		try {
			result = ApiRequest.request(activity, params,OrderDetailResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Skips delivery when no listener was given.
	 */
	protected void deliverResult(OrderDetailResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryOrderDetail((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((OrderDetailResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
