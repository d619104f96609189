/*
 * Runs a "qryUserOrderFilmNews" request with one string taken from the first execute argument and
 * passes the UserOrderFlim result to a listener given at construction. Both hooks skip the
 * listener when it is null. Exceptions during the request are caught and reach the listener as a
 * null result.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.UserOrderFlim;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取查询用户在该手机上点播过的影片信息
 * 
 */
public final class UserOrderFilmTask extends
		BaseAsyncTask {

	private Activity activity;
	private TaskListener<UserOrderFlim> callback;

	public UserOrderFilmTask(Activity activity,
			TaskListener<UserOrderFlim> callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Only params[0] is read. An empty argument array throws inside the try and yields null.
	 */
	private UserOrderFlim queryUserOrderFilms(String... params) {
		UserOrderFlim result = null;

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("method", "qryUserOrderFilmNews");
			param.put("", params[0]);

			result = CinemaApi.requestCinema(activity, param,
					UserOrderFlim.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Execute must be called with String arguments, or this cast throws outside the try.
		return queryUserOrderFilms((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null) {
			callback.onPostExecute((UserOrderFlim) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}
}
