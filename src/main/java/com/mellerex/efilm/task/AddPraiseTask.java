/*
 * Sends an addPraise request for one comment off the main thread and hands the parsed
 * FlimPraiseResult to a TaskCallback. doInBackground casts its arguments to String[] and calls
 * requestPraise, whose return value reaches onPostExecute and then deliverResult; onPreExecute
 * forwards the start event to the same callback.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.FlimPraiseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 点赞接口异步任务
 * 
 */
public class AddPraiseTask extends BaseAsyncTask {

	private TaskCallback<FlimPraiseResult> listener;
	private Context context;

	public AddPraiseTask(Context context,
			TaskCallback<FlimPraiseResult> listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Needs args[0] as the comment id; any exception from the request is printed and turns into a
	 * null result, which the callback still receives.
	 */
	protected FlimPraiseResult requestPraise(String... args) {
		FlimPraiseResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "addPraise");
		params.put("commentId", args[0]);
		params.put("sourceChannel", "android");
		try {
			result = ApiRequest.request(context, params,FlimPraiseResult.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(FlimPraiseResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return requestPraise((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((FlimPraiseResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
