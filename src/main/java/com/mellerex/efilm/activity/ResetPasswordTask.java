/*
 * Changes the logged-in user's password through CinemaApi2.changePassword. It sends the user id
 * from ServiceFactory's version info together with the new and old passwords from ResetInfoAct's
 * edit fields. Progress shows only while the activity is not finishing, and the result goes to
 * onRequestResult.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordTask extends BaseAsyncTask {
	
	final ResetInfoAct activity;
	
	ResetPasswordTask(ResetInfoAct act){
		activity = act;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("userId", ServiceFactory.getInstance()
				.getVersionInfo(activity.activity).getUser().userId);
		ps.put("", activity.newPswdEdit.getText()
				.toString());
		// The old password is sent under olduserPwd and read from its own edit field.
		ps.put("olduserPwd", activity.oldPswdEdit
				.getText().toString());
		return CinemaApi2.changePassword(activity.activity, ps);
	}

	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {
			activity.showProgress(activity.activity
					.getString(R.string.sending_msg));
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.onRequestResult((BaseResult) result, "");
	}
}
