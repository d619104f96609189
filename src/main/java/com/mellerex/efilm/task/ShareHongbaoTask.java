/*
 * Fetches ShareHongbaoResult data for an order through CinemaApi.getShareRedpktInfo in the
 * background and passes it to a TaskCallback attached with setListener. The listener is optional;
 * one set before execute also gets onPreExecute.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.ShareHongbaoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享红包接口异步任务
 * 
 */
public class ShareHongbaoTask extends BaseAsyncTask {
	private Context context;

	private TaskCallback<ShareHongbaoResult> listener;
	
	public ShareHongbaoTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Needs two arguments, order number and type. A failing call is printed and yields null.
	 */
	protected ShareHongbaoResult queryShareHongbao(String... args) {
		ShareHongbaoResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", args[0]);
		params.put("type", args[1]);
		try {
			result = CinemaApi.getShareRedpktInfo(context, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setListener(TaskCallback<ShareHongbaoResult> listener) {
		this.listener = listener;
	}

	/**
	 * Without a listener the result is discarded.
	 */
	protected void deliverResult(ShareHongbaoResult result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryShareHongbao((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ShareHongbaoResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	
}
