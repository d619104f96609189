/*
 * Lets a user sign in with a phone number and an SMS check code. onCreateView binds the views,
 * makes this fragment the click listener and reads the launch extras. The get-code click validates
 * the number, asks the server for a code and starts a 60-second countdown thread that updates the
 * link through a handler. The login click validates both fields and runs a login task; a
 * successful result is stored in the repositories before the host activity is finished. A shared
 * application flag debounces most buttons for 500 ms, and a handler set up in onStart and released
 * in onStop can fill in the code field.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.GetVerifyCodeActivity;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.receiver.SmsReciver;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UserInfoSyncTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.mellerex.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click listener itself, so onClick dispatches on the view id for every bound
 * control.
 */
@SuppressLint("ValidFragment")
public class LoginByCheckcodeFragment extends Fragment implements
		View.OnClickListener {
	private EditText et_PhoneNum, et_Checkcode;
	private Button btn_Login;
	private Button btn_Pay;

	private LinearLayout saveAccountLayout;
	private ImageView saveAccountIcon;
	private boolean isSaveAccount;
	private Activity activity;
	private LoginTask task;
	private SmsObserver smsObserver;
	private SmsReciver smsReceiver;
	private LoadingDialog loadingDialog;
	private boolean isPending = false;
	private TextView getCodeView;
	private TextView payTv;
	private TextView tv_vip_read;
	/**
	 * Set by the countdown constructor and read and cleared by its loop on a background thread,
	 * hence volatile; clearing it ends the loop after the current one-second sleep.
	 */
	private volatile boolean isCounting;
	private boolean isSwitchAccount;

	/**
	 * Taken from the launching intent's "request_code" extra, or -1 when absent; the value 103
	 * shows the pay button and adds a statistics call to several clicks.
	 */
	private int requestCode;

	/**
	 * Must run before bindListeners and initData, which dereference these fields; the underline
	 * paint flag gives the agreement text a link-style underline.
	 */
	private void bindViews(View view) {
		et_PhoneNum = (EditText) view.findViewById(R.id.et_phoneNum);
		et_Checkcode = (EditText) view.findViewById(R.id.et_checkcode);
		btn_Login = (Button) view.findViewById(R.id.btn_login);
		saveAccountLayout = (LinearLayout) view
				.findViewById(R.id.ll_saveAccount);
		saveAccountIcon = (ImageView) view.findViewById(R.id.iv_saveAccount);
		btn_Pay = (Button) view.findViewById(R.id.btn_pay);
		payTv = (TextView) view.findViewById(R.id.tv_loginMsg);
		getCodeView = (TextView) view.findViewById(R.id.tv_get_checkcode);

		tv_vip_read = (TextView) view.findViewById(R.id.tv_vip_read);
		tv_vip_read.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void handleLoginResult(LoginResult results) {
		boolean isSuccess = false;
		dismissLoading();
		// Fallback message, used only when results is null; otherwise the server's reason replaces
		// it.
		String errorMsg = getString(R.string.str_login_faild);
		if (results != null) {
			errorMsg = results.reason;
			// Only the "00" result code takes the success path; any other code clears the stored
			// account and password below.
			if ("00".equals(results.result)) {
				app.lastActiveTime = System.currentTimeMillis();
				app.needUpdate = true;
				isSuccess = true;
				// 登录成功
				// 保存用户信息
				RepositoryManager
						.getInstance()
						.getUserRepository(activity)
						.saveSessionInfo(results.sessionInfo);
				// The login info is copied field by field from the session, with the phone number
				// also serving as the account name.
				LoginUserInfo userInfo = new LoginUserInfo();
				userInfo.userId = results.sessionInfo.userId;
				userInfo.userLevel = results.sessionInfo.userLevel;
				userInfo.userPhone = results.sessionInfo.userPhone;
				userInfo.account = userInfo.userPhone;
				userInfo.cityCode = results.sessionInfo.cityCode;
				userInfo.deviceNo = results.sessionInfo.deviceNo;
				userInfo.provCode = results.sessionInfo.provCode;
				JumpHelper.syncPushSubscription(activity, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);

				RepositoryManager.getInstance()
						.getSettingsRepository(activity)
						.setSaveAccount(isSaveAccount);
				// The password slot is stored empty because this screen never collects a password.
				if (isSaveAccount) {
					RepositoryManager
							.getInstance()
							.getUserRepository(activity)
							.saveAccountAndPassword(userInfo.userPhone, "");
				}

				RepositoryManager
						.getInstance()
						.getUserRepository(activity)
						.saveLoginUserInfo(userInfo);
				RepositoryManager
						.getInstance()
						.getSettingsRepository(activity)
						.setAutoLogin(true);

				// 更新用户信息
				new UserInfoSyncTask(activity).execute(results.sessionInfo.userId);
				
				// 更新订单
				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();

				// 发送登录广播
				Intent intent0 = new Intent(MainIndex.ACTION_LOGIN_SUCCESS);
				activity.sendBroadcast(intent0);

				// A switch-account login opens the main screen; otherwise the caller gets
				// RESULT_OK with isLogin true. Either way the host activity is finished after the
				// keyboard is hidden.
				Intent intent1;
				// 是否需要跳转到首页;
				if (isSwitchAccount) {
					navigateToMain();
				} else {
					intent1 = new Intent();
					intent1.putExtra("isLogin", true);
					getActivity().setResult(Activity.RESULT_OK, intent1);

				}

				hideKeyboard();
				getActivity().finish();
			} else {
				// A rejected login overwrites the saved account and password with empty strings.
				RepositoryManager
						.getInstance()
						.getUserRepository(activity)
						.saveAccountAndPassword("", "");
			}
		} else {
			isSuccess = false;
		}

		// One toast covers both a null result and a rejected one.
		if (!isSuccess) {
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls initDialog every time, so the cancel listener always targets the current task field; a
	 * dialog already on screen is dismissed and shown again with the new text.
	 */
	private void showLoading(String welcomeHint) {
		initDialog();
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog.show();
		loadingDialog.setProgressText(welcomeHint);

	}

	private void showKeyboard() {
		// The Timer runs the request once after 500 ms on its own thread, and the cancel call
		// inside the task stops that thread after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_PhoneNum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_PhoneNum, 0);
				timer.cancel();
			}
		}, 500);

	}

	private void bindListeners() {
		btn_Login.setOnClickListener(this);
		saveAccountLayout.setOnClickListener(this);
		btn_Pay.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		tv_vip_read.setOnClickListener(this);
		// Only the phone field gets a watcher; the code field has no length limit here.
		et_PhoneNum.addTextChangedListener(phoneWatcher);
	}

	/**
	 * Reads the launch extras and sets activity and app, which the login, dialog and repository
	 * code all use, so it has to run before any click can be handled.
	 */
	private void initData() {
		isSwitchAccount = getActivity().getIntent().getBooleanExtra(
				"switch_account", false);

		isSwitchAccount = false;
		activity = getActivity();
		app = (EfilmApplication) activity.getApplicationContext();
		isSaveAccount = true;
		if (isSwitchAccount) {
			isSaveAccount = false;
			saveAccountLayout.setVisibility(View.VISIBLE);
		}
		requestCode = getActivity().getIntent().getIntExtra("request_code", -1);
		Logger2.info("requestCode", "from init");
		if (requestCode == 103) {
			btn_Pay.setVisibility(View.VISIBLE);
		}
		// 获取输入焦点
		et_PhoneNum.requestFocus();
		et_PhoneNum.setFocusable(true);
	}

	/**
	 * Stops at the first failing check and shows one toast, testing in order: empty phone, invalid
	 * phone, then empty check code.
	 */
	private boolean checkInput() {
		// get phone number
		String phoneNum = et_PhoneNum.getText().toString().trim();
		boolean valid = true;
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(getActivity(),
					getString(R.string.login_phonenum_is_null), Toast.LENGTH_SHORT)
					.show();
			valid = false;
		} else {
			boolean isPhoneEmail = AppUtils.isValidPhone(phoneNum);
			if (!isPhoneEmail) {
				Toast.makeText(getActivity(),
						R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT)
						.show();
				valid = false;
			} else {
				// Replaces the field text with the number minus its country code. requestLogin
				// later reads the field, so the stripped form is what gets sent. This happens even
				// when the code check below fails.
				et_PhoneNum.setText(AppUtils.stripCountryCode(phoneNum));
				if (TextUtils.isEmpty(et_Checkcode.getText().toString())) {
					Toast.makeText(getActivity(),
							getText(R.string.login_inputCode_is_null),
							Toast.LENGTH_SHORT).show();
					valid = false;
				}
			}
		}
		return valid;
	}

	/**
	 * A new task is built on every call and stored in the task field, so cancelling the loading
	 * dialog can stop it.
	 */
	private void requestLogin() {
		task = new LoginTask(activity);
		task.setCallback(new LoginTask.LoginCallback() {

			@Override
			public void onPreExecute() {
				if (!getActivity().isFinishing()) {
					showLoading(activity.getString(R.string.sending_msg));
				}

			}

			@Override
			public void onPostExecute(LoginResult results) {
				handleLoginResult(results);
				// Recorded after every result, successful or not, including null.
				RepositoryManager
						.getInstance()
						.getUserRepository(activity)
						.saveLastLoginType("3");
			}

		});
		// Ten positional string arguments: subscriber id first, phone fifth, check code seventh
		// and IMEI ninth; the others are fixed or empty.
		task.execute(DeviceInfo.getSubscriberId(activity), "0", "0", "3", et_PhoneNum.getText()
				.toString(), "", et_Checkcode.getText().toString(), "",
				DeviceInfo.getImei(activity), "");
	}

	private void openProtocol() {
		Intent protocolintent = new Intent(activity, CommonWebActivity.class);
		protocolintent.putExtra("common_web_title",
				getString(R.string.str_vip_protocol));
		protocolintent
				.putExtra("common_web_url",
						ServerConfig.url(activity, ServerConfig.WEB_BASE_URL) + "/rules.html");
		startActivity(protocolintent);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Both fields are cleared of the keyboard because focus may be on either of them.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(et_PhoneNum.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_Checkcode.getWindowToken(), 0);
		}
	}

	/**
	 * Creates the dialog only once but sets the cancel options and listener on each call; touching
	 * outside or pressing back cancels the current login task.
	 */
	private void initDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null && !task.isCancelled()) {
					task.cancel(true);
				}
			}
		});
	}

	/**
	 * Posts the remaining seconds once per second: 60, 59 and so on down to 0. After the decrement
	 * to -1 the loop ends and a final -1 is sent, so the handler receives 62 messages in all.
	 */
	private class CountdownRunnable implements Runnable {
		int secondsLeft;

		public CountdownRunnable() {
			// Setting the shared flag in the constructor makes it true before the thread starts.
			isCounting = true;
			secondsLeft = 60;
		}

		@Override
		public void run() {
			while (isCounting) {
				Message msg = new Message();
				msg.arg1 = secondsLeft;
				countdownHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				secondsLeft--;
				if (secondsLeft < 0) {
					isCounting = false;
				}

			}
			Message msg = new Message();
			msg.arg1 = -1;
			countdownHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * built the fragment; the background countdown reaches the view only through it. Values above
	 * zero show the remaining time; zero and -1 make the link clickable again with its default
	 * text.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// update text;
			if (getActivity() != null && !getActivity().isFinishing()) {
				int vauleSeconds = msg.arg1;
				if (vauleSeconds > 0) {
					getCodeView.setText(getString(
							R.string.verif_code_alive_time, msg.arg1));
				} else {
					getCodeView.setClickable(true);
					getCodeView.setText(R.string.str_get_verif_code);
				}
				// Countdown messages leave obj null, which String.valueOf turns into "null", so
				// this branch applies only when a sender puts text in obj; that text then
				// overrides the text set above.
				if (String.valueOf(msg.obj) != null
						&& !String.valueOf(msg.obj).equals("null")
						&& !String.valueOf(msg.obj).equals("")) {
					getCodeView.setText(String.valueOf(msg.obj));
				}
			}
		}

	};
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps at most 11 characters: a pasted 13-character string is cut to its first 11,
			// with the cursor placed at the end. The setText call fires this watcher again, but at
			// length 11 it does nothing.
			if (s.length() > 11) {
				et_PhoneNum.setText(s.toString().substring(0, 11));
				et_PhoneNum.setSelection(11);
			}
		}
	};

	/**
	 * attemp Login
	 */
	public void attemptLogin() {
		if (checkInput()) {
			requestLogin();
		}
	}

	/**
	 * 请求发送验证码
	 * 
	 * @param mobile
	 *            手机号
	 */
	public void sendCode(String mobile) {
		// Validates again, so direct callers get the same checks as the click path.
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(activity, R.string.resetinfo_old_pwd_is_null,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!AppUtils.isValidPhone(mobile)) {
				Toast.makeText(activity, R.string.login_phonenum_is_wrong,
						Toast.LENGTH_SHORT).show();
			} else {
				// The link stays unclickable until the countdown handler receives a value of zero
				// or less.
				getCodeView.setClickable(false);
				// This local task is separate from the login task field, so cancelling the loading
				// dialog does not affect it.
				SendVerifyCodeTask task = new SendVerifyCodeTask(activity,
						new TaskCallback() {

							public void handleResult(BaseResult result) {
								String resultStr = null;
								if (result != null) {
									resultStr = result.reason;
								} else {
									resultStr = getString(R.string.str_operation_failed);
								}
								Toast.makeText(activity, resultStr,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onPreExecute() {
								// The countdown starts before the server replies, so it runs even
								// if sending fails.
								new Thread(new CountdownRunnable()).start();
							}

							@Override
							public void onPostExecute(Object result) {
								handleResult((BaseResult) result);

							}
						});
				task.execute(new String[] { mobile, "3" });
			}
		}
	}

	EfilmApplication app = null;

	/**
	 * Message 1000, posted 500 ms after a guarded click, clears the application-wide secureMode
	 * flag so the next click is accepted.
	 */
	public Handler resetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			// The flag is set first, so any taps within 500 ms are ignored by every guarded case,
			// not only by this button.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (requestCode == 103) {
					ClickStatistics.onEvent("",
							"", null);
				}
				attemptLogin();
			}
			break;
		case R.id.ll_saveAccount:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// Toggles the remembered-account choice that handleLoginResult reads and updates
				// the checkbox icon to match.
				if (isSaveAccount) {
					isSaveAccount = false;
					saveAccountIcon.setImageResource(R.drawable.check_false);
				} else {
					isSaveAccount = true;
					saveAccountIcon.setImageResource(R.drawable.check_true);
				}

			}
			break;
		case R.id.btn_pay:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (requestCode == 103) {
					ClickStatistics.onEvent("",
							"", null);
				}
				// Returns RESULT_OK with isLogin true without running a login.
				intent = new Intent();
				intent.putExtra("isLogin", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
			break;
		case R.id.tv_get_checkcode:
			// Not guarded by secureMode; repeated taps are blocked instead by sendCode making this
			// view unclickable.
			String mobile = et_PhoneNum.getText().toString();

			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(getActivity(),
						getString(R.string.login_phonenum_is_null), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!AppUtils.isValidPhone(mobile)) {
					Toast.makeText(getActivity(),
							R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT)
							.show();
				} else {
					sendCode(mobile);
				}
			}
			break;
		case R.id.tv_signin:// 注册
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (requestCode == 103) {
					ClickStatistics.onEvent("",
							"", null);
				}
				// The same activity is started with get_code_state 1 here and 2 in the next case.
				intent = new Intent(activity, GetVerifyCodeActivity.class);
				intent.putExtra("get_code_state", 1);
				startActivity(intent);
			}
			break;
		case R.id.tv_forgetPswd:// 忘记密码
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (requestCode == 103) {
					ClickStatistics.onEvent("",
							"", null);
				}
				intent = new Intent(activity, GetVerifyCodeActivity.class);
				intent.putExtra("get_code_state", 2);
				startActivity(intent);
			}
			break;
		case R.id.tv_vip_read:// 会员协议
			openProtocol();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View result = inflater.inflate(R.layout.login_by_checkcode, container, false);
		// bindViews must come before bindListeners and initData; the keyboard request comes last,
		// after initData has focused the phone field.
		bindViews(result);
		bindListeners();
		initData();
		showKeyboard();
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing when no dialog was ever created or the dialog is already hidden.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Starts the main screen with the refresh and remote-login flags and the find tab selected; it
	 * does not finish this activity, because handleLoginResult does that.
	 */
	public void navigateToMain() {
		Intent intent = new Intent(activity, MainIndex.class);
		intent.putExtra("request_flag_refresh", true);
		intent.putExtra("request_remote_login", true);
		intent.putExtra("request_flag_index_main", R.id.tab_find);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh observer is built on each start and dropped in onStop; its handler copies the
		// message object into the code field.
		smsObserver = new SmsObserver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 验证码登录
				if (et_Checkcode != null)
					et_Checkcode.setText(String.valueOf(msg.obj));
			}
		}, activity);
	}

	@Override
	public void onStop() {
		// Nulling the observer lets onStart build a new one and keeps a second stop from
		// unregistering it twice.
		if (smsObserver != null) {
			smsObserver.unregister();
			smsObserver = null;
		}
		if (smsReceiver != null) {
			smsReceiver.dispose();
		}
		super.onStop();
	}

}
