/*
 * Pulls user info and account info for a user id in the background, saves each returned object
 * into the order repository and reports a success flag to onResult. onResult is empty here, so
 * only a subclass overriding it receives the flag.
 */
package com.mellerex.efilm.task;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.UserInfoResult;

/**
 * 
 * @Description: 拉取用户信息与账户信息
 * 
 */
public class UserInfoSyncTask extends BaseAsyncTask {
	Context context;

	public UserInfoSyncTask(Context context) {
		super();

		this.context = context;
	}

	/**
	 * Returns false with no request when args is null, empty or args[0] is empty. Otherwise it is
	 * true if either response has result "00": user info "00" with account info "01" gives true.
	 * Each non-null result is saved whatever its code; an exception keeps the value reached so
	 * far.
	 */
	protected Boolean syncUserInfo(String... args) {
		boolean ret = false;
		if (null != args && args.length > 0 && !TextUtils.isEmpty(args[0])) {
			try {
				UserInfoResult resultUserInfo = CinemaApi.getUserInfo(context,
						args[0]);
				AccountInfoResult resultAccountInfo = CinemaApi
						.getAccountInfo(context, args[0]);

				if (null != resultUserInfo) {
					RepositoryManager.getInstance()
							.getOrderRepository(context)
							.saveUserInfo(resultUserInfo.userInfo);
					ret = "00".equals(resultUserInfo.result);
				}

				if (null != resultAccountInfo) {
					RepositoryManager.getInstance()
							.getOrderRepository(context)
							.saveAccountInfo(resultAccountInfo.accountInfo);
					ret |= "00".equals(resultAccountInfo.result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return syncUserInfo((String[]) args);
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * 拉取结果通知
	 * 
	 * @param ret
	 *            是否拉取到有效的结果
	 */
	protected void onResult(Boolean ret) {

	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((Boolean) result);
	}
}
