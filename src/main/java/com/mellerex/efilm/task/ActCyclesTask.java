/*
 * Requests the activities of one activity cycle, optionally narrowed to a classification and
 * ordered by a sort type, and passes the result to the callback given at construction. Request
 * failures are printed and turn into a null result.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ActCyclesResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * description：根据指定的活动周期id获取到对应的分类下的活动(排序条件)
 */
public class ActCyclesTask extends BaseAsyncTask<String, Void, ActCyclesResult> {
	private Context context;
	private TaskCallback<ActCyclesResult> callback;
	
	public ActCyclesTask(Context context, TaskCallback<ActCyclesResult> callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected ActCyclesResult doInBackground(String... parameters) {
		// The first three parameters are required and are read outside the try, so fewer than
		// three throws before any request is made.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "qryActCycles");
		params.put("regionCode", parameters[0]);
		params.put("spCode", parameters[1]);
		params.put("cycleId", parameters[2]);
		// Optional trailing entries: a fourth adds actClassifyId and a fifth adds sortType, so
		// four parameters send four values plus the method name.
		if(parameters.length >= 4) {
			params.put("actClassifyId", parameters[3]);
		}
		if(parameters.length >= 5) {
			params.put("sortType", parameters[4]);
		}
		
		ActCyclesResult result = null;
		try {
			result = ApiRequest.request(context, params, ActCyclesResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(ActCyclesResult result) {
		handleResult(result);
	}

	protected void handleResult(ActCyclesResult result) {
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
