/*
 * Posts a film comment to the server in the background and reports the parsed AddCommentResult to
 * an optional TaskCallback. query maps seven positional string arguments onto request fields, with
 * the method name and source channel fixed. The callback is notified before the request starts and
 * again with the result.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.AddCommentResult;

import java.util.HashMap;
import java.util.Map;

public class AddCommentTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<AddCommentResult> listener;

	public AddCommentTask(Context context, TaskCallback<AddCommentResult> listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Needs at least seven arguments in this order: content, score, movie name, timestamp, user
	 * id, phone, movie id. The map is built outside the try, so a shorter array throws instead of
	 * returning null.
	 */
	protected AddCommentResult query(String... params) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "addCritics");
		param.put("content", params[0]);
		param.put("score", params[1]);
		param.put("movieName", params[2]);
		param.put("timeStamp", params[3]);
		param.put("userId", params[4]);
		param.put("usTel", params[5]);
		param.put("sourceChannel", "android");
		param.put("movieId", params[6]);
		AddCommentResult result = null;
		try {
			result = ApiRequest.request(context, param, AddCommentResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(AddCommentResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] param) {
		return query((String[]) param);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((AddCommentResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
