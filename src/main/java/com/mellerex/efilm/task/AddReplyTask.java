/*
 * Posts a reply to a comment. On the background step, seven positional strings become an
 * "addReply" request sent through ApiRequest. The parsed AddReplyResult, or null if the request
 * throws, goes to the callback when one was given. The callback also hears onPreExecute before the
 * request starts.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.AddReplyResult;

import java.util.HashMap;
import java.util.Map;

public class AddReplyTask extends BaseAsyncTask {
	private Context context;

	private TaskCallback<AddReplyResult> listener;

	public AddReplyTask(Context context,
			TaskCallback<AddReplyResult> listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The positional order is commentId, content, movieName, ssId, timeStamp, userId, usTel. With
	 * fewer than seven values, indexing throws before the try is reached, so that exception is not
	 * turned into a null result.
	 */
	protected AddReplyResult addReply(String... params) {
		AddReplyResult result = null;

		Map<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("method", "addReply");
		paramsMap.put("commentId", params[0]);
		paramsMap.put("content", params[1]);
		paramsMap.put("movieName", params[2]);
		paramsMap.put("ssId", params[3]);
		paramsMap.put("timeStamp", params[4]);
		paramsMap.put("userId", params[5]);
		paramsMap.put("usTel",params[6]);
		// sourceChannel is fixed and is not taken from params.
		paramsMap.put("sourceChannel", "android");

		try {
			result = ApiRequest.request(context, paramsMap,
					AddReplyResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(AddReplyResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return addReply((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((AddReplyResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
