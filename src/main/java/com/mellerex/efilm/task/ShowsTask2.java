/*
 * Fetches show times with a "qryShows" request and delivers the ShowsResult to a listener
 * registered through setCallback. Film, region and date are supplied by setters before execute;
 * execute arguments are ignored. All six id and date fields are copied into the request exactly as
 * they stand at run time, and a failed request reaches the listener as null.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.ShowsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量获取剧场的放映时间
 * 
 */
public final class ShowsTask2 extends
		BaseAsyncTask {

	private Activity activity;

	private TaskListener<ShowsResult> callback;
	private String cinemaId;
	private String filmId;
	private String showCode;
	private String regionCode;
	private String showDate;
	private String activityId;

	public ShowsTask2(Activity context) {
		this.activity = context;
	}

	/**
	 * Each field is put in as is, null included. An exception from CinemaApi is caught and leaves
	 * showsResult null, so the listener has to handle a null result.
	 */
	private ShowsResult queryShows() {
		ShowsResult showsResult = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("method", "qryShows");
			param.put("cinemaId", cinemaId);
			param.put("filmId", filmId);
			param.put("showCode", showCode);
			param.put("regionCode", regionCode);
			param.put("showDate", showDate);
			param.put("activityId", activityId);
			showsResult = CinemaApi.requestCinema(activity, param,
					ShowsResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showsResult;
	}

	/**
	 * Set this before execute. Without a callback both hooks do nothing and the result is dropped.
	 */
	public void setCallback(TaskListener<ShowsResult> callback) {
		this.callback = callback;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return queryShows();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null) {
			callback.onPostExecute((ShowsResult) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

}
