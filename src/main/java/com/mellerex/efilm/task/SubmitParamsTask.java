/*
 * Sends a user id and a variable list of key/value pairs to CinemaApi.modifyUserInfo and reports
 * the BaseResult to an optional BaseResultCallback. The callback's onStart and onFinish run around
 * the request, after the base class hooks. Execute arguments follow the layout that submitParams
 * parses.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

public final class SubmitParamsTask extends BaseAsyncTask {

	private Context context;
	private BaseResultCallback callback;

	public SubmitParamsTask(Context context) {
		this.context = context;
	}

	private BaseResult submitParams(String... params) {
		BaseResult result = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", params[0]);

			// params[1] 为后续参数个数，每个参数格式为 key=====value
			int paramsLength = Integer.parseInt(params[1]);

			for (int i = 0; i < paramsLength; i++) {
				String[] split = params[i + 2].split("=====");
				map.put(split[0], split[1]);
			}
			result = CinemaApi.modifyUserInfo(context, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setCallback(BaseResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return submitParams((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onFinish((BaseResult) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
}
