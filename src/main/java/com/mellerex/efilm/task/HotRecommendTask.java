/*
 * Fetches hot recommendations for one region code in the background and passes the HotRecommend
 * result to a TaskCallback. The callback gets onPreExecute before the request and onPostExecute
 * with the result after it.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.show.HotRecommend;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 热门推荐接口异步任务
 * 
 */
public class HotRecommendTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<HotRecommend> listener;

	public HotRecommendTask(Context context, TaskCallback<HotRecommend> listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	/**
	 * args[0] is sent as regionCode; a failed request is printed and yields null, which is still
	 * delivered to the callback.
	 */
	protected HotRecommend queryHotRecommend(String... args) {
		HotRecommend result = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "qryHotRecommend");
		params.put("regionCode", args[0]);
		try {
			result = ApiRequest.request(context, params,HotRecommend.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null listener simply drops the result.
	 */
	protected void deliverResult(HotRecommend result) {
		if (null != listener) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return queryHotRecommend((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((HotRecommend) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
