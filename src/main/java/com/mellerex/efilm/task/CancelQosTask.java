/*
 * Sends a cancelQos request for one serial number and reports the BaseResult to the TaskCallback
 * given at construction, calling its onPreExecute before the request and its onPostExecute after.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消QOS异步任务
 */
public class CancelQosTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<BaseResult> listener;

	public CancelQosTask(Activity activity, TaskCallback<BaseResult> listener) {
		this.activity = activity;
		this.listener = listener;
	}

	protected BaseResult request(String... params) {
		// Remains null if the request throws, so the listener receives null on failure. A missing
		// serial number argument is also caught, because params[0] is read inside the try.
		BaseResult result = null;

		Map<String, String> paramMap = new HashMap<String, String>();
		try {
			paramMap.put("method", "cancelQos");
			paramMap.put("serialNo", params[0]);
			result = ApiRequest.request(activity, paramMap, BaseResult.class);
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
		return request((String[]) params);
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
