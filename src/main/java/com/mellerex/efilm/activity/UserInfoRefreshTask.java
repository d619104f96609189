/*
 * Refreshes the user's profile and account info for SettingActivity from a user id given as the
 * first execute parameter. The profile is saved to the token cache whenever a profile result
 * arrives. The activity's refreshUserInfo runs if either request returned "00".
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class UserInfoRefreshTask extends BaseAsyncTask {

	final SettingActivity activity;
	
	UserInfoRefreshTask(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must be a String[]; an empty array or an empty id skips both requests and yields
		// false.
		return refreshUserInfo((String[])params);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean isSuccess = (Boolean)result;
		if(isSuccess) {
			activity.refreshUserInfo();
		}
	}

	private Boolean refreshUserInfo(String... userId) {
		boolean isSuccess = false;
		try {
			if (userId.length > 0 && !TextUtils.isEmpty(userId[0])) {
				UserInfoResult userInfoResult = CinemaApi2.getUserInfo(
						activity.activity, userId[0]);
				AccountInfoResult aResult = CinemaApi2.getAccountInfo(
						activity.activity, userId[0]);
				// The profile is saved even when its result is not "00". The flag is combined with
				// OR, so one "00" from either request is enough.
				if (userInfoResult != null) {
					ServiceFactory
							.getInstance()
							.getTokenCache(activity.activity)
							.saveUserInfo(userInfoResult.userInfo);
					isSuccess |= "00".equals(userInfoResult.result);
				}
				if (aResult != null) {
					isSuccess |= "00".equals(aResult.result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
}
