/*
 * Shows a screen after sign-in where the user can submit an email address or skip, and both paths
 * end by logging in with the phone number and password passed in the launching Intent. On creation
 * it reads those extras and loads user info in the background only to choose the level badge.
 * Submitting sends the address through UpdateUserInfoTask, and on a "00" result it runs the same
 * login as cancel. One LoadingDialog is shared by the update and login tasks, and cancelling it
 * cancels whichever task exists. A successful login stores the session, broadcasts finish_myself,
 * opens EMineActivity2 and closes this screen.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.ResultCallback;
import com.mellerex.efilm.task.UpdateUserInfoTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;

public class UpdateEmailAct extends BaseActivity2 implements View.OnClickListener {

	private Activity activity;
	private EditText et_emailAddr;
	private Button btn_cancle, btn_commit;
	private ImageView iv_user_level_icon;

	private LoadingDialog loadingDialog;

	private String imsi;
	private String pwd;
	private String userID;
	private LoginTask loginTask;
	private UpdateUserInfoTask privateTask;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_signin_success);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	@Override
	public void dismissDialog() {
		// Does nothing if the dialog was never created or is already hidden; both task callbacks
		// call it first.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The cancel button and a successful email update both end here, so skipping and saving lead
	 * to the same login.
	 */
	public void endWithLogin() {
		startLogin();
	}

	/**
	 * Started before finish() in handleLoginResult, so the mine page takes this screen's place.
	 */
	public void openMinePage() {
		startActivity(new Intent(activity, EMineActivity2.class));
	}

	/**
	 * 提交修改邮箱请求
	 */
	public void submitEmail() {
		// A new task is made on every submit, and the field keeps the latest one so the dialog's
		// cancel listener can reach it.
		privateTask = new UpdateUserInfoTask(activity);
		privateTask.setListener(new ResultCallback() {
			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					// Skipped while the activity is finishing, so no dialog is shown on a closing
					// window.
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onPostExecute(BaseResult result) {
				dismissDialog();
				if (result != null) {
					// "00" is the success code in every result check in this class; any other code
					// shows the server's reason text.
					if ("00".equals(result.result)) { // 成功
						Toast.makeText(activity, getText(R.string.update_email_confirm_tips), Toast.LENGTH_LONG).show();
						endWithLogin();
					} else {
						Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result means the request gave nothing usable, so a generic failure
					// message is shown.
					Toast.makeText(activity, getText(R.string.str_operation_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
		String str = et_emailAddr.getText().toString();
		// Empty or malformed input never reaches the task, and the listener set above then waits
		// until the next submit replaces the task.
		if (!TextUtils.isEmpty(str) && AppUtils.isValidEmail(str)) {
			// Arguments are the user id, "1" and field text built from a fixed prefix plus the
			// typed address.
			privateTask.execute(userID, "1", "eMail=====" + et_emailAddr.getText().toString());
		} else {
			Toast.makeText(activity, R.string.msg_input_error_1, Toast.LENGTH_SHORT).show();
		}
	}

	private void findViews() {
		et_emailAddr = (EditText) findViewById(R.id.et_emailAddr);
		btn_cancle = (Button) findViewById(R.id.btn_cancel);
		iv_user_level_icon = (ImageView) findViewById(R.id.iv_user_level_icon);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	private void setListeners() {
		btn_cancle.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	private void initData() {
		// imsi is filled from the phone_number extra and, with pwd, is later sent as the login
		// credentials; a missing extra leaves the field null.
		imsi = getIntent().getStringExtra("phone_number");
		pwd = getIntent().getStringExtra("user_pswd");
		userID = getIntent().getStringExtra("user_id");
		// This fetch only sets the level icon; the login waits for submit or cancel.
		new UserInfoLoadTask().execute(userID);
	}

	private void startLogin() {
		loginTask = new LoginTask(activity);
		loginTask.setCallback(new LoginTask.LoginCallback() {
			@Override
			public void onPostExecute(LoginResult result) {
				handleLoginResult(result);
			}

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}
		});
		// Login type "2" with the stored phone number and password; subscriber id and IMEI come
		// from DeviceInfo, with empty strings in the remaining positions.
		loginTask.execute(DeviceInfo.getSubscriberId(activity), "0", "0", "2", imsi, pwd, "", "", "", DeviceInfo.getImei(activity),"");
	}

	/**
	 * Same callbacks as startLogin, but it passes one fewer empty argument before the IMEI (ten
	 * arguments instead of eleven), so the IMEI lands one position earlier.
	 */
	private void startLegacyLogin() {
		loginTask = new LoginTask(activity);
		loginTask.setCallback(new LoginTask.LoginCallback() {
			@Override
			public void onPostExecute(LoginResult result) {
				handleLoginResult(result);
			}

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}
		});
		loginTask.execute(DeviceInfo.getSubscriberId(activity), "0", "0", "2", imsi, pwd, "", "", DeviceInfo.getImei(activity),"");
	}

	private void showLoadingDialog(String progressText) {
		// The dialog is created once and reused; if it is already up, it is dismissed and shown
		// again with the new text.
		initLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(progressText);
	}

	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// The listener is registered again on each call, and cancelling the dialog with back
		// cancels both the login and the update task if they exist.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (loginTask != null && !loginTask.isCancelled()) {
					loginTask.cancel(true);
				}
				if (privateTask != null && !privateTask.isCancelled()) {
					privateTask.cancel(true);
				}
			}
		});
	}

	private void handleLoginResult(LoginResult result) {
		dismissDialog();
		// The generic failure text is kept only when result is null; otherwise the server's reason
		// is shown, even on failure.
		String message = getString(R.string.str_login_faild);
		boolean isSuccess = false;
		if (result != null) {
			message = result.reason;
			if ("00".equals(result.result)) {
				isSuccess = true;
				// The session is stored before the LoginUserInfo copy is built from it, and
				// account mirrors the phone number.
				RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(result.sessionInfo);
				LoginUserInfo userInfo = new LoginUserInfo();
				userInfo.userId = result.sessionInfo.userId;
				userInfo.userLevel = result.sessionInfo.userLevel;
				userInfo.userPhone = result.sessionInfo.userPhone;
				userInfo.account = userInfo.userPhone;
				userInfo.cityCode = result.sessionInfo.cityCode;
				userInfo.deviceNo = result.sessionInfo.deviceNo;
				userInfo.provCode = result.sessionInfo.provCode;
				JumpHelper.syncPushSubscription(activity, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
				// Broadcast with action finish_myself, so receivers registered for it can react to
				// the completed login.
				Intent intent = new Intent("finish_myself"); 
				activity.sendBroadcast(intent);
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(userInfo);
				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();
				openMinePage();
				finish();
			} else {
				// A failed login clears any saved account and password.
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword("", "");
			}
		}
		if (!isSuccess) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void showUserLevelIcon(UserInfo userInfo) {
		if (null != userInfo) {
			// Level "2" gets the gold badge and "3" the diamond one; any other value, including
			// null, gets silver. A null userInfo leaves the layout's image unchanged.
			if ("2".equals(userInfo.userLevel)) {
				iv_user_level_icon.setImageResource(R.drawable.register_success_icon_gold);
			} else if ("3".equals(userInfo.userLevel)) {
				iv_user_level_icon.setImageResource(R.drawable.register_success_icon_diamond);
			} else {
				iv_user_level_icon.setImageResource(R.drawable.register_success_icon_silver);
			}
		}
	}

	/**
	 * Background fetch of the user's info whose only visible effect is the level badge.
	 */
	class UserInfoLoadTask extends BaseAsyncTask {
		protected UserInfoResult fetchUserInfo(String... params) {
			UserInfoResult result = null;
			try {
				// Any exception is printed and becomes a null result, which onUserInfoLoaded
				// ignores.
				result = CinemaApi.getUserInfo(activity, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onUserInfoLoaded(UserInfoResult result) {
			// Needs a non-null result, code "00" and a user info object; otherwise the badge stays
			// as it is.
			if (null != result && "00".equals(result.result) && null != result.userInfo) {
				showUserLevelIcon(result.userInfo);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchUserInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUserInfoLoaded((UserInfoResult) result);
		}

		@Override
		protected void onPreExecute() {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;
		case R.id.btn_commit:
			// secureMode is an application-wide flag: setting it blocks repeat taps on every
			// button guarded this way, and a message with what 1000 is posted to resetHandler 500
			// ms later.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				submitEmail();
			}
			break;
		case R.id.btn_cancel:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				endWithLogin();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.update_email);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
