/*
 * Queries activity information and reports it to the TaskCallback given at construction.
 * onPreExecute notifies the listener first; doInBackground passes the string arguments to request;
 * onPostExecute casts the returned object and hands it to deliverResult, which forwards it to the
 * listener.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ActivityInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询活动信息
 */
public class ActivityInfoTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<ActivityInfoResult> listener;

	public ActivityInfoTask(Context context, TaskCallback<ActivityInfoResult> listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Needs at least four strings in the order regionCode, activityId, filmId, cinemaId, and fewer
	 * throws before the try is reached. A failed API call is logged and yields null, so the
	 * listener must handle a null result.
	 */
	protected ActivityInfoResult request(String... params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("method", "qryActivityInfos");
		paramMap.put("regionCode", params[0]);
		paramMap.put("activityId", params[1]);
		paramMap.put("filmId", params[2]);
		paramMap.put("cinemaId", params[3]);
		try {
			return ApiRequest.request(context, paramMap, ActivityInfoResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void deliverResult(ActivityInfoResult result) {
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
		deliverResult((ActivityInfoResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
