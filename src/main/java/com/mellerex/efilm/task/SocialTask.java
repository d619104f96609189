package com.mellerex.efilm.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.R;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the invite module's screens: one API method through ApiRequest
 * (/qgcinema/&lt;method&gt;.htm). The execute() arguments are the values of the parameter names
 * given to the constructor, in order (null ones are left out). The reply, null when the request
 * failed, goes to onResult on the main thread, which hands it to the callback if one is set.
 */
public class SocialTask<T extends BaseResult> extends BaseAsyncTask<Object, Void, T> {

	protected final Context context;
	private final String method;
	private final Class<T> type;
	private final String[] keys;
	private TaskCallback<T> callback;

	protected SocialTask(Context context, String method, Class<T> type, String... keys) {
		this.context = context;
		this.method = method;
		this.type = type;
		this.keys = keys;
	}

	public void setCallback(TaskCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	protected T doInBackground(Object... args) {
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
	protected void onPostExecute(T result) {
		onResult(result);
	}

	protected void onResult(T result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	/** Whether the reply is "00"; if not, the user is told its reason (or that the network failed). */
	protected boolean succeeded(BaseResult result) {
		if (result != null && "00".equals(result.result)) {
			return true;
		}
		Toast.makeText(context, result != null && !TextUtils.isEmpty(result.reason) ? result.reason
				: context.getString(R.string.connet_fail), Toast.LENGTH_SHORT).show();
		return false;
	}
}
