/*
 * Updates a saved delivery address by sending nine ordered fields to editAddress and reports the
 * BaseResult to an EditAddressCallback. The superclass hook runs before each callback method: the
 * start method before the request and the result method after it.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑地址
 */
public class EditAddressTask extends BaseAsyncTask {

	private Context context;
	private EditAddressCallback callback;
	
	public EditAddressTask(Context context, EditAddressCallback callback){
		this.context = context;
		this.callback = callback;
	}
	
	protected BaseResult request(String... params) {
		// Stays null when any step in the try throws, including an argument array shorter than
		// nine.
		BaseResult result = null;
		
		Map<String, String> paramMap = new HashMap<String, String>();
		try{
			// Each put reads a fixed index, so callers must pass all nine strings in exactly this
			// order; a swapped argument is sent under the wrong key without any error.
			paramMap.put("method", "editAddress");
			paramMap.put("addressId", params[0]);//地址id
			paramMap.put("name", params[1]);//收件人姓名
			paramMap.put("tel", params[2]);//收件人联系电话
			paramMap.put("provCode", params[3]);//省
			paramMap.put("cityCode", params[4]);//城市
			paramMap.put("areaCode", params[5]);//地区
			paramMap.put("addressInfo", params[6]);//详细地址
			paramMap.put("identification", params[7]);//身份证
			paramMap.put("isDefault", params[8]);//是否默认收件地址
			result = ApiRequest.request(context, paramMap, BaseResult.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	protected void deliverResult(BaseResult result) {
		super.onPostExecute(result);
		
		if(callback != null){
			callback.onAddressEdited(result);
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
			callback.onEditAddressStart();
		}
	}
	
	public interface EditAddressCallback{
		void onAddressEdited(BaseResult result);
		void onEditAddressStart();
	}
}
