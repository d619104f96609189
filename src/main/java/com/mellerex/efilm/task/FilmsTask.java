/*
 * Requests the list of films in the background from six positional arguments and delivers the
 * FilmsResult to an optional TaskCallback. The callback is called before the request and again
 * with its result.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.FilmsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 上映电影的异步任务
 */
public class FilmsTask extends BaseAsyncTask {

	public FilmsTask(Context context, TaskCallback<FilmsResult> listener) {
		this.context = context;
		this.listener = listener;
	}

	private Context context;
	private TaskCallback<FilmsResult> listener;

	/**
	 * Argument order: data style, region code, cinema id, groupon flag, show date, activity id.
	 * The map is filled before the try, so fewer than six arguments throw out of query; only
	 * request failures become null.
	 */
	protected FilmsResult query(String... params) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "qryFilms");
		param.put("dataStyle", params[0]);
		param.put("regionCode", params[1]);// regionCode 城市编号
		param.put("cinemaId", params[2]);// cinemaId 影院Id
		param.put("grouponFlag", params[3]);
		param.put("showDate", params[4]);
		param.put("activityId", params[5]);// 活动ID
		FilmsResult result = null;
		try {
			result = ApiRequest.request(context, param, FilmsResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(FilmsResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] param) {
		return query((String[]) param);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((FilmsResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
