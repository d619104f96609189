/*
 * Loads base data through CinemaService.getBaseData and reports it to the BaseDataCallback given
 * at construction. onPreExecute calls onBaseDataStart and deliverResult calls onBaseDataResult,
 * each after the superclass hook.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.BaseDataResult;

/**
 * 获取基础数据
 */
public class BaseDataTask extends BaseAsyncTask {

	private Context context;
	private BaseDataCallback callback;
	
	public BaseDataTask(Context context, BaseDataCallback callback){
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * Needs at least eight string arguments, which are passed to getBaseData in the same order.
	 */
	protected BaseDataResult request(String... params) {
		return CinemaService.getBaseData(context, params[0], params[1],
				params[2], params[3], params[4], params[5], params[6], params[7]);
	}
	
	protected void deliverResult(BaseDataResult result) {
		super.onPostExecute(result);
		// The callback is used without a null check, so the constructor must receive a non-null
		// one.
		callback.onBaseDataResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseDataResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onBaseDataStart();
	}
	
	public interface BaseDataCallback{
		void onBaseDataResult(BaseDataResult result);
		void onBaseDataStart();
	}
}
