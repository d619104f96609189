/*
 * Submits an invite code to the cinema service with a "useInviteCode" request and hands the
 * BaseResult to an optional listener given at construction. The code is the first execute
 * argument. The listener's onPreExecute and onPostExecute are called from the task's matching
 * hooks, and a failed request reaches the listener as null.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用邀请码提交
 * 
 */
public final class InviteCodeTask extends BaseAsyncTask {

	private Activity activity;
	private TaskListener<BaseResult> callback;

	public InviteCodeTask(Activity context, TaskListener<BaseResult> callback) {
		this.activity = context;
		this.callback = callback;
	}

	/**
	 * Only params[0] is read. An empty argument array throws inside the try, so the result is null
	 * instead of an exception.
	 */
	private BaseResult submitInviteCode(String... params) {
		BaseResult result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("method", "useInviteCode");
			param.put("inviteCode", params[0]);
			result = CinemaApi.requestCinema(activity, param, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works only when execute was given String arguments; any other array type throws
		// here, outside the try in submitInviteCode.
		return submitInviteCode((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null) {
			callback.onPostExecute((BaseResult) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

}
