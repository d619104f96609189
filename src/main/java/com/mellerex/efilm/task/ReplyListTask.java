/*
 * Loads a page of replies to one comment in the background and passes the ReplyResult to a
 * TaskCallback that is also told when the task starts.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ReplyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 回复列表接口异步任务
 * 
 */
public class ReplyListTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<ReplyResult> listener;

	public ReplyListTask(Context context, TaskCallback<ReplyResult> listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Takes four strings in order: comment id, page number, page size and user id; the page number
	 * goes out under the key pageNo. Request errors are printed and give null.
	 */
	protected ReplyResult queryReplies(String... args) {
		ReplyResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "replyList");
		params.put("commentId", args[0]);
		params.put("pageNo", args[1]);
		params.put("pageSize", args[2]);
		params.put("userId", args[3]);
		try {
			result = ApiRequest.request(context, params,ReplyResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * No listener means the result is dropped.
	 */
	protected void deliverResult(ReplyResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryReplies((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ReplyResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
