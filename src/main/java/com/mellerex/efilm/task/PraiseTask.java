/*
 * Sends a praise for one critique through CinemaApi and passes the FlimPraiseResult, or null when
 * the request throws, to an optional TaskListener, which is also notified before the request.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.FlimPraiseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 影评点赞
 */

public final class PraiseTask extends BaseAsyncTask {
	private Context context;
	private TaskListener<FlimPraiseResult> callback;

	public PraiseTask(Context context, TaskListener<FlimPraiseResult> callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Takes the comment id as params[0] and always tags the request with sourceChannel android. An
	 * empty array throws before the try.
	 */
	private FlimPraiseResult addPraise(String... params) {
		FlimPraiseResult result = null;
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("method", "addPraise");
		urlParams.put("commentId", params[0]);
		urlParams.put("sourceChannel", "android");
		try {
			result = CinemaApi.requestCinema(context, urlParams,
					FlimPraiseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return addPraise((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			// A null result reaches the listener unchanged.
			FlimPraiseResult praise = (FlimPraiseResult) result;
			callback.onPostExecute(praise);
		}
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}

	}
}
