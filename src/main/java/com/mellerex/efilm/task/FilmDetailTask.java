/*
 * Loads one film's details in the background by id and name and reports the FilmResult to a
 * callback attached through setListener. Without that call the task still runs but notifies
 * nobody.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.FilmResult;

import java.util.HashMap;
import java.util.Map;

public class FilmDetailTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<FilmResult> listener;

	public FilmDetailTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Uses params[0] as the film id and params[1] as the film name. All the work is inside the
	 * try, so a missing argument and a failed request both end in a null result.
	 */
	protected FilmResult query(String... params) {
		FilmResult result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("method", "qryFilmDetail");
			param.put("filmId", params[0]);
			param.put("filmName", params[1]);
			result = ApiRequest.request(context, param, FilmResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setListener(TaskCallback<FilmResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(FilmResult result) {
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
		deliverResult((FilmResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
