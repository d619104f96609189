/*
 * Abstract base for sliding-menu activities. It shows dialogs and toasts posted to dialogHandler
 * by "what" code, and re-logs in when a session expires (6) or the account is used elsewhere (7).
 * A re-login runs login, then LoginTask, then onLoginResult. That saves the session on success and
 * always opens EIndexMain2. isSessionOutDate is set to false when a login starts and back to true
 * when it ends, so 6 and 7 messages that arrive mid-login are ignored. clickResetHandler clears
 * the app-wide tap lock, and onResume and onPause add the skin and security hooks.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.fragment.EIndexMain2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppSecurity;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * activity 基类，处理会话过期后的重新登录请求
 */
public abstract class BaseActivityMain extends SlidingFragmentActivity{

	private static final String TAG = BaseActivityMain.class
			.getSimpleName();
	protected LoadingDialog loadingDialog;

	/**
	 * True when a re-login may start; it is false from LoginTask's onPreExecute until
	 * onLoginResult.
	 */
	boolean isSessionOutDate = true; // 是否允许进行重新登录

	/**
	 * A no-argument Handler built during construction attaches to the thread's looper, so these
	 * messages are handled on the UI thread. For codes 1, 2, 3 and 7, msg.obj must be non-null
	 * because its toString is called.
	 */
	Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {

			Logger2.debug(TAG, "@@...jdoe...base activity...dialgHandler:" + msg.what + "-"
					+ BaseActivityMain.this.getClass().getSimpleName());

			// 处于finish时，不进行弹窗
			if (isFinishing()) {
				return;
			}

			if (msg.what == 1) {
				AppUtils.showWarningDialog(BaseActivityMain.this, msg.obj.toString());
			} else if (msg.what == 2) {
				AppUtils.showToastMessage(BaseActivityMain.this, msg.obj
						.toString());
			} else if (msg.what == 3) {// 弹窗有确定和取消
				// Code 3 opens a two-button dialog whose listener does nothing further with either
				// choice.
				AppUtils.showDialog(BaseActivityMain.this,
						getString(R.string.warm_prompt), msg.obj.toString(),
						BaseActivityMain.this
								.getString(R.string.alert_dialog_yes), false,
						BaseActivityMain.this
								.getString(R.string.alert_dialog_cancel),
						new MessageDialog.MenuClickListener() {

							@Override
							public void onMenuClick(MessageDialog dialog,
									int position) {
							}
						});
			} else if (msg.what == 6) {
				Logger2.debug(TAG, "@@...jdoe...isSessionOutDate = " + isSessionOutDate);
				// 判断是否进行重新登录
				if (isSessionOutDate) {
					reloginOnSessionTimeout();
				}
			} else if (msg.what == 7) {

				// Code 7 is ignored while a login is already in flight.
				if(!isSessionOutDate){
					return;
				}
				
				final AppPreferences mShark = RepositoryManager.getInstance()
						.getSettingsRepository(BaseActivityMain.this);
				// The stored flag is set and then cleared by a Runnable 4000 ms later, so repeated
				// messages show just one prompt. For example, messages at 0 s and 2 s give one
				// dialog, while a third at 5 s gives another.
				if(!mShark.isLoginOutPlaceDialogVisible()){
					mShark.setLoginOutPlaceDialogVisible(true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mShark.setLoginOutPlaceDialogVisible(false);
						}
					}, 4000);
					AppUtils.showPromptDialog(BaseActivityMain.this,
							msg.obj.toString(), new MessageDialog.MenuClickListener() {

								@Override
								public void onMenuClick(MessageDialog dialog,
										int position) {
									switch (position) {
									// Only position 1 re-logs in with action 7; other positions
									// just leave the prompt.
									case 1:
										reloginOnRemoteLogin();
										break;
									}
								}
							});
				}
				
			}
		}
	};

	
	/**
	 * Message 1000 clears EfilmApplication.instance.secureMode, ending the tap lock that click
	 * handlers set before posting this message with a delay.
	 */
	public Handler clickResetHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1000:
				EfilmApplication.instance.secureMode = false;
				break;
				
			default:
				break;
			}
		};
	};
	

	public Handler getDialogHandler() {
		return dialogHandler;
	}

	/**
	 * 处理登录结果，并跳转到首页
	 * 
	 * @param result
	 */
	@SuppressWarnings("deprecation")
	private void onLoginResult(int actionFrom, LoginResult result) {

		// The loading dialog is dismissed only while the activity is not finishing.
		if (!isFinishing()) {
			dismissLoadingDialog();
		}
		// Re-enables the session messages whatever the outcome, including a null result.
		isSessionOutDate = true;

		if (result != null) {
			// On "00" the session is saved and a LoginUserInfo is built from it, with the phone
			// number doubling as the account. It is then applied, used for push subscription and
			// saved.
			if ("00".equals(result.result)) {
				RepositoryManager.getInstance().getUserRepository(this).saveSessionInfo(result.sessionInfo);
				final LoginUserInfo userInfo = new LoginUserInfo();
				userInfo.userId = result.sessionInfo.userId;
				userInfo.userLevel = result.sessionInfo.userLevel;
				userInfo.userPhone = result.sessionInfo.userPhone;
				userInfo.account = userInfo.userPhone;
				userInfo.cityCode = result.sessionInfo.cityCode;
				userInfo.deviceNo = result.sessionInfo.deviceNo;
				userInfo.provCode = result.sessionInfo.provCode;

				JumpHelper.applyLoginInfo(this, userInfo);
				JumpHelper.syncPushSubscription(this, userInfo);
				RepositoryManager.getInstance().getUserRepository(this).saveLoginUserInfo(userInfo);

			} else if ("04".equals(result.result)) {
				RepositoryManager.getInstance().getUserRepository(this).saveAccountAndPassword("", "");
			}

		}

		Logger2.error(TAG, "@@...jdoe...doOnPostExecute startActivity EIndexMain2 "
				);
		// EIndexMain2 is started with the refresh flag on every outcome, including failure. Action
		// 7 also adds request_remote_login.
		android.content.Intent i = new android.content.Intent(this,
				EIndexMain2.class);
		i.putExtra("request_flag_refresh", true);
		if (actionFrom == 7) {
			i.putExtra("request_remote_login", true);
		}
		startActivity(i);
	}

	/**
	 * Dismisses a showing dialog before showing it again, then sets the text.
	 */
	private void showLoadingDialog(final String s) {
		initLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(s);
	}

	/**
	 * 发起登录请求
	 */
	public void login(final int actionFrom) {
		// The login type depends on actionFrom. For 6 it is "2" with the saved password when the
		// user is logged in, auto-login is on and account and password are both set; otherwise "4"
		// when the channel is not blank, and "1" with the account only as a last resort. For 7 it
		// is "0" after the saved login is cleared and auto-login and save-account are turned off.
		// Any other value keeps "4".
		boolean loggedOut = !RepositoryManager.getInstance().getUserRepository(this).isLoggedIn();
		LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
		String password = null;
		String loginType = "4";
		String account = userInfo.account;
		String subscriberId = DeviceInfo.getChannel(this);
		if (actionFrom == 6) {
			if (!loggedOut && userInfo != null && RepositoryManager.getInstance().getSettingsRepository(this).isAutoLogin()
					&& !TextUtils.isEmpty(userInfo.account) && !TextUtils.isEmpty(userInfo.password)) {
				loginType = "2";
				account = userInfo.account;
				password = userInfo.password;
			} else if (!StringUtils.isBlank(subscriberId)) {
				loginType = "4";
				subscriberId = DeviceInfo.getChannel(this);
			} else {
				loginType = "1";
				account = userInfo.account;
			}
		} else if (actionFrom == 7) {
			loginType = "0";
			RepositoryManager.getInstance().getUserRepository(this).clearLoginInfo();
			RepositoryManager.getInstance().getSettingsRepository(this).setAutoLogin(false);
			RepositoryManager.getInstance().getSettingsRepository(this).setSaveAccount(false);
		}
		// onPreExecute blocks further re-login messages; the loading dialog appears only for a
		// session-timeout login (6).
		new LoginTask(this, new LoginTask.LoginCallback() {
			@Override
			public void onPostExecute(LoginResult result) {
				BaseActivityMain.this.onLoginResult(actionFrom, result);
			}

			@Override
			public void onPreExecute() {
				BaseActivityMain.this.isSessionOutDate = false;
				if (!BaseActivityMain.this.isFinishing() && actionFrom == 6) {
					BaseActivityMain.this.showLoadingDialog(BaseActivityMain.this.getString(R.string.str_re_logining));
				}
			}
		}).execute(new String[]{DeviceInfo.getSubscriberId(this), "0", "0", loginType, account, password, "",
				subscriberId, DeviceInfo.getImei(this), ""});
	}

	private void startRelogin(final int actionFrom) {
		login(actionFrom);
	}

	/**
	 * 进行重新登陆请求
	 */
	private void reloginOnSessionTimeout() {

		startRelogin(6);
	}

	private void reloginOnRemoteLogin() {

		startRelogin(7);
	}
	
	/**
	 * The dialog is created once and reused. Back can cancel it, but touching outside cannot.
	 */
	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The AppSecurity check runs on every pause.
		AppSecurity.warnIfFakeApp(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		Logger2.debug(TAG, "@@...jdoe...onResume..." + getClass().getSimpleName());
		super.onResume();
		// The skin is applied after super.onResume, on every resume.
		com.mellerex.efilm.skin.SkinManager.applySkin(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
