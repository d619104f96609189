/*
 * Fetches services info through CinemaApi.getServicesInfo in the background and hands the
 * ServicesInfoResult to a TaskCallback, calling its onPreExecute first.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.ServicesInfoResult;

/**
 * @Description: 获取服务商接口异步任务
 * 
 */
public class ServicesInfoTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<ServicesInfoResult> listener;

	public ServicesInfoTask(Activity activity,
			TaskCallback<ServicesInfoResult> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * No parameters are sent, so the execute arguments are ignored; a thrown exception is printed
	 * and turns into a null result for the callback.
	 */
	protected ServicesInfoResult queryServicesInfo(String... args) {
		ServicesInfoResult result = null;
		try {
			result = CinemaApi.getServicesInfo(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With a null listener nothing is delivered.
	 */
	protected void deliverResult(ServicesInfoResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryServicesInfo((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ServicesInfoResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
