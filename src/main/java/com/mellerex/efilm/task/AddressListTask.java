/*
 * Fetches an address list for an address type, optionally narrowed by an address code, and reports
 * the AddressCodeResult to a listener set through setListener. onPreExecute and deliverResult each
 * call the superclass hook first, then notify the listener if one is set.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.AddressCodeResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址列表
 */
public class AddressListTask extends BaseAsyncTask {

	private Context context;
	private TaskCallback<AddressCodeResult> listener;
	
	public AddressListTask(Context context){
		this.context = context;
	}
	
	protected AddressCodeResult request(String... params) {		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("method", "addrList");
		paramMap.put("type", params[0]);//地址类型
		// addrCode is sent only when a second argument is given; with one argument the key is
		// absent from the map.
		if(params.length >= 2){
		paramMap.put("addrCode", params[1]);//地址code
		}
		// There is no try block here, so an exception from ApiRequest.request propagates out of
		// doInBackground instead of becoming a null result.
		return ApiRequest.request(context, paramMap, AddressCodeResult.class);
	}

	public void setListener(TaskCallback<AddressCodeResult> listener){
		this.listener = listener;
	}
	
	protected void deliverResult(AddressCodeResult result) {
		super.onPostExecute(result);
		
		if(listener != null){
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((AddressCodeResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(listener != null){
			listener.onPreExecute();
		}
	}
}
