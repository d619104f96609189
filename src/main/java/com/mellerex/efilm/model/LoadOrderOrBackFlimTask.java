/*
 * Runs one userOrderFilm API request in the background and passes the BaseResult to an optional
 * TaskCallback. Callers pass four strings in order, for Tel, oType, nodeCode and filmName. Source
 * is fixed to "1". The listener comes from the two-argument constructor or from setListener, and
 * both hooks skip it while it is null.
 */
package com.mellerex.efilm.model;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadOrderOrBackFlimTask extends BaseAsyncTask<String, Void, BaseResult> {

	private Activity mActivity; 
	private TaskCallback<BaseResult> mListener;
	
	/**
	 * Leaves mListener null until setListener is called.
	 */
	public LoadOrderOrBackFlimTask(Activity activity) {
		mActivity = activity;
		
	}
	public LoadOrderOrBackFlimTask(Activity activity, TaskCallback<BaseResult> listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected BaseResult doInBackground(String... params) {
		BaseResult result = null;
		Map<String, String> bodyMap = new HashMap<String, String>();
		
		// Any failure, including fewer than four params, is caught and printed, so the task yields
		// null.
		try {
			bodyMap.put("method", "userOrderFilm");
			bodyMap.put("Tel", params[0]);
			bodyMap.put("oType", params[1]);
			bodyMap.put("Source", "1");
			bodyMap.put("nodeCode", params[2]);
			bodyMap.put("filmName", params[3]);
			
			result = ApiRequest.request(mActivity, bodyMap, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}		 
		return result;
	}

	@Override
	protected void onPostExecute(BaseResult result) {
		 // The result may be null after a failure, so the listener must handle that.
		 if(null != mListener){
			 mListener.onPostExecute(result);
		 } 
	}
	@Override
	protected void onPreExecute() {
		if(null != mListener){
			 mListener.onPreExecute();
		 }
	}

	 public void setListener(TaskCallback<BaseResult> listener) { 
		  mListener = listener;
	 }

}
