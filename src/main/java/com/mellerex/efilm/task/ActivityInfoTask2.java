/*
 * Looks up activity information for a region, optionally filtered by activity, film and cinema
 * ids, and reports it through the nested ActivityInfoCallback. The callback comes from the
 * constructor or setCallback; without one the task still runs but nothing is notified.
 */
package com.mellerex.efilm.task;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * description：获取活动信息
 */
public class ActivityInfoTask2 extends BaseAsyncTask<String, Void, ActivityInfoResult> {
	private Context context;
	private ActivityInfoCallback callback;
	
	public ActivityInfoTask2(Context context) {
		this.context=context;
	}

	public ActivityInfoTask2(Context context, ActivityInfoCallback callback) {
		this.context=context;
		this.callback=callback;
	}

	@Override
	protected ActivityInfoResult doInBackground(String... parameters) {
		// All work, including reading the parameter array, sits inside the try, so a missing entry
		// or a failed call both end with a null result.
		ActivityInfoResult result=null;
		try {
			Map<String,String> params =new HashMap<String,String>();
			// The subscriber id from DeviceInfo is always sent alongside the region code taken
			// from parameters[0].
			params.put("imsi", DeviceInfo.getSubscriberId(context));
			params.put("regionCode",parameters[0]);
			// TextUtils.isEmpty is true for null or "", so such ids are left out of the request
			// instead of being sent empty.
			if (!TextUtils.isEmpty(parameters[1])) {
				params.put("activityId",parameters[1]);
			}
			if (!TextUtils.isEmpty(parameters[2])) {
				params.put("filmId",parameters[2]);
			}
			if (!TextUtils.isEmpty(parameters[3])) {
				params.put("cinemaId",parameters[3]);
			}
			result=CinemaApi.getActivityInfos(context,params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(ActivityInfoResult result) {
		handleResult(result);
	}

	public void setCallback(ActivityInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	protected void handleResult(ActivityInfoResult result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}
	
	public interface ActivityInfoCallback {
		void onPostExecute(ActivityInfoResult result);
		void onPreExecute();
 	}
}
