/*
 * Requests a verification code with a "userSendVerifyCode" request built from the first two
 * execute arguments, the second sent as oType. The constructor's listener is called from both
 * hooks without a null check, so a listener must be supplied.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码
 * 
 * 
 */
public final class VerifyCodeTask extends BaseAsyncTask {
	private Context context;
	private TaskListener<BaseResult> callback;

	public VerifyCodeTask(Context context, TaskListener<BaseResult> callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		String[] params = (String[]) args;
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "userSendVerifyCode");
		param.put("", params[0]);
		param.put("oType", params[1]);
		BaseResult baseResult = CinemaApi.requestCinema(context, param,
				BaseResult.class);
		return baseResult;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		callback.onPostExecute((BaseResult) result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// 正在获取验证码
		callback.onPreExecute();
	}
}
