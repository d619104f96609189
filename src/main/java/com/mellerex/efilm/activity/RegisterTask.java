/*
 * Registers a user through CinemaApi2.register with ResetInfoAct's phone number, new password and
 * verify code. On a "00" result it shows a success toast, opens UpdateEmailAct with the phone,
 * password and returned user id, and finishes the current screen. Otherwise it shows the server's
 * reason, or a generic sign-up failure when no result came back.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.SigninResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class RegisterTask extends BaseAsyncTask {
	
	final ResetInfoAct activity;
	
	RegisterTask(ResetInfoAct act){
		activity = act;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("", activity.phoneNumber);
		ps.put("", activity.newPswdEdit.getText()
				.toString());
		ps.put("userName", "");
		ps.put("eMail", "");
		ps.put("verifyCode", activity.verifyCode);
		// The level sent depends only on the activity's initialized flag.
		ps.put("userLevel",
				activity.initialized ? "2" : "1");
		return CinemaApi2.register(activity.activity, ps);
	}

	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {
			activity.showProgress(activity.activity.getString(R.string.sending_msg));
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		SigninResult signinResult = (SigninResult) result;
		activity.dismissProgressDialog();
		// A null result gets the generic failure toast rather than a server reason.
		if (signinResult != null) {
			if (!"00".equals(signinResult.result)) {
				Toast.makeText(activity.activity, signinResult.reason,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						activity.activity,
						activity.getText(R.string.str_signin_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity.activity,
						UpdateEmailAct.class);
				intent.putExtra("phone_number", activity.phoneNumber);
				intent.putExtra(
						"",
						activity.newPswdEdit.getText().toString());
				// The user id comes from the register response, not from the activity.
				intent.putExtra("user_id", signinResult.userId);
				activity.startActivity(intent);
				// The current screen finishes after UpdateEmailAct starts, so back navigation does
				// not return to it.
				activity.finish();
			}
		} else {
			Toast.makeText(activity.activity,
					activity.getText(R.string.str_signin_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
