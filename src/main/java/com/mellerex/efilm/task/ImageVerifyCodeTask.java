/*
 * Requests an image verification code for a phone number and hands the result to the TaskCallback
 * passed at construction, after the superclass hooks run.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.getImageVerifyCodeResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 图形验证码
 */
public class ImageVerifyCodeTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<getImageVerifyCodeResult> listener;
	
	/**
	 * listener is required, because onPreExecute and deliverResult call it without a null check.
	 */
	public ImageVerifyCodeTask(Context context, TaskCallback<getImageVerifyCodeResult> listener){
		this.context = context;
		this.listener = listener;
	}
	
	protected getImageVerifyCodeResult request(String... params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("method", "getImageVerifyCode");	
		paramMap.put("phone", params[0]);
		// Nothing is caught here, so a missing phone argument or an exception from
		// ApiRequest.request propagates out of doInBackground.
		return ApiRequest.request(context, paramMap, getImageVerifyCodeResult.class);
	}

	protected void deliverResult(getImageVerifyCodeResult result) {
		super.onPostExecute(result);
		listener.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((getImageVerifyCodeResult) result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onPreExecute();
	}
}
