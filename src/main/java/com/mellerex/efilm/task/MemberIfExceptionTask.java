/*
 * Asks the server whether the current member is in an abnormal state, sending only the
 * "qryMemberIfException" method name, and passes the answer to an optional TaskCallback set
 * through setCallback.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.MemberIfExceptionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询会员是否异常
 */
public class MemberIfExceptionTask extends BaseAsyncTask<String, Void, MemberIfExceptionResult> {
	
	private TaskCallback<MemberIfExceptionResult> callback;
	private Context context;

	public MemberIfExceptionTask(Context context) {
		this.context = context;
	}

	@Override
	protected MemberIfExceptionResult doInBackground(String... parameters) {
		// No task parameters are read, so execute can be called with none.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "qryMemberIfException");
		// Remains null if the request throws, and the callback then receives null.
		MemberIfExceptionResult result = null;
		try {
			result = ApiRequest.request(context, params, MemberIfExceptionResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(MemberIfExceptionResult result) {
		handleResult(result);
	}
	
	public void setCallback(TaskCallback<MemberIfExceptionResult> callback) {
		this.callback = callback;
	}

	protected void handleResult(MemberIfExceptionResult result) {
		// The base class hook runs before the callback is told.
		super.onPostExecute(result);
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
