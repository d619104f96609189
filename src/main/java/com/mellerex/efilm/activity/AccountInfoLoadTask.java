/*
 * Loads the logged-in member's account info for PayWayByAccountAct and switches that activity's
 * progress, empty and content views around the request. The background step reads the user id from
 * ServiceFactory's version info and calls CinemaApi2.getAccountInfo. onPostExecute shows the
 * content only on a "00" result. Otherwise it shows a toast and the empty view.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class AccountInfoLoadTask extends BaseAsyncTask {
	
	final PayWayByAccountAct activity;
	
	AccountInfoLoadTask(PayWayByAccountAct act){
		activity = act;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadAccountInfo();
	}

	@Override
	protected void onPreExecute() {
		// Views are changed only while the activity is not finishing.
		if (!activity.isFinishing()) {
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			activity.contentScroll.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		AccountInfoResult aResult = (AccountInfoResult) result;
		activity.progressLayout.setVisibility(View.GONE);
		boolean isSuccess = false;
		// The generic failure text stays for a null result; a result other than "00" replaces it
		// with the server's reason.
		String msg = activity.getString(R.string.str_operation_failed);
		if (aResult != null) {
			if ("00".equals(aResult.result)) {
				activity.showAccountInfo(aResult.accountInfo);
				isSuccess = true;
				activity.contentScroll.setVisibility(View.VISIBLE);
			} else {
				msg = aResult.reason;
			}
		}
		if (!isSuccess) {
			Toast.makeText(activity.activity, msg, Toast.LENGTH_SHORT).show();
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}

	// 远程加载会员账号信息
	private AccountInfoResult loadAccountInfo() {
		// Any exception, including a null anywhere in the user lookup chain, is printed and leaves
		// null, which onPostExecute reports as a failure.
		AccountInfoResult result = null;
		try {
			String userId = ServiceFactory.getInstance()
					.getVersionInfo(activity.activity).getLoginUserInfo().userId;
			result = CinemaApi2.getAccountInfo(activity.activity, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
