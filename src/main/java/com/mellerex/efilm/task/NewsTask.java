/*
 * Requests one page of news through CinemaApi and passes the QryNewsResult, or null when the
 * request fails, to an optional TaskListener, which is also notified before the load.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.QryNewsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 查询新闻
 */

public final class NewsTask extends BaseAsyncTask {
	private Context context;
	private TaskListener<QryNewsResult> callback;

	public NewsTask(Context context, TaskListener<QryNewsResult> callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Reads params[0] as pageNum and params[1] as pageSize. The puts are inside the try, so a
	 * short array is caught and the method returns null.
	 */
	private QryNewsResult loadNews(String... params) {
		QryNewsResult result = null;

		Map<String, String> urlParams = new HashMap<String, String>();
		try {
			urlParams.put("method", "qryNews");
			urlParams.put("pageNum", params[0]);
			urlParams.put("pageSize", params[1]);
			result = CinemaApi.requestCinema(context, urlParams,
					QryNewsResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadNews((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			// Despite its name, this holds the news result, which may be null.
			QryNewsResult deleteTask = (QryNewsResult) result;
			callback.onPostExecute(deleteTask);
		}
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}

	}
}
