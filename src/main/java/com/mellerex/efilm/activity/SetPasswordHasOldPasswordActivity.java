/*
 * Changes the logged-in user's password, using the old password and a new one typed twice. Input
 * is checked locally first. Then a background task sends the user id with both passwords, and the
 * result comes back through `onSetPasswordResult`. On success the phone number from the intent and
 * the new password are saved locally and the screen closes. The loading dialog is created lazily,
 * shown while the task runs, and dismissed when the result arrives or the activity is destroyed.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyScrollView;
import com.mellerex.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordHasOldPasswordActivity extends BaseActivity2 implements
		View.OnClickListener, MyScrollView.ScrollListener {

	private static final String TAG = SetPasswordHasOldPasswordActivity.class
			.getSimpleName();

	private Button submitButton;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private String phone;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_password_has_oldpassword);
		super.onCreate(savedInstanceState);
		activity = this;

		findViews();
		setListeners();
		initData();
	}

	/**
	 * Guards against a null dialog even after ensureLoadingDialog.
	 */
	private void showLoadingDialog(String content) {
		ensureLoadingDialog();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setProgressText(content);
		}
	}

	private void findViews() {
		this.submitButton = (Button) findViewById(R.id.btn_submit);
		this.oldPasswordEdit = (EditText) findViewById(R.id.et_password1);
		this.newPasswordEdit = (EditText) findViewById(R.id.et_password2);
		this.confirmPasswordEdit = (EditText) findViewById(R.id.et_re_password2);
	}

	private void setListeners() {
		this.submitButton.setOnClickListener(this);
	}

	private void initData() {
		titleView.setText("设置密码");
		phone = getIntent().getStringExtra("phone_number");
	}

	/**
	 * Only the first failing rule is toasted, in this order: old password empty, new password
	 * fails `isValidPassword`, confirmation differs. The old password is trimmed for the empty
	 * check, but neither new field is trimmed, so a trailing space makes them count as different.
	 */
	private boolean checkInput() {
		boolean isValid = false;
		String old = oldPasswordEdit.getText().toString().trim();
		String newPwd = newPasswordEdit.getText().toString();
		String newPwdConfirm = confirmPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(old)) {
			Toast.makeText(activity, R.string.resetinfo_old_pwd_is_null,
					Toast.LENGTH_SHORT).show();
		} else if (!AppUtils.isValidPassword(newPwd)) {
			Toast.makeText(activity, R.string.resetinfo_pwd_according_rule,
					Toast.LENGTH_SHORT).show();
		} else if (!newPwdConfirm.equals(newPwd)) {
			Toast.makeText(activity, R.string.resetinfo_new_pwd_is_different,
					Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * 实例化dialog（如果需要）和相关配置
	 */
	private void ensureLoadingDialog() {
		// The dialog is built once and reused. Unlike the transfer screen, no cancel listener is
		// set, so cancelling only closes the dialog.
		if (dialog == null)
			dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	/**
	 * Sets title and icons and routes their clicks to `onClick`. `initData`, which runs after
	 * `super.onCreate`, sets the title text again.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.cinema_shows);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);

		rightIcon.setImageResource(R.drawable.comment_scr);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		// Clearing the field means any later `ensureLoadingDialog` call builds a new dialog.
		dialog = null;
		super.onDestroy();

	}

	@Override
	public void onScrollChanged(int scrollY) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Clicks are debounced with the shared `secureMode` flag. Validation runs only when
			// the flag was clear, and the task starts only if validation passes.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (checkInput()) {
					new SetPasswordTask().execute(new String[0]);
				}

			}
			break;
		case R.id.iv_leftIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				finish();
			}
			break;
		}

	}

	/**
	 * The `String...` overload does the work. The `Object[]` override forwards to it and
	 * `onPostExecute` casts the result back to `BaseResult`. The field texts are read at the
	 * moment the background call runs.
	 */
	class SetPasswordTask extends BaseAsyncTask {
		protected BaseResult doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId",
					RepositoryManager.getInstance()
							.getUserRepository(activity).getLoginUserInfo().userId);
			map.put("userPwd", newPasswordEdit.getText().toString());
			map.put("olduserPwd", oldPasswordEdit.getText().toString());
			return CinemaApi.changePassword(activity, map);
		}

		protected void handleResult(BaseResult data) {
			onSetPasswordResult(data, "");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object data) {
			handleResult((BaseResult) data);
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is skipped when the activity is already finishing.
			if (!isFinishing())
				showLoadingDialog(activity.getString(R.string.sending_msg));
		}
	}

	/**
	 * `password` is always an empty string from the task, so the toast shows the server's reason
	 * on both success and failure. A null result shows the generic failure text.
	 */
	public void onSetPasswordResult(BaseResult data, String password) {

		dismissDialog();
		boolean hasValidResult = false;
		String msg = getString(R.string.str_operation_failed);
		if (data != null) {
			String result = data.result;
			if ("00".equals(result)) {
				hasValidResult = true;
				if (!TextUtils.isEmpty(password))
					msg = password;
				else
					msg = data.reason;
			} else {
				msg = data.reason;
			}
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

		if (hasValidResult) {
			Toast.makeText(activity,
					"设置密码后，您可以使用手机号+密码登录，请牢记", Toast.LENGTH_SHORT)
					.show();
			// Saves the phone from the intent with the new password as read from the field now,
			// and not a copy taken when the request was sent.
			RepositoryManager
					.getInstance()
					.getUserRepository(activity)
					.saveAccountAndPassword(phone,
							newPasswordEdit.getText().toString());
			finish();
		}
	}

	@Override
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
