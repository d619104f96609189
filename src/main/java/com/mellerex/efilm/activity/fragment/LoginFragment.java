/*
 * Handles phone-and-password login with an optional image verification code. Pressing login first
 * asks ImageVerifyCodeTask whether a code is needed. If one is, the code image is loaded and the
 * code panel shown; if not, validateInput and LoginTask run at once. Once the panel is visible,
 * later presses go straight to login. handleLoginResult routes on the result code: success stores
 * session and user info and finishes the host activity, "73" opens new-device SMS validation, and
 * "74" fetches a code image. Most clicks are throttled by a shared secureMode flag on the
 * application instance, and one LoadingDialog is reused for both tasks.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.mellerex.efilm.activity.ForgetPasswordActivity;
import com.mellerex.efilm.activity.GetVerifyCodeActivity;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.ValidateNewEquipmentSMS;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.getImageVerifyCodeResult;
import com.mellerex.efilm.task.ImageVerifyCodeTask;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UserInfoSyncTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面fragment
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText pswdEdit;
	private TextView signinText;
	private Button loginButton;
	private TextView forgetPswdText;
	private LinearLayout saveAccountLayout;
	private ImageView saveAccountImage;
	private Button payButton; // 可以越过登录直接购买
	private TextView loginMsgText;
	private LinearLayout verifyLayout;
	private RemoteImageView verifyImage;
	private EditText verifyEdit;
	private TextView switchText;

	private LoginTask loginTask;

	private Activity activity;
	/**
	 * When true, a successful login opens MainIndex instead of handing a result back to the
	 * caller.
	 */
	private boolean switchAccount;
	/**
	 * Set to true in initData and toggled by the save-account row; it is written to settings only
	 * after a successful login.
	 */
	private boolean saveAccount;
	private int requestCode; // 请求码

	private LoadingDialog loadingDialog;

	private boolean busy = false;

	private void bindViews(View v) {
		phoneEdit = (EditText) v.findViewById(R.id.et_phoneNum);
		pswdEdit = (EditText) v.findViewById(R.id.et_pswd);
		signinText = (TextView) v.findViewById(R.id.tv_signin);
		loginButton = (Button) v.findViewById(R.id.btn_login);
		forgetPswdText = (TextView) v.findViewById(R.id.tv_forgetPswd);
		saveAccountLayout = (LinearLayout) v.findViewById(R.id.ll_saveAccount);
		saveAccountImage = (ImageView) v.findViewById(R.id.iv_saveAccount);
		payButton = (Button) v.findViewById(R.id.btn_pay);
		loginMsgText = (TextView) v.findViewById(R.id.tv_loginMsg);
		verifyLayout = (LinearLayout) v.findViewById(R.id.ll_verify);
		verifyImage = (RemoteImageView) v.findViewById(R.id.iv_image);
		verifyEdit = (EditText) v.findViewById(R.id.et_verify);
		switchText = (TextView) v.findViewById(R.id.tv_siwtch);
	}

	private void bindListeners() {
		signinText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPswdText.setOnClickListener(this);
		saveAccountLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		switchText.setOnClickListener(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
	}

	private void initData() {
		switchAccount = getActivity().getIntent().getBooleanExtra("switch_account", false);
		switchAccount = false;
		activity = getActivity();
		saveAccount = true;

		if (switchAccount) {
			saveAccount = false;
			saveAccountLayout.setVisibility(View.VISIBLE);
		}

		// Read from the launching intent, -1 when absent. Only the value 103 shows the pay button
		// and fires the click-statistics events.
		requestCode = getActivity().getIntent().getIntExtra("request_code", -1);
		Logger2.info("requestCode", "from init");
		if (requestCode == 103) {
			payButton.setVisibility(View.VISIBLE);
		}

		// Focus goes to the phone field so the keyboard that showKeyboard opens later lands on it.
		phoneEdit.requestFocus();
		phoneEdit.setFocusable(true);
	}

	/**
	 * 显示软键盘
	 */
	private void showKeyboard() {
		// The keyboard request is delayed 500 ms and runs on the Timer's own thread. The timer
		// cancels itself after its single run so that thread does not linger.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManger = (InputMethodManager) phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManger.showSoftInput(phoneEdit, 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * 界面点击事件监听
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Debounce pattern used by most cases: the first click sets the application-wide flag and
		// posts message 1000 after 500 ms, which the handler uses to clear it. Any guarded click
		// in that window, on this control or another, returns without acting. The switch-code link
		// is not guarded.
		case R.id.ll_saveAccount:
			// 如果处于显示状态，则不能再次点击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				handler.sendEmptyMessageDelayed(1000, 500);
			} else {
				return;
			}
			// Only the flag and the checkbox image change here; nothing is stored until login
			// succeeds.
			if (saveAccount) {
				saveAccount = false;
				saveAccountImage.setImageResource(R.drawable.check_false);
			} else {
				saveAccount = true;
				saveAccountImage.setImageResource(R.drawable.check_true);
			}
			break;
		case R.id.btn_login:
			// 如果处于显示状态，则不能再次点击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				handler.sendEmptyMessageDelayed(1000, 500);
			} else {
				return;
			}

			// 点击统计
			if (requestCode == 103) {
				ClickStatistics.onEvent("", "", null);
			}

			if (verifyLayout.getVisibility() == View.VISIBLE) {// 显示验证码，不用再次检查
				login();
			} else {
				// Asks the server whether this phone number needs a code. Login then runs from the
				// callback only when no code is required.
				checkVerifyCode(VerifyStatus.STATUS_CHECK_LOGIN);
			}
			break;
		case R.id.btn_pay:
			// 如果处于显示状态，则不能再次点击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				handler.sendEmptyMessageDelayed(1000, 500);
			} else {
				return;
			}

			// 点击统计
			if (requestCode == 103) {
				ClickStatistics.onEvent("", "", null);
			}

			// Hands RESULT_OK with isLogin true back to the caller and finishes without running
			// any login task.
			Intent intentPay = new Intent();
			intentPay.putExtra("isLogin", true);
			getActivity().setResult(Activity.RESULT_OK, intentPay);
			getActivity().finish();
			break;
		case R.id.tv_signin:
			// 如果处于显示状态，则不能再次点击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				handler.sendEmptyMessageDelayed(1000, 500);
			} else {
				return;
			}

			// 点击统计
			if (requestCode == 103) {
				ClickStatistics.onEvent("", "", null);
			}

			intent = new Intent(activity, GetVerifyCodeActivity.class);
			intent.putExtra("get_code_state", 1);
			startActivity(intent);
			break;
		case R.id.tv_forgetPswd:
			// 如果处于显示状态，则不能再次点击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				handler.sendEmptyMessageDelayed(1000, 500);
			} else {
				return;
			}

			// 点击统计
			if (requestCode == 103) {
				ClickStatistics.onEvent("", "", null);
			}

			intent = new Intent(activity, ForgetPasswordActivity.class);
			intent.putExtra("get_code_state", 2);
			startActivity(intent);
			break;
		case R.id.tv_siwtch:
			// Loads a fresh code image, or hides and clears the panel if the server no longer
			// requires a code.
			checkVerifyCode(VerifyStatus.STATUS_SWITCH_CODE);
			break;
		}
	}

	/**
	 * A validation failure shows a toast and stops here, so only valid input reaches the network
	 * task.
	 */
	public void login() {
		if (!validateInput()) {
			return;
		} else {
			startLogin();
		}
	}

	/**
	 * Tells deliverResult what to do when no code is required: log in, or hide the code panel.
	 */
	enum VerifyStatus {
		STATUS_CHECK_LOGIN, // 点登录检查是否需要验证码
		STATUS_SWITCH_CODE, // 点换一张
	}

	/**
	 * 检查是否需要验证码
	 */
	public void checkVerifyCode(final VerifyStatus status) {
		// The check uses the raw phone field text, before validateInput runs. A null or non-"00"
		// result only dismisses the loading dialog, so a login press then goes no further.
		new ImageVerifyCodeTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
				if (!getActivity().isFinishing()) {
					showLoading(activity.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onPostExecute(Object result) {
				// A null result passes the cast and is handled as a failure in deliverResult.
				deliverResult((getImageVerifyCodeResult) result);
			}

			public void deliverResult(getImageVerifyCodeResult result) {
				if (result != null && "00".equals(result.result)) {
					if (status == VerifyStatus.STATUS_CHECK_LOGIN) {
						// 有验证码，弹验证码框，重新显示验证码
						if ("1".equals(result.isNeed) && !TextUtils.isEmpty(result.imageVerifyCodeUrl)) {
							// A failed image load and a completed one both show the panel and
							// dismiss loading. The user can therefore still press the switch link
							// when the image fails.
							verifyImage.setImageLoadingListener(new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0, View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
									verifyLayout.setVisibility(View.VISIBLE);
									dismissLoading();
								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									verifyLayout.setVisibility(View.VISIBLE);
									dismissLoading();
								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}

							});
							// Setting the URL starts the load. The loading dialog stays up until
							// one of the listener callbacks above runs.
							verifyImage.setImageUrl(result.imageVerifyCodeUrl);
						} else { // 无验证码直接登录
							dismissLoading();
							login();
						}
					} else if (status == VerifyStatus.STATUS_SWITCH_CODE) {
						if ("1".equals(result.isNeed) && !TextUtils.isEmpty(result.imageVerifyCodeUrl)) {
							verifyImage.setImageLoadingListener(new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0, View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
									verifyLayout.setVisibility(View.VISIBLE);
									dismissLoading();
								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									verifyLayout.setVisibility(View.VISIBLE);
									dismissLoading();
								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}

							});
							verifyImage.setImageUrl(result.imageVerifyCodeUrl);
						} else { // 无需验证码，隐藏验证码框
							// Clearing the field matters because startLogin always sends its text
							// as the verification code.
							verifyLayout.setVisibility(View.GONE);
							verifyEdit.setText("");
							dismissLoading();
						}
					}
				} else {
					dismissLoading();
				}
			}
		}).execute(phoneEdit.getText().toString());
	}

	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 验证用户知道输入
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// The phone number is trimmed before the empty and format checks. The password check, by
		// contrast, uses the untrimmed text.
		String phoneNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(getActivity(), getString(R.string.login_phonenum_is_null), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!AppUtils.isValidPhone(phoneNumber)) {
			Toast.makeText(getActivity(), R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// The field is overwritten with the number after stripCountryCode. startLogin reads
			// the field again, so the stripped number is the one sent.
			phoneEdit.setText(AppUtils.stripCountryCode(phoneNumber));
		}
		if (TextUtils.isEmpty(pswdEdit.getText().toString())) {
			Toast.makeText(getActivity(), getText(R.string.login_pwd_is_null), Toast.LENGTH_SHORT).show();
			return false;
		}

		String verifyCode = verifyEdit.getText().toString();
		if (verifyLayout.getVisibility() == View.VISIBLE) { // 显示验证码的时候需要验证码不能为空
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getActivity(), getText(R.string.login_inputCode_is_null), Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		return true;
	}

	/**
	 * 开始登录
	 */
	private void startLogin() {
		// Kept in a field so the loading dialog's cancel listener can cancel it.
		loginTask = new LoginTask(activity);
		loginTask.setCallback(new LoginTask.LoginCallback() {

			@Override
			public void onPreExecute() {
				if (!getActivity().isFinishing()) {
					showLoading(activity.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onPostExecute(LoginResult result) {
				handleLoginResult(result);
				// Runs after handleLoginResult for every outcome, including failures and a null
				// result.
				RepositoryManager.getInstance().getUserRepository(activity).saveLastLoginType("2");
			}
		});

		String loginSource = "2";
		// The arguments are positional and include the subscriber id and IMEI from DeviceInfo. The
		// verify-code text is sent even while the panel is hidden.
		loginTask.execute(DeviceInfo.getSubscriberId(activity), "0", "0", loginSource, phoneEdit.getText().toString(),
				pswdEdit.getText().toString(), "", "", DeviceInfo.getImei(activity), verifyEdit.getText().toString());
	}

	/**
	 * The toast text falls back to the login-failed string only when result is null; otherwise the
	 * server's reason is used. showMsgSelf suppresses the toast for "00" and "73". For example,
	 * code "74" with the panel hidden fetches a code image and also toasts the reason; with the
	 * panel visible it only toasts.
	 */
	private void handleLoginResult(LoginResult result) {
		dismissLoading();
		boolean showMsgSelf = false;// 不使用Loginfragment显示消息
		String loginMsg = getString(R.string.str_login_faild);
		if (result != null) {
			loginMsg = result.reason;
			if ("00".equals(result.result)) {
				// On "00", sessionInfo is used without a null check, so a success response must
				// carry it.
				RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(result.sessionInfo);

				LoginUserInfo loginUserInfo = new LoginUserInfo();
				loginUserInfo.userId = result.sessionInfo.userId;
				loginUserInfo.userLevel = result.sessionInfo.userLevel;
				loginUserInfo.userPhone = result.sessionInfo.userPhone;
				loginUserInfo.account = loginUserInfo.userPhone;
				loginUserInfo.cityCode = result.sessionInfo.cityCode;
				loginUserInfo.deviceNo = result.sessionInfo.deviceNo;
				loginUserInfo.provCode = result.sessionInfo.provCode;

				JumpHelper.syncPushSubscription(activity, loginUserInfo);
				JumpHelper.applyLoginInfo(activity, loginUserInfo);

				// The save-account choice is stored here together with auto-login switched on.
				RepositoryManager.getInstance().getSettingsRepository(activity).setSaveAccount(saveAccount);
				RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(true);
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword(loginUserInfo.userPhone, "");
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(loginUserInfo);

				// 登录成功后，更新一次用户信息
				new UserInfoSyncTask(activity).execute(result.sessionInfo.userId);

				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();

				Intent setIconIntent = new Intent(MainIndex.setMoreIconAction);
				activity.sendBroadcast(setIconIntent);

				// Both paths finish the host activity. With switchAccount set, MainIndex opens on
				// the find tab; otherwise the caller receives RESULT_OK with isLogin true.
				if (switchAccount) {
					goToMain();
				} else {
					Intent intent = new Intent();
					intent.putExtra("isLogin", true);
					getActivity().setResult(Activity.RESULT_OK, intent);
				}
				// The keyboard is hidden before finish, while the fields' window tokens are still
				// attached.
				hideKeyboard();// 界面结束之前隐藏键盘
				getActivity().finish();
				showMsgSelf = true;
			} else if ("73".equals(result.result)) { // 新设备录入
				String account = phoneEdit.getText().toString().trim();
				Intent intent = new Intent(activity, ValidateNewEquipmentSMS.class);
				intent.putExtra("account", account);
				// With CLEAR_TOP, if ValidateNewEquipmentSMS is already in the task, the
				// activities above it are closed and it is brought forward. This fragment's
				// activity is not finished here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				showMsgSelf = true;
			} else if ("74".equals(result.result)) { // 弹验证码
				// A code image is fetched only when the panel is hidden; when it is visible the
				// user already has an image and just sees the reason.
				if (verifyLayout.getVisibility() == View.GONE) {
					checkVerifyCode(VerifyStatus.STATUS_SWITCH_CODE);
				}
			} else {
				// Any other result code clears the stored account and password.
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword("", "");
			}
		}

		if (!showMsgSelf) {
			Toast.makeText(activity, loginMsg, Toast.LENGTH_SHORT).show();
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			if (inputMgr.isActive()) {
				inputMgr.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0); // 强制隐藏键盘
				inputMgr.hideSoftInputFromWindow(pswdEdit.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
	}

	/**
	 * One dialog is reused. If it is already showing, it is dismissed and shown again, then given
	 * the new text.
	 */
	private void showLoading(String msg) {
		prepareLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(msg);
	}

	/**
	 * Runs on every showLoading and replaces the cancel listener each time. A back press or
	 * outside touch cancels only loginTask, not a running code check.
	 */
	private void prepareLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (loginTask != null && !loginTask.isCancelled()) {
					loginTask.cancel(true);
				}
			}
		});
	}

	// 跳转到主界面的探索页
	public void goToMain() {
		// The extras tell MainIndex to refresh, to mark a remote login and to open the tab_find
		// tab.
		Intent intent;
		intent = new Intent(activity, MainIndex.class);
		intent.putExtra("request_flag_refresh", true);
		intent.putExtra("request_remote_login", true);
		intent.putExtra("request_flag_index_main", R.id.tab_find);
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound before bindListeners and initData because both use the fields. initData
		// also sets activity, which the tasks need, and the keyboard appears 500 ms later.
		View view = inflater.inflate(R.layout.login, container, false);
		bindViews(view);
		bindListeners();

		initData();

		showKeyboard();

		return view;
	}

	// 防止连续点击控件
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only message 1000 is handled; it clears the shared click flag that the guarded
			// onClick cases set.
			if (msg.what == 1000) {
				EfilmApplication.instance.secureMode = false;
			}
		};
	};

	/**
	 * 手机号码输入改变监听
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Caps the phone field at 11 characters. For example, typing a 12th digit after
			// "13800138000" keeps those 11 and moves the caret to 11. The setText call re-enters
			// this watcher, but the length is then 11, so it does not loop.
			if (s.length() > 11) {
				phoneEdit.setText(s.toString().substring(0, 11));
				phoneEdit.setSelection(11);
			}
		}
	};

}
