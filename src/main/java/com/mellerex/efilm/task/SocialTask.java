package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the invite module's screens: one API method through ApiRequest
 * (/qgcinema/&lt;method&gt;.htm). The execute() arguments are the values of the parameter names
 * given to the constructor, in order (null ones are left out). The reply, null when the request
 * failed, goes to onResult on the main thread, which hands it to the callback if one is set.
 */
public class SocialTask<R> extends BaseAsyncTask<Object, Void, R> {

	protected final Context context;
	private final String method;
	private final Class<R> type;
	private final String[] keys;
	private TaskCallback<R> callback;

	protected SocialTask(Context context, String method, Class<R> type, String... keys) {
		this.context = context;
		this.method = method;
		this.type = type;
		this.keys = keys;
	}

	public void setCallback(TaskCallback<R> callback) {
		this.callback = callback;
	}

	@Override
	protected R doInBackground(Object... args) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", method);
		for (int i = 0; i < keys.length && args != null && i < args.length; i++) {
			if (args[i] != null) {
				params.put(keys[i], String.valueOf(args[i]));
			}
		}
		return ApiRequest.request(context, params, type);
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(R result) {
		onResult(result);
	}

	protected void onResult(R result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}
}
