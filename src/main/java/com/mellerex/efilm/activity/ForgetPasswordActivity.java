/*
 * Resets a password from a phone number, an SMS verification code and a new password entered
 * twice. Requesting a code starts a CountdownTask thread that posts the remaining seconds to
 * countdownHandler, which relabels the code button and makes it clickable again at the end;
 * SmsObserver can fill the code field. Submit runs validateInput, then ResetPasswordTask calls
 * CinemaApi.resetPassword off the main thread. onResetResult shows a toast and, on result "00",
 * saves the phone and password and finishes. Each handled click needs the global
 * EfilmApplication.instance.secureMode flag to be false, sets it, and posts a delayed message to
 * resetHandler.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.AppUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyScrollView;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity2 implements
		View.OnClickListener, MyScrollView.ScrollListener {
	private static final String logTag = ForgetPasswordActivity.class
			.getSimpleName();

	private Activity activity;

	private EditText phoneInput, passwordInput, confirmInput, codeInput;

	private Button submitButton;

	private TextView getCodeButton;

	private SmsObserver smsReceiver;

	/**
	 * The toast defaults to the failure string. With a result it shows result.reason, or message
	 * when the code is "00" and message is non-empty. Credentials are saved from the current field
	 * text, not from the request.
	 */
	public void onResetResult(BaseResult result, String message) {
		dismissDialog();

		String title = getString(R.string.str_operation_failed);
		boolean succeeded = false;

		if (result != null) {
			succeeded = "00".equals(result.result);

			title = result.reason;

			if (succeeded && !TextUtils.isEmpty(message)) {
				title = message;
			}
		}

		Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();

		if (succeeded) {
			RepositoryManager.getInstance().getUserRepository(activity)
					.saveAccountAndPassword(phoneInput.getText().toString(), passwordInput.getText().toString());
			finish();
		}
	}

	/**
	 * Shared by the main thread, which sets it when a CountdownTask is constructed, and the worker
	 * thread that loops on it; volatile makes each thread's writes visible to the other.
	 */
	private volatile boolean countingDown;

	/**
	 * Posts arg1 = 60, 59, … 0 one second apart; after 0 the counter becomes -1, the loop ends and
	 * a final -1 is sent. An interrupt is only printed and the count goes on.
	 */
	private class CountdownTask implements Runnable {
		int crtSeconds;

		public CountdownTask() {
			countingDown = true;
			crtSeconds = 60;// default
		}

		@Override
		public void run() {
			while (countingDown) {
				Message msg = new Message();
				msg.arg1 = crtSeconds;
				countdownHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				crtSeconds--;
				if (crtSeconds < 0) {
					countingDown = false;
				}
			}

			Message msg = new Message();
			msg.arg1 = -1;
			countdownHandler.sendMessage(msg);
		}

	}

	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after finish() are dropped. Any arg1 of 0 or below, including the
			// final -1, makes the button clickable and resets its label.
			if (!isFinishing()) {
				if (msg.arg1 > 0) {
					getCodeButton.setText(getString(
							R.string.verif_code_alive_time, msg.arg1));
				} else {
					getCodeButton.setClickable(true);
					getCodeButton
							.setText(R.string.str_get_verif_code);
				}
				// String.valueOf turns a null obj into "null", so CountdownTask messages, whose
				// obj is null, never reach this override; only a non-null obj with non-empty text
				// replaces the label.
				if (String.valueOf(msg.obj) != null
						&& !String.valueOf(msg.obj).equals("null")
						&& !String.valueOf(msg.obj).equals("")) {
					getCodeButton.setText(String.valueOf(msg.obj));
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
			// Cuts input to 11 characters and moves the cursor to the end. The setText call fires
			// this watcher again, but the length is then 11, so it stops there.
			if (s.length() > 11) {

				phoneInput.setText(s.toString().substring(0, 11));
				phoneInput.setSelection(11);

			}
		}

	};

	// ---forgetpasswordactivity begin---

	private void showLoadingDialog(String msg) {
		// An open dialog is dismissed and shown again; the progress text is set after show().
		ensureDialog();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setProgressText(msg);
		}
	}

	@Override
	protected void initTitleBar() {
		// The left and right icons both route clicks to onClick. initData later replaces this
		// title text.
		super.initTitleBar();
		this.titleView.setText(R.string.cinema_shows);
		this.leftIcon.setImageResource(R.drawable.flim_deatil_back);
		this.leftIcon.setVisibility(View.VISIBLE);
		this.leftIcon.setOnClickListener(this);
		this.rightIcon.setImageResource(R.drawable.comment_scr);
		this.rightIcon.setVisibility(View.VISIBLE);
		this.rightIcon.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onScrollChanged(int scrollY) {
	}

	@Override
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void findViews() {

		submitButton = (Button) findViewById(R.id.btn_submit);
		getCodeButton = (TextView) findViewById(R.id.tv_get_checkcode);
		phoneInput = (EditText) findViewById(R.id.et_phoneNum);
		codeInput = (EditText) findViewById(R.id.et_checkcode);
		passwordInput = (EditText) findViewById(R.id.et_password1);
		confirmInput = (EditText) findViewById(R.id.et_password2);

	}

	private void sendVerifyCode() {
		// The phone is trimmed for checking, but the task below receives the untrimmed field text.
		final String phone = phoneInput.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(activity, R.string.login_phonenum_is_null,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!AppUtils.isValidPhone(phone)) {
			Toast.makeText(activity, R.string.login_phonenum_is_wrong,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The button stays unclickable until countdownHandler gets a count of 0 or below; the
		// countdown thread starts in the task's onPreExecute.
		getCodeButton.setClickable(false);

		// 获取验证码
		SendVerifyCodeTask verifyCodeTask = new SendVerifyCodeTask(activity,
				new TaskCallback() {

					@Override
					public void onPreExecute() {
						new Thread(new CountdownTask()).start();
					}

					@Override
					public void onPostExecute(Object result) {
						showResult((BaseResult) result);
					}

					public void showResult(BaseResult result) {
						String msg = "";
						if (result == null) {
							msg = activity
									.getString(R.string.str_operation_failed);
						} else {
							msg = result.reason;
						}
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});

		verifyCodeTask.execute(phoneInput.getText().toString(),
				"2");
	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	private void initData() {
		titleView.setText("");

		phoneInput.addTextChangedListener(phoneWatcher);

		// SmsObserver's handler writes msg.obj into the code field; onDestroy unregisters the
		// observer.
		smsReceiver = new SmsObserver(new Handler() {
			public void handleMessage(Message msg) {
				codeInput.setText(String.valueOf(msg.obj));
			}
		}, this);
	}

	/**
	 * Checks run in order and the first failure shows its one toast: empty phone, invalid phone,
	 * missing code, password rule, and confirmation mismatch. A valid phone is rewritten in the
	 * field with its country code stripped before the code is checked, so the later request and
	 * save use the stripped number. Returns true only when every check passes.
	 */
	private boolean validateInput() {
		boolean valid = false;

		final String phone = phoneInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		final String confirm = confirmInput.getText().toString();
		final String verifyCode = codeInput.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {

			Toast.makeText(activity, R.string.login_phonenum_is_null,
					Toast.LENGTH_SHORT).show();

		} else if (!AppUtils.isValidPhone(phone)) {

			Toast.makeText(activity, R.string.login_phonenum_is_wrong,
					Toast.LENGTH_SHORT).show();
		} else {

			phoneInput.setText(AppUtils.stripCountryCode(phone));
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(activity, getText(R.string.login_inputCode_is_null), Toast.LENGTH_SHORT)
				.show();
				return valid;
			}
			if (!AppUtils.isValidPassword(password)) {
				Toast.makeText(activity, R.string.resetinfo_pwd_according_rule,
						Toast.LENGTH_SHORT).show();
			} else if (!confirm.equals(password)) {
				Toast.makeText(activity,
						R.string.resetinfo_new_pwd_is_different,
						Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}

		return valid;
	}

	@Override
	public void onClick(View v) {
		// Every handled id proceeds only while secureMode is false, then sets it and posts message
		// 1000 to resetHandler after 500 ms; taps that arrive while the flag is set are ignored.
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				finish();
			}
			break;
		case R.id.btn_submit:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (validateInput()) {
					new ResetPasswordTask().execute();
				}
			}
			break;
		case R.id.tv_get_checkcode:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				sendVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists when the base class's
		// onCreate runs.
		setContentView(R.layout.forget_password);
		super.onCreate(savedInstanceState);
		activity = this;

		findViews();

		setListeners();

		initData();
	}

	protected void onDestroy() {
		// The dialog reference is dropped and the SMS observer unregistered before the base class
		// tears down.
		dialog = null;
		smsReceiver.unregister();
		super.onDestroy();
	}

	/**
	 * Creates the dialog on first use and reapplies its cancel settings on every call: not
	 * cancelable by an outside touch, but cancelable with back.
	 */
	private void ensureDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	/**
	 * Reads the current field values to build the request map and calls CinemaApi.resetPassword in
	 * the background. onPostExecute passes the result to onResetResult with an empty message, so
	 * the toast shows the server's reason.
	 */
	class ResetPasswordTask extends BaseAsyncTask<String, Void, BaseResult> {

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				showLoadingDialog(activity.getString(R.string.sending_msg));
			}
		}

		@Override
		protected BaseResult doInBackground(String... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("", phoneInput.getText().toString());
			param.put("verifyCode", codeInput.getText().toString());
			param.put("", passwordInput.getText().toString());
			return CinemaApi.resetPassword(activity, param);
		}

		protected void handleResult(BaseResult result) {
			onResetResult(result, "");
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			handleResult(result);
		}

	}

}
