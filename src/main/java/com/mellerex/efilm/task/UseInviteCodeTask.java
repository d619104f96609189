/*
 * Redeems an invite code with a "useInviteCode" request through ApiRequest, taking the code as the
 * first parameter. The callback given to the constructor is told before the request. It then
 * receives the BaseResult, or null if the request throws or no code was passed.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class UseInviteCodeTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<BaseResult> listener;

	public UseInviteCodeTask(Activity activity, TaskCallback<BaseResult> listener) {
		this.activity = activity;
		this.listener = listener;
	}

	protected BaseResult useInviteCode(String... params) {
		BaseResult result = null;

		Map<String, String> paramsMap = new HashMap<String, String>();

		try {
			paramsMap.put("method", "useInviteCode");
			paramsMap.put("inviteCode", params[0]);

			result = ApiRequest.request(activity, paramsMap, BaseResult.class);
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
		return useInviteCode((String[]) params);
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
