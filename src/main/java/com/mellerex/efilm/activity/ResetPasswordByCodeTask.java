/*
 * Resets a password through CinemaApi2.resetPassword with ResetInfoAct's phone number, verify code
 * and new password. Progress shows only while the activity is live, and the result, which may be
 * null, goes to the activity's onRequestResult.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordByCodeTask extends BaseAsyncTask {
	final ResetInfoAct activity;

	ResetPasswordByCodeTask(ResetInfoAct act) {
		activity = act;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("", activity.phoneNumber);
		ps.put("verifyCode", activity.verifyCode);
		ps.put("", activity.newPswdEdit.getText()
				.toString());
		return CinemaApi2.resetPassword(activity.activity, ps);
	}

	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {
			activity.showProgress(activity.activity.getString(R.string.sending_msg));
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Handling of every outcome, including a null result, is left to onRequestResult.
		activity.onRequestResult((BaseResult) result, "");
	}
}
