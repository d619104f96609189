/*
 * Callback for the login Task started by the login button in EIndexMain.onClick. onStart shows a
 * progress dialog that the user can cancel to stop the task. onResult saves the session, account
 * and user info on code "00" and switches the mine tab to the user's page. Any other outcome shows
 * a toast and brings back the login form.
 */
package com.mellerex.efilm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.report.ShareReporter;
import com.mellerex.efilm.task.Task;
import com.mellerex.efilm.task.TaskCallBack;

final class EIndexMain$8 implements TaskCallBack {
    final EIndexMain main;
	/**
	 * The callback keeps the task so that the cancel listener it creates can stop that same task.
	 */
	private final Task loginTask;
    EIndexMain$8(EIndexMain efilmindexmain, Task loginTask2) {
        main = efilmindexmain;
		loginTask = loginTask2;
    }

    @Override
    public final void onStart() {
        // isFinishing is checked so that no dialog is shown on an activity that is going away.
        if (!main.isFinishing()) {
        	// Any dialog still open from an earlier attempt is closed first, so only one progress
        	// dialog is on screen.
        	if (main.progressDialog != null) {
				main.progressDialog.dismiss();
        	}

        	main.progressDialog = ProgressDialog.show(main.activity, null, main.app.getString(R.string.sending_msg), true, true);
        	// The back key cancels the dialog, which fires EIndexMain$8$1 and cancels the task. A
        	// touch outside the dialog does not.
        	main.progressDialog.setCancelable(true);
        	main.progressDialog.setCanceledOnTouchOutside(false);
        	main.progressDialog.setOnCancelListener(new EIndexMain$8$1(this, loginTask));
        }
    }

    @Override
    public final void onResult(LoginResult loginresult) {
    	// The login layout is hidden while the result is processed; the failure branch at the end
    	// shows it again.
    	main.mineLoginLayout.setVisibility(View.GONE);
        if (main.progressDialog != null)
            main.progressDialog.dismiss();
        // Default message for a null result. A non-null result replaces it with the server's
        // reason.
        String s = main.getString(R.string.str_login_faild);
        boolean flag = false;
        if (loginresult != null) {
            s = loginresult.reason;
            if ("00".equals(loginresult.result)) {
                UserManager.getInstance();
                // The server session is saved first, then a LoginUserInfo is built from its
                // fields, with account set to the phone number.
                UserManager.getUserStore(main.activity).saveSession(loginresult.sessionInfo);
				LoginUserInfo loginuserinfo = new LoginUserInfo();
				loginuserinfo.userId = loginresult.sessionInfo.userId;
				loginuserinfo.userLevel = loginresult.sessionInfo.userLevel;
				loginuserinfo.userPhone = loginresult.sessionInfo.userPhone;
				loginuserinfo.account = loginuserinfo.userPhone;
				loginuserinfo.cityCode = loginresult.sessionInfo.cityCode;
				loginuserinfo.deviceNo = loginresult.sessionInfo.deviceNo;
				loginuserinfo.provCode = loginresult.sessionInfo.provCode;
				ShareReporter.reportUser(main.activity, loginuserinfo);
                UserManager.getInstance();
				UserManager.getPreferences(main.activity).setLoggedIn(true);
                UserManager.getInstance();
				// The password is read from the field here, before the fields are cleared a few
				// lines below.
				UserManager.getUserStore(main.activity).saveAccount(loginuserinfo.userPhone, main.passwordEdit.getText().toString());
                UserManager.getInstance();
				UserManager.getUserStore(main.activity).saveUserInfo(loginuserinfo);
                InputMethodManager inputmethodmanager = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the password field's window token.
				inputmethodmanager.hideSoftInputFromWindow(main.passwordEdit.getWindowToken(), 0);
                UserManager.getInstance();
				UserManager.getLoginSync(main.activity).syncAfterLogin();
                flag = true;
                // Both fields are cleared and updateLoginState is called. It now finds a user id
                // and shows the mine child view instead of the login form.
                main.phoneNumEdit.setText("");
                main.passwordEdit.setText("");
                main.updateLoginState();
            } else {
                UserManager.getInstance();
				// A reply with a code other than "00" clears the saved account and password.
				UserManager.getUserStore(main.activity).saveAccount("", "");
            }
        }
        // flag is true only on the "00" path, so a null result and a failure code both end here.
        if (!flag) {
			Toast.makeText(main.app, s, Toast.LENGTH_SHORT).show();
			main.tvTitle.setText(R.string.account_index);
            main.mineLoginLayout.setVisibility(View.VISIBLE);
        }
    }
}
