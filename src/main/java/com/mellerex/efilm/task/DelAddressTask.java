/*
 * Deletes one address by id and reports the outcome to a DelAddressCallback. onPreExecute runs the
 * superclass hook and then onDeleteAddressStart. After the request, deliverResult runs the
 * superclass onPostExecute and then onAddressDeleted with the BaseResult.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除地址
 */
public class DelAddressTask extends BaseAsyncTask {

	private Context context;
	private DelAddressCallback callback;
	
	public DelAddressTask(Context context, DelAddressCallback callback){
		this.context = context;
		this.callback = callback;
	}
	
	protected BaseResult request(String... params) {
		// Stays null unless the request returns normally, so onAddressDeleted receives null when
		// the call throws or no address id was passed.
		BaseResult result = null;
		
		Map<String, String> paramMap = new HashMap<String, String>();
		try{
			paramMap.put("method", "delAddress");
			paramMap.put("addressId", params[0]);//地址id
			result = ApiRequest.request(context, paramMap, BaseResult.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	protected void deliverResult(BaseResult result) {
		super.onPostExecute(result);
		
		// A null callback is allowed; the request still runs, but nothing is notified.
		if(callback != null){
			callback.onAddressDeleted(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(callback != null){
			callback.onDeleteAddressStart();
		}
	}
	
	/**
	 * These names say the task, which keeps them apart from other task callbacks with the same
	 * parameter types, so one class can implement several.
	 */
	public interface DelAddressCallback{
		void onAddressDeleted(BaseResult result);
		void onDeleteAddressStart();
	}
}
