/*
 * Loads the logged-in user's receive addresses through CinemaApi.getAddresses, optionally narrowed
 * by order number and address id. The callback is attached after construction through setListener;
 * if none is set, the result is dropped. Any exception in building or sending the request produces
 * null.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ReceiveAddressResult;

import java.util.HashMap;
import java.util.Map;

public class QueryReceiveAddressTask extends BaseAsyncTask {

	private Context context;

	private TaskCallback<ReceiveAddressResult> listener;

	public QueryReceiveAddressTask(Context context) {
		this.context = context;
	}

	protected ReceiveAddressResult queryReceiveAddress(String... params) {
		ReceiveAddressResult result = null;

		try {
			Map<String, String> paramsMap = new HashMap<String, String>();

			// The user id is read from the user repository on the background step, when the task
			// runs, not when the task is constructed.
			paramsMap.put("userId", RepositoryManager.getInstance()
					.getUserRepository(context).getLoginUserInfo().userId);

			// The first value is never read. orderNo comes from the second value and addressId
			// from the third, so execute("x", "123") sends only orderNo=123.
			if (params.length >= 2) {
				paramsMap.put("orderNo", params[1]);
			}

			if (params.length >= 3) {
				paramsMap.put("addressId", params[2]);
			}

			result = CinemaApi.getAddresses(context, paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setListener(TaskCallback<ReceiveAddressResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(ReceiveAddressResult result) {

		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryReceiveAddress((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ReceiveAddressResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
