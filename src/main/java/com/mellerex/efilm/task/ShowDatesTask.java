/*
 * Requests the selectable show dates for a cinema and film in the background and gives the
 * ShowDatesResult to a TaskCallback, which is also notified before the request starts.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ShowDatesResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 获取可选日期接口异步任务
 * 
 */
public class ShowDatesTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<ShowDatesResult> listener;

	public ShowDatesTask(Activity activity,
			TaskCallback<ShowDatesResult> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Expects at least five strings: cinemaId, filmId, showCode, regionCode, activityId; a sixth,
	 * if present, is sent as grouponFlag. With fewer than five the index error is caught and the
	 * result is null.
	 */
	protected ShowDatesResult queryShowDates(String... args) {
		ShowDatesResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("method", "qryShowDates");
			params.put("cinemaId", args[0]);
			params.put("filmId", args[1]);
			params.put("showCode", args[2]);
			params.put("regionCode", args[3]);
			params.put("activityId", args[4]);
			if(args.length >= 6){
				params.put("grouponFlag", args[5]);
			}
			result = ApiRequest.request(activity, params,ShowDatesResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With no listener the result is dropped.
	 */
	protected void deliverResult(ShowDatesResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryShowDates((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ShowDatesResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
