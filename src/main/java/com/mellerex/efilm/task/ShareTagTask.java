/*
 * Requests share tags with the qryShareTag method in the background and delivers the ShareTag
 * result to a TaskCallback, which is also notified before the request.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ShareTag;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 分享标签接口异步任务
 * 
 */
public class ShareTagTask extends BaseAsyncTask {

	private Activity activity;
	private TaskCallback<ShareTag> listener;

	public ShareTagTask(Activity activity, TaskCallback<ShareTag> listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Takes Object arguments and ignores them, since the request sends only the method name; any
	 * exception yields null.
	 */
	protected ShareTag queryShareTag(Object... args) {
		ShareTag result = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("method", "qryShareTag");
			result = ApiRequest.request(activity, params,ShareTag.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(ShareTag result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	/**
	 * Passes the raw argument array without a String[] cast, so any argument types are accepted.
	 */
	@Override
	protected Object doInBackground(Object[] args) {
		return queryShareTag(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ShareTag) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
