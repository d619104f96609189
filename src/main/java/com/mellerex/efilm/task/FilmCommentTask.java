/*
 * Fetches a page of comments for one film in the background and hands the parsed FlimCommentResult
 * to an optional TaskCallback. The callback is notified before the request and again with its
 * result.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.FlimCommentResult;

import java.util.HashMap;
import java.util.Map;

public class FilmCommentTask extends BaseAsyncTask {
	
	private Context context;
	private TaskCallback<FlimCommentResult> listener;
	
	public FilmCommentTask(Context context , TaskCallback<FlimCommentResult> listener)
	{
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Needs six arguments in order: movie id, sort, page number, page size, user id, reply size.
	 * They are read before the try, so a short array throws out of query; request failures are
	 * printed and give null.
	 */
	protected FlimCommentResult query(String... params) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "criticsList");
		param.put("movieId", params[0]);
		param.put("sort", params[1]);
		param.put("pageNo", params[2]);
		param.put("pageSize", params[3]);
		param.put("userId", params[4]);
		param.put("replySize", params[5]);
		FlimCommentResult result = null;
		try {
			result = ApiRequest.request(context, param, FlimCommentResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(FlimCommentResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return query((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((FlimCommentResult) result);
	}

}
