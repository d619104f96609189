/*
 * Reports a share event to the cinema service with a "reportedShare" request. Title, content,
 * source type and share id are set through setters before execute, and doInBackground reads them
 * directly; execute arguments are ignored. Any exception becomes a null result, which
 * onPostExecute forwards to the listener when one is present.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享信息上报
 * 
 */
public final class ShareReportTask extends BaseAsyncTask {

	private Activity activity;

	private TaskListener<BaseResult> callback;

	/**
	 * A field left unset goes into the request map as null, since HashMap accepts null values.
	 */
	private String title, content, sourceType, shareId;

	public ShareReportTask(Activity context) {
		this.activity = context;
	}

	/**
	 * All four fields are sent on every call whatever their values, and any exception from
	 * CinemaApi is caught so that the method returns null.
	 */
	private BaseResult reportShare() {
		BaseResult result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("method", "reportedShare");
			param.put("title", title);
			param.put("content", content);
			param.put("sourceType", sourceType);
			param.put("shareId",shareId);
			result = CinemaApi.requestCinema(activity, param, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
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
	protected final Object doInBackground(Object... params) {
		return reportShare();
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
