/*
 * Loads one page of the user's film-coin records in the background and reports the parsed
 * CoinResult to an optional TaskCallback. The callback is called before the request and again with
 * the result.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.CoinResult;

import java.util.HashMap;
import java.util.Map;

public class CoinRecordTask extends BaseAsyncTask {
	private Context context;
	private TaskCallback<CoinResult> listener;
	public CoinRecordTask(Context context , TaskCallback<CoinResult> listener){
		this.context = context;
		this.listener = listener;
	}
	/**
	 * Argument order is page size first, then page number, so swapping them requests the wrong
	 * page. The map is built outside the try, so fewer than two arguments throw rather than
	 * returning null.
	 */
	protected CoinResult query(String... params) {
		CoinResult result = null;
		Map<String, String> param = new HashMap<String, String>();
		param.put("method", "qryUserFilmcoinRecord");
		param.put("pageSize", params[0]);
		param.put("pageNum", params[1]);
		try {
			result = ApiRequest.request(context, param, CoinResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	protected void deliverResult(CoinResult result) {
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
		deliverResult((CoinResult) result);
	}
}
