/*
 * Supplies shared behavior for the app's screens: title bar views, a loading dialog, finishing on
 * broadcast, and a relogin flow driven by dialogHandler messages. Message 6 logs in again silently
 * after a session timeout, and message 7 shows a prompt whose confirm button leads to a relogin.
 * Both paths end in doLogin, which builds login parameters from stored user and settings data and
 * starts a LoginTask. The task's callback passes the result to onLoginResult, which stores the
 * session and opens MainIndex. The sessionOutDate flag is cleared when a login starts and set
 * again when its result arrives, so timeout messages are ignored while a login is in progress.
 */
package com.mellerex.efilm.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.skin.SkinManager;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppSecurity;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.List;

/**
 * initTitleBar runs inside onCreate, so these fields are non-null only if the ids exist in the
 * content view at that moment; because it is protected, a subclass can call it again after setting
 * its layout.
 */
public abstract class BaseActivity extends FragmentActivity {

	private static final String LOG_TAG = BaseActivity.class.getSimpleName();
	/**
	 * When true, onRestart keeps this activity alive and clears application.isFinished; onCreate
	 * resets it to false.
	 */
	protected boolean isExist = false;
	private FinishReceiver receiver;
	protected LoadingDialog dialog;
	/**
	 * Starts true so the first timeout or prompt message is handled.
	 */
	boolean sessionOutDate = true;
	/**
	 * Dispatches on msg.what: 1 toast, 2 warning dialog, 3 confirm dialog whose buttons do
	 * nothing, 6 silent relogin, 7 relogin prompt. Other codes are ignored. Codes 1, 2, 3 and 7
	 * call msg.obj.toString(), so the sender must set obj.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger2.warn(LOG_TAG, "@@...dev...base activity...dialgHandler:" + msg.what + "-" + BaseActivity.this.getClass().getSimpleName());
			// Skipping a finishing activity avoids opening windows on a screen that is going away.
			if (!isFinishing()) {
				if (msg.what == 1) {
					AppUtils.showToastMessage(BaseActivity.this, msg.obj.toString());
				} else if (msg.what == 2) {
					AppUtils.showWarningDialog(BaseActivity.this, msg.obj.toString());
				} else if (msg.what == 3) {
					AppUtils.showDialog(BaseActivity.this, getString(R.string.warm_prompt), msg.obj.toString(),
							getString(R.string.alert_dialog_yes), false, getString(R.string.alert_dialog_cancel), new MessageDialog.MenuClickListener() {

								@Override
								public void onMenuClick(MessageDialog dialog, int witch) {
								}
							});
				} else if (msg.what == 6) {
					Logger2.warn(LOG_TAG, "@@...dev...isSessionOutDate = " + sessionOutDate);

					if (sessionOutDate) {
						onSessionTimeout();
					}
				} else if (msg.what == 7) {
					if (sessionOutDate) {
						final AppPreferences settingsRepository = RepositoryManager.getInstance().getSettingsRepository(BaseActivity.this);
						// The visible flag lives in shared settings, so several activities
						// receiving code 7 at once show only one prompt. The flag is cleared after
						// 4000 ms whether or not the dialog is still open, so a code 7 arriving
						// later can show a second prompt.
						if(!settingsRepository.isLoginOutPlaceDialogVisible()){
							settingsRepository.setLoginOutPlaceDialogVisible(true);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									settingsRepository.setLoginOutPlaceDialogVisible(false);
								}
							}, 4000);
							AppUtils.showPromptDialog(BaseActivity.this, msg.obj.toString(), new MessageDialog.MenuClickListener() {

								@Override
								public void onMenuClick(final MessageDialog dialog, int id) {
									// Only menu id 1 acts; any other id just closes the dialog.
									switch (id) {
									case 1:
										tryRelogin();
										break;
									default:
										break;
									}
								}
							});
						}
					}
				}
			}
		}
	};
	public Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1000 clears the application's click lock (secureMode). Other codes are ignored.
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}
		}
	};
	protected RelativeLayout titleBar;
	protected ImageView leftIcon;
	protected ImageView rightIcon;
	protected TextView titleView;
	public EfilmApplication application;
	/**
	 * windowStart and windowEnd bound the relogin-rate window that isReloginTooFrequent checks;
	 * retryCount counts the accepted calls.
	 */
	private long windowStart;
	private long windowEnd;
	private int retryCount = 0;

	private void relogin(int loginType) {
		doLogin(loginType);
	}

	/**
	 * Runs for every login outcome, including a null result, and always ends by opening MainIndex.
	 */
	private void onLoginResult(int loginType, LoginResult result) {
		if (!isFinishing()) {
			dismissDialog();
		}

		Logger2.verbose("login_result_reason->", (result != null && !TextUtils.isEmpty(result.reason) ? result.reason : "") + ",result="
				+ (result != null && !TextUtils.isEmpty(result.result) ? result.result : ""));
		sessionOutDate = true;
		if (result != null) {
			if (result.result != null && !"00".equals(result.result)) {
				Logger2.debug("qa_login_error2", result.reason);
				if (result.sessionInfo != null) {
					Logger2.verbose("login_result_reason-session-userId->", "login_result_reason-session-userId->"
							+ (result.sessionInfo.userId != null ? result.sessionInfo.userId : ""));
				}
			}

			// A success code requires a non-null sessionInfo, which is read field by field below.
			if ("00".equals(result.result)) {
				RepositoryManager.getInstance().getUserRepository(this).saveSessionInfo(result.sessionInfo);
				LoginUserInfo userInfo = new LoginUserInfo();
				userInfo.userId = result.sessionInfo.userId;
				userInfo.userLevel = result.sessionInfo.userLevel;
				userInfo.userPhone = result.sessionInfo.userPhone;
				// The account is set to the phone number, not to the account that was used to log
				// in.
				userInfo.account = userInfo.userPhone;
				userInfo.cityCode = result.sessionInfo.cityCode;
				userInfo.deviceNo = result.sessionInfo.deviceNo;
				userInfo.provCode = result.sessionInfo.provCode;
				JumpHelper.syncPushSubscription(this, userInfo);
				JumpHelper.applyLoginInfo(this, userInfo);

				RepositoryManager.getInstance().getUserRepository(this).saveLoginUserInfo(userInfo);
			} else if ("04".equals(result.result)) {
				Logger2.verbose("login_result_reason->", "账户密码错误时，清空用户数据");
				RepositoryManager.getInstance().getUserRepository(this).saveAccountAndPassword("", "");
			}
		}
		Logger2.error(LOG_TAG, "@@...dev...doOnPostExecute startActivity EIndexMain2 ");

		Intent i = new Intent(this, MainIndex.class);
		i.putExtra("request_flag_refresh", true);
		// Only the prompt-driven relogin adds request_remote_login.
		if (loginType == 7) {
			i.putExtra("request_remote_login", true);
		}
		startActivity(i);
	}

	/**
	 * Dismissing before show restarts a dialog that is already visible with the new text. Any
	 * exception is swallowed, which leaves no dialog on screen.
	 */
	private void showLoadingDialog(String message) {
		try {
			ensureDialog();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setProgressText(message);
		} catch (Exception e) {

		}
	}

	private void resetCityLockAndExist() {
		application.setCityLocked(false);
		setExist(false);
	}

	/**
	 * One receiver is registered under two filters; the single unregisterReceiver in onDestroy
	 * removes both registrations.
	 */
	private void registerActionReceivers() {
		receiver = new FinishReceiver();
		registerReceiver(receiver, new IntentFilter("ALARM_ACTION"));
		registerReceiver(receiver, new IntentFilter("FINISH_ACTION"));
	}

	/**
	 * Resets the application's activity timestamp and update flag before a type-6 relogin.
	 */
	private void onSessionTimeout() {
		Logger2.verbose("", "ops:会话超时");
		EfilmApplication applicationContext = (EfilmApplication) getApplicationContext();
		applicationContext.lastActiveTime = 0L;
		applicationContext.needUpdate = false;
		relogin(6);
	}

	// Returns true once the fourth call falls within six minutes of the first one
	private boolean isReloginTooFrequent() {
		if (retryCount == 0) {
			windowStart = System.currentTimeMillis();
		} else if (retryCount == 3) {
			windowEnd = System.currentTimeMillis();
		}
		// Trace with calls at T0..T3: the first call sets windowStart to T0; on calls 2 and 3,
		// windowEnd is still 0, so delay is negative and they return false. The fourth call sets
		// windowEnd to T3; if T3 - T0 is under 360000 it returns true without incrementing, so
		// each later call re-times windowEnd against T0. Once delay reaches 360000, the count
		// moves past 3 and windowEnd stops changing.
		long delay = windowEnd - windowStart;
		if (delay > 0 && delay < 6 * 60 * 1000) {
			return true;
		}
		retryCount++;
		return false;
	}

	private void tryRelogin() {
		// A relogin runs only when isReloginTooFrequent() returns false. Inside the six-minute window,
		// confirming the prompt does nothing.
		if (!isReloginTooFrequent()) {
			relogin(7);
		}
	}

	/**
	 * Creates the dialog lazily on first use. The back key cancels it, but a touch outside does
	 * not; these settings are reapplied on every call.
	 */
	private void ensureDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	protected void initTitleBar() {
		titleBar = (RelativeLayout) findViewById(R.id.rl_titleBar);
		leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	public void setExist(boolean exist) {
		isExist = exist;
		Logger2.error(LOG_TAG, "@@...dev...setExist isExist : " + exist);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Maps loginType to the task's mode string. For type 6 with auto-login on: stored credentials
	 * while logged out give "2" plus the password; otherwise a blank channel or a last type of "1"
	 * gives "1", and anything else gives "4". For type 6 with auto-login off, the mode is "0".
	 * Type 7 gives "0" and wipes stored login and auto-login settings. Any other type sends "4".
	 * The password stays null except for mode "2".
	 */
	public void doLogin(final int loginType) {

		boolean loggedIn = RepositoryManager.getInstance().getUserRepository(this).isLoggedIn();
		LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
		String password = null;
		String loginType2 = "4";
		String channel = DeviceInfo.getChannel(BaseActivity.this);
		// userInfo is dereferenced here, so the repository must return a non-null object.
		String account = userInfo.account;

		if (loginType == 6) {
			String buyType = RepositoryManager.getInstance().getUserRepository(getBaseContext()).getLastLoginType();
			if (RepositoryManager.getInstance().getSettingsRepository(this).isAutoLogin()) {
				if (!loggedIn && userInfo != null && RepositoryManager.getInstance().getSettingsRepository(this).isSaveAccount() && !TextUtils.isEmpty(userInfo.account)
						&& !TextUtils.isEmpty(userInfo.password)) {
					loginType2 = "2";
					account = userInfo.account;
					password = userInfo.password;
				} else {
					if (StringUtils.isBlank(channel) || "1".equals(buyType)) {
						loginType2 = "1";
						account = userInfo.account;
					} else {
						loginType2 = "4";
						account = userInfo.account;
					}
				}
			} else {
				loginType2 = "0";
			}

		} else if (loginType == 7) {
			loginType2 = "0";
			RepositoryManager.getInstance().getUserRepository(this).clearLoginInfo();
			RepositoryManager.getInstance().getSettingsRepository(this).setAutoLogin(false);
			RepositoryManager.getInstance().getSettingsRepository(this).setSaveAccount(false);
		}

		// onPostExecute notifies this lock. The loop below waits once, until that notify or for
		// 100 ms, whichever comes first. It then saves loginType2 whether or not the callback has
		// run; an interrupt repeats the wait.
		final Object lock = new Object();
		LoginTask.LoginCallback loginCallback = new LoginTask.LoginCallback() {
			@Override
			public void onPreExecute() {
				// Clearing the flag makes dialogHandler ignore codes 6 and 7 until onLoginResult
				// sets it again.
				sessionOutDate = false;
				if (!isFinishing() && loginType == 6) {
					showLoadingDialog(getString(R.string.str_re_logining));
				}
			}

			@Override
			public void onPostExecute(LoginResult result) {
				onLoginResult(loginType, result);
				EfilmApplication applicationContext = (EfilmApplication) BaseActivity.this.getApplicationContext();
				applicationContext.lastActiveTime = 0L;
				applicationContext.needUpdate = false;
				Logger2.verbose("ops", "ops:超时已重新登录");
				synchronized (lock) {
					lock.notify();
				}
			}
		};

		LoginTask task = new LoginTask(this, loginCallback);
		task.execute(DeviceInfo.getSubscriberId(BaseActivity.this), "0", "0", loginType2, account, password, "", channel, DeviceInfo.getImei(this), "");
		while (true) {

			// Wait briefly for the login callback before storing the login mode
			try {
				synchronized (lock) {
					lock.wait(100L);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}

			RepositoryManager.getInstance().getUserRepository(getBaseContext()).saveLastLoginType(loginType2);

			break;
		}

	}

	/**
	 * Returns the component of the top activity in the most recent task, or null when the list is
	 * null. It is used only for logging in onRestart.
	 */
	String getTopActivityName() {

		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> runningtask = manager.getRunningTasks(1);

		if (runningtask != null) {
			return runningtask.get(0).topActivity.toString();
		}

		return null;
	}

	public Handler getDialogHandler() {
		return dialogHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		application = EfilmApplication.instance;

		registerActionReceivers();
		resetCityLockAndExist();
	}

	@Override
	protected void onDestroy() {
		Logger2.warn(LOG_TAG, "@@...dev... activity destroy!" + getClass().getSimpleName());
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger2.warn(LOG_TAG, "@@...dev... code:" + keyCode + "-" + event.getAction());
		// Home starts the launcher directly. Every key still goes to super, so the default back
		// handling remains.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			break;
		case KeyEvent.KEYCODE_BACK:
			Logger2.warn(LOG_TAG, "@@...dev...key back!");
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Logger2.warn(LOG_TAG, "@@...dev... activity onPause!" + getClass().getSimpleName());
		super.onPause();
		// Runs after each pause, after the framework's own onPause.
		AppSecurity.warnIfFakeApp(this);
	}

	@Override
	protected void onRestart() {
		Logger2.error(LOG_TAG, "@@...dev...base activity onRestart!" + getClass().getSimpleName());
		Logger2.error(LOG_TAG, "@@...dev...onRestart isExist :" + isExist);
		Logger2.error(LOG_TAG, "@@...dev...onRestart efilmApplication isFinished :" + application.isFinished);
		// Example: isFinished true and isExist false finishes this screen; isFinished true and
		// isExist true keeps it and sets isFinished to false, so screens restarted afterwards stay
		// open.
		if (application.isFinished && !isExist) {
			Logger2.warn(LOG_TAG, "@@...dev...top activity:" + getTopActivityName() + "-" + getClass().getSimpleName());
			finish();
		} else {
			if (isExist) {
				application.isFinished = false;
			}
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger2.warn(LOG_TAG, "@@...dev...onResume..." + getClass().getSimpleName());
		super.onResume();
		// Applying the skin on resume shows skin changes that were made while this screen was in
		// the background.
		SkinManager.applySkin(this);
	}

	@Override
	protected void onStop() {
		Logger2.warn(LOG_TAG, "@@...dev...base activity onStop!" + getClass().getSimpleName());
		super.onStop();
	}

	/**
	 * ALARM_ACTION finishes this activity and rebroadcasts FINISH_ACTION so that every registered
	 * activity finishes. Each activity that receives the alarm sends its own FINISH_ACTION.
	 */
	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ALARM_ACTION")) {
				Logger2.warn(LOG_TAG, "@@...dev... received!");
				EfilmApplication appCtx = (EfilmApplication) context.getApplicationContext();
				finish();
				sendBroadcast(new Intent("FINISH_ACTION"));
			} else {
				if (intent.getAction().equals("FINISH_ACTION")) {
					finish();
				}
			}
		}
	}

}
