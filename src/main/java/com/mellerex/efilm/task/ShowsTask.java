/*
 * Requests show sessions with qryShows in the background, building parameters from fields set
 * through setters instead of execute arguments, and passes the ShowsResult to a listener attached
 * with setListener. Callers set the film id, region code, show date and listener before execute.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ShowsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 获取场次接口异步任务
 * 
 */
public class ShowsTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<ShowsResult> listener;

	/**
	 * Request parameters; each is read by queryShows when the task runs, so setters must be called
	 * before execute.
	 */
	private String filmId;
	private String cinemaId;
	private String regionCode;
	private String showDate;
	private String activityId;
	private String showCode;

	public ShowsTask(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Execute arguments are ignored. cinemaId, showCode and activityId are assigned nowhere in
	 * this class, so they go into the map as null. Any exception yields a null result.
	 */
	protected ShowsResult queryShows(String... args) {
		ShowsResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("method", "qryShows");
			params.put("cinemaId", cinemaId);
			params.put("filmId", filmId);
			params.put("showCode", showCode);
			params.put("regionCode", regionCode);
			params.put("showDate", showDate);
			params.put("activityId", activityId);
			result = ApiRequest.request(activity, params, ShowsResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setListener(TaskCallback<ShowsResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(ShowsResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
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
	protected Object doInBackground(Object[] args) {
		return queryShows((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ShowsResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
