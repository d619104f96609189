/*
 * Requests an SMS verification code for a phone number with a "userSendVerifyCode" request. The
 * callback given to the constructor is told before the request and again with the result. Unlike
 * most tasks here, this one calls the base class's pre and post steps and calls the callback
 * directly, so the callback passed in must not be null.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码
 * */
public class SendVerifyCodeTask extends BaseAsyncTask{
	
	private Context context;
	private TaskCallback<BaseResult> listener;
	
	public SendVerifyCodeTask(Context context,TaskCallback<BaseResult> listener){
		this.context = context;
		this.listener = listener;
	}
	
	protected BaseResult sendVerifyCode(String... params) {
		BaseResult result = null;
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("method", "userSendVerifyCode");
		// The first value is the phone number and the second is oType. No try surrounds this
		// method, so an exception from missing values or from the request is not turned into a
		// null result here.
		paramsMap.put("tel", params[0]);
		paramsMap.put("oType", params[1]);
		
		result = ApiRequest.request(context, paramsMap, BaseResult.class);
		
		return result;
	}

	protected void deliverResult(BaseResult result) {
		// The base class's post step runs before the callback.
		super.onPostExecute(result);
		listener.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendVerifyCode((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onPreExecute();
	}
}
