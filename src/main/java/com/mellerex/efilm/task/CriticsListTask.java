/*
 * Fetches one page of film critiques for a movie through CinemaApi and hands the
 * FlimCommentResult, or null when the request fails, to an optional TaskListener. The listener's
 * onPreExecute is called before the load and its onPostExecute after it.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.FlimCommentResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 影评列表获取
 */

public final class CriticsListTask extends BaseAsyncTask {
	private Context context;
	private TaskListener<FlimCommentResult> callback;

	public CriticsListTask(Context context,
			TaskListener<FlimCommentResult> callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Expects six strings in this order: movieId, sort, pageNo, pageSize, userId, replySize. The
	 * puts sit outside the try, so a shorter array throws instead of returning null.
	 */
	private FlimCommentResult loadCritics(String... params) {
		FlimCommentResult result = null;
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("method", "criticsList");
		urlParams.put("movieId", params[0]);
		urlParams.put("sort", params[1]);
		urlParams.put("pageNo", params[2]);
		urlParams.put("pageSize", params[3]);
		urlParams.put("userId", params[4]);
		urlParams.put("replySize", params[5]);
		try {
			result = CinemaApi.requestCinema(context, urlParams,
					FlimCommentResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The varargs array must really be a String[], as from execute(new String[]{...});
		// otherwise this cast throws.
		return loadCritics((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			FlimCommentResult critics = (FlimCommentResult) result;
			callback.onPostExecute(critics);
		}
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}

	}
}
