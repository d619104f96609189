/*
 * Looks up a user by phone number and show id through CinemaService.getWandaShowSeatUrl and
 * reports the WandaUserResult to a WandaUserCallback set with setCallback. onWandaUserStart fires
 * in onPreExecute and onWandaUserResult in deliverResult, each only when a callback has been set.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.WandaUserResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取万达用户
 */
public class WandaUserTask extends BaseAsyncTask {

	private Activity activity;
	private WandaUserCallback callback;

	public WandaUserTask(Activity activity) {
		this.activity = activity;
	}

	protected WandaUserResult request(String... params) {
		// Stays null when reading the arguments or the service call throws, so onWandaUserResult
		// must handle null.
		WandaUserResult result = null;

		Map<String, String> paramMap = new HashMap<String, String>();
		try {
			// ordersource is sent with this fixed value on every request.
			paramMap.put("ordersource", "16");
			paramMap.put("phone", params[0]);// 手机号码
			paramMap.put("showid", params[1]);// 场次id
			result = CinemaService.getWandaShowSeatUrl(activity, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Must be called before execute, or the start notification is missed.
	 */
	public void setCallback(WandaUserCallback callback){
		this.callback = callback;
	}
	
	protected void deliverResult(WandaUserResult result) {
		if (callback != null) {
			callback.onWandaUserResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((WandaUserResult) result);
	}
	
	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {

		}
		
		if(callback != null){
			callback.onWandaUserStart();
		}
	}
	
	/**
	 * Named after the task, which keeps these methods apart from the other task callbacks.
	 */
	public interface WandaUserCallback{
		void onWandaUserResult(WandaUserResult result);
		void onWandaUserStart();
	}
}
