/*
 * Fetches the activity classification list with a single "qryActClassifys" request, stores
 * whatever comes back in the order repository, then hands it to an optional callback. Call
 * setCallback before execution, since onPreExecute reads the field when the task starts.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActClassResult;

import java.util.HashMap;
import java.util.Map;

public class ActClassTask extends BaseAsyncTask<String, Void, ActClassResult> {
	
	private TaskCallback<ActClassResult> callback;
	private Context context;
	
	public ActClassTask(Context context) {
		this.context = context;
	}

	@Override
	protected ActClassResult doInBackground(String... parameters) {
		// Only the method name is sent; the parameters passed to the task are ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "qryActClassifys");
		// Stays null when the request throws, and that null is then returned and passed to
		// saveShowClass as is.
		ActClassResult result = null;
		try {
			result = ApiRequest.request(context, params, ActClassResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ActClassResult result) {
		handleResult(result);
	}
	
	public void setCallback(TaskCallback<ActClassResult> callback) {
		this.callback = callback;
	}

	protected void handleResult(ActClassResult result) {
		// keep the fetched result in the local repository before notifying
		RepositoryManager.getInstance().getOrderRepository(context).saveShowClass(result);
		if(callback != null) {
			callback.onPostExecute(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		if(callback != null) {
			callback.onPreExecute();
		}
	}

}
