/*
 * Sets or resets a user's password through CinemaApi.setUserPwd. The user id and the new password
 * are the first two parameters. The callback from setListener hears the start and then gets the
 * BaseResult, or null when the call throws.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码 或 设置密码
 * 
 */
public class SetPasswordTask extends BaseAsyncTask {

	private Activity activity;

	private TaskCallback<BaseResult> listener;

	public SetPasswordTask(Activity activity) {
		this.activity = activity;
	}

	protected BaseResult setPassword(String... params) {
		BaseResult result = null;
		Map<String, String> paramsMap = new HashMap<String, String>();

		try {
			paramsMap.put("method", "setUserPwd");
			// With fewer than two values, indexing throws inside the try and the task yields null.
			paramsMap.put("userId", params[0]);// 用户Id
			paramsMap.put("userPwd", params[1]); // 用户密码

			result = CinemaApi.setUserPwd(activity, paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setListener(TaskCallback<BaseResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(BaseResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return setPassword((String[]) params);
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
