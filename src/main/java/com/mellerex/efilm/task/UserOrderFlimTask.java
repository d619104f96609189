/*
 * Queries qryUserOrderFilmNews for one value sent as Tel in the background and passes the
 * UserOrderFlim result to a TaskCallback, which is also notified before the request.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.UserOrderFlim;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 获取用户影片订单新闻接口异步任务
 * 
 */
public class UserOrderFlimTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<UserOrderFlim> listener;

	public UserOrderFlimTask(Activity activity, TaskCallback<UserOrderFlim> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * args[0] is sent under the key Tel; a missing argument or failed request is caught here and
	 * returns null.
	 */
	protected UserOrderFlim queryUserOrderFilms(String... args) {
		UserOrderFlim result = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("method", "qryUserOrderFilmNews");
			params.put("Tel", args[0]);
			result = ApiRequest.request(activity, params,UserOrderFlim.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Drops the result when no listener was given.
	 */
	protected void deliverResult(UserOrderFlim result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryUserOrderFilms((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((UserOrderFlim) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
