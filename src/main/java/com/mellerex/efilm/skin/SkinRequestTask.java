/*
 * A background task that checks connectivity and reports only failures. validateNetwork yields a
 * JSON object with a "reason" message when the device is offline and null otherwise. deliverResult
 * calls the callback only for a non-null result, so the callback fires only when there is no
 * network.
 */
package com.mellerex.efilm.skin;

import android.content.Context;

import com.mellerex.efilm.R;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.NetworkUtil;

/**
 * 皮肤请求任务
 */
public class SkinRequestTask extends BaseAsyncTask {

	private Context context;
	private ResultCallback callback;
	
	public interface ResultCallback{
		void onResult(final String result);
	}

	public SkinRequestTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public String validateNetwork(Context context, String serviceUrl,
			String cinemaId) {
		if (!NetworkUtil.isNetworkConnected(context)) {
			return "{\"reason\":\""
					+ context.getString(R.string.alert_dialog_net_fail) + "\"}";
		}
		return null;
	}

	/**
	 * execute must be given a String[] with at least two elements, or the cast or the index
	 * throws.
	 */
	protected String query(String... params) {
		// 验证
		return validateNetwork(context, params[0], params[1]);
	}

	protected void deliverResult(String result) {
		if (result != null) {
			this.callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return query((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}
}
