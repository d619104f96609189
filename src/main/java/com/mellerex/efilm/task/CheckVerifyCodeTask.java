/*
 * Checks an SMS verification code with the server using the phone number, code and SMS type. The
 * BaseResult goes to a listener attached through setListener. In both onPreExecute and
 * deliverResult, the superclass hook runs before the listener.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验验证码
 */
public class CheckVerifyCodeTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<BaseResult> listener;
	
	public CheckVerifyCodeTask(Context context){
		this.context = context;
	}
	
	protected BaseResult request(String... params) {		
		Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "checkVerifyCode");
        paramMap.put("tel", params[0]);//手机号
        paramMap.put("verifyCode", params[1]);//验证码
        paramMap.put("smsType", params[2]);//短信类型
        // Three arguments are required, and nothing here is caught, so a short array or an API
        // exception propagates out of doInBackground.
        return ApiRequest.request(context, paramMap, BaseResult.class);
	}

	/**
	 * Set this before execute so onPreExecute can notify it; without a listener the result is
	 * dropped.
	 */
	public void setListener(TaskCallback<BaseResult> listener){
		this.listener = listener;
	}
	
	protected void deliverResult(BaseResult result) {
		super.onPostExecute(result);
		
		if(listener != null){
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(listener != null){
			listener.onPreExecute();
		}
	}
}
