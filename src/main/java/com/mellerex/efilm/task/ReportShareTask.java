/*
 * Reports a share event with a "reportedShare" request sent through ApiRequest. title, content,
 * sourceType and shareId are set through setters before execution and read on the background step.
 * Any field left unset goes into the map as null. The result passes through deliverResult, which
 * forwards it only when a callback is present.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享
 * 
 */
public class ReportShareTask extends BaseAsyncTask {

	private Activity activity;
	private String title;
	private String content;
	private String sourceType;
	private String shareId;
	
	private TaskCallback<BaseResult> listener;

	public ReportShareTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * params are ignored; every value sent comes from the fields.
	 */
	protected BaseResult reportShare(String... params) {
		BaseResult result = null;
		Map<String, String> paramsMap = new HashMap<String, String>();

		try {
			paramsMap.put("method", "reportedShare");
			paramsMap.put("title", title);
			paramsMap.put("content", content);
			paramsMap.put("sourceType", sourceType);
			paramsMap.put("shareId", shareId);

			// Exceptions are caught, so a failed request leaves result null.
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return reportShare((String[]) params);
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
