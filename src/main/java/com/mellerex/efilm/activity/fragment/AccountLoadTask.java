/*
 * Loads the user's profile and account info off the UI thread for MineFragment and caches both
 * through the network-state store. The first string argument is the user id. Both remote calls run
 * before either result is saved, and the task returns true when either reply carries result code
 * "00". onPreExecute sets the parent's loading flag and onPostExecute clears it, calling
 * fillUserInfo only on a true result.
 */
package com.mellerex.efilm.activity.fragment;

import android.text.TextUtils;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class AccountLoadTask extends BaseAsyncTask {
	final MineFragment parent;

	AccountLoadTask(MineFragment paramCinemaActivity) {
		this.parent = paramCinemaActivity;
	}

	/**
	 * An empty array or an empty first id skips both requests and returns false. Any exception is
	 * logged and the value reached so far is returned, so a throw from getAccountInfo leaves
	 * nothing saved.
	 */
	private Boolean loadUserAndAccount(String[] paramArrayOfString) {
		boolean isUpdate = false;
		try {
			if (paramArrayOfString.length > 0 && !TextUtils.isEmpty(paramArrayOfString[0])) {
				UserInfoResult userInfoResult = CinemaApi2.getUserInfo(this.parent.activity, paramArrayOfString[0]);

				AccountInfoResult accountInfoResult = CinemaApi2.getAccountInfo(this.parent.activity, paramArrayOfString[0]);

				if (userInfoResult != null) {
					ServiceFactory.getInstance()
							.getNetworkState(this.parent.activity)
							.saveUserInfo(userInfoResult.userInfo);
					isUpdate = "00"
							.equals(userInfoResult.result);
				}

				if (accountInfoResult != null) {
					ServiceFactory.getInstance()
							.getNetworkState(this.parent.activity)
							.saveAccountInfo(accountInfoResult.accountInfo);
					isUpdate |= "00"
							.equals(accountInfoResult.result);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return isUpdate;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return loadUserAndAccount((String[]) paramArrayOfObject);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (((Boolean) result)) {
			this.parent.fillUserInfo();
		}
		this.parent.loading = false;
	}

	@Override
	protected final void onPreExecute() {
		this.parent.loading = true;
	}
}
