/*
 * Loads a page of order information through CinemaApi.getOrderInfos in the background and passes
 * the OrderDtoResult to a TaskCallback, notified first through onPreExecute.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.OrderDtoResult;

import java.util.HashMap;
import java.util.Map;

public class OrderDtoTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<OrderDtoResult> listener;

	public OrderDtoTask(Activity activity, TaskCallback<OrderDtoResult> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Expects two string arguments, page number then page size; a short array or a failed call
	 * ends in the catch and yields null.
	 */
	protected OrderDtoResult queryOrderDto(String... args) {
		OrderDtoResult result = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNum", args[0]);
			params.put("pageSize", args[1]);
			result = CinemaApi.getOrderInfos(activity, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The callback is optional; with none the result is discarded.
	 */
	protected void deliverResult(OrderDtoResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryOrderDto((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((OrderDtoResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
