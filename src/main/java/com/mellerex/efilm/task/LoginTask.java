/*
 * Runs the login call, then either redirects to a web page or reports the result. When the result
 * has intercept "0", it opens CommonWebActivity at jumpUrl and finishes the calling activity;
 * otherwise it stores the session id and notifies the callback.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.util.DeviceInfo;

import java.io.UnsupportedEncodingException;

public class LoginTask extends BaseAsyncTask<String, Void, LoginResult> {
	private LoginCallback callback;
	private Context context;

	/**
	 * Leaves the callback null; set one with setCallback or no result is delivered.
	 */
	public LoginTask(Activity activity) {
		context = activity;
	}

	public LoginTask( Context context, LoginCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected LoginResult doInBackground(String... parameters) {
		try {
			// Expects at least ten strings, passed to CinemaApi.login in order; fewer throws
			// inside the try and yields null.
			return CinemaApi.login(context, parameters[0],
					parameters[1], parameters[2], parameters[3], parameters[4],
					parameters[5], parameters[6], parameters[7],
					parameters[8], parameters[9]);
		} catch (UnsupportedEncodingException e) {
			Log.e("LoginTask", "@@...abc...LoginTask..UnsupportedEncodingException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("LoginTask", "@@...abc...LoginTask..Exception");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		handleResult(result);
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callback != null) {
			callback.onPreExecute();
		}
	}

	protected void handleResult(LoginResult result) {
		super.onPostExecute(result);
		// The intercept branch never notifies the callback, so a caller waiting on it receives no
		// result.
		if (result != null && "0".equals(result.intercept)) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			intent.putExtra("common_web_title", "");
			intent.putExtra("common_web_url", result.jumpUrl);
			context.startActivity(intent);
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else {
			if (callback != null) {
				// The session id is saved only when a callback is set and the result carries a
				// non-empty id.
				if (result != null  && result.sessionInfo != null && !TextUtils.isEmpty(result.sessionInfo.sessionId)) {
					DeviceInfo.saveChannel(context, result.sessionInfo.sessionId);
				}
				callback.onPostExecute(result);
			}
		}
	}
	
	
	
	public interface LoginCallback {
		void onPostExecute(LoginResult result);
		void onPreExecute();
	}

}
