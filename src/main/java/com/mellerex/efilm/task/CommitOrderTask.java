/*
 * Reports a film clip to the server. The background step passes seven positional strings straight
 * to CinemaService.reportFilmClip, and the callback gets the BaseResult, or null if the call
 * throws. The callback is told before the request starts and again with the result.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.BaseResult;

public class CommitOrderTask extends BaseAsyncTask {

	private TaskCallback<BaseResult> listener;

	private Context context;

	public CommitOrderTask(Activity activity, TaskCallback<BaseResult> listener) {
		this.context = activity;
		this.listener = listener;
	}

	protected BaseResult commitOrder(String... params) {
		BaseResult result = null;

		try {
			// This line reads params[6] inside the try, so fewer than seven values throws here and
			// the task yields null instead of failing.
			Log.i("dev", "commit : " + params[6]);
			result = CinemaService.reportFilmClip(context, params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void deliverResult(BaseResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return commitOrder((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
