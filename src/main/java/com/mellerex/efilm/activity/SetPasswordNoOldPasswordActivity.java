/*
 * Lets a user whose account has no password set one without entering an old one. onCreate loads
 * the layout, finds the views, wires the submit button and fills a locked phone field from the
 * intent extras phone_number and user_id. A submit tap passes the app-wide secureMode guard, then
 * checkInput, then submitPassword. submitPassword runs SetPasswordTask with userId and the new
 * password and handles the reply in its callback. On a "00" reply the cached session is marked as
 * having a password and the screen closes.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SetPasswordTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyScrollView;
import com.mellerex.util.AppUtils;

public class SetPasswordNoOldPasswordActivity extends BaseActivity2 implements
		View.OnClickListener, MyScrollView.ScrollListener {

	private static final String TAG = SetPasswordNoOldPasswordActivity.class.getSimpleName();
	String phoneNumber;
	String userId;

	private Activity activity;

	private EditText phoneEditText;
	private EditText passwordEditText;
	private EditText password2EditText;

	private Button submitButton;

	/**
	 * Uses the single dialog made by ensureDialog. A dialog already on screen is dismissed and
	 * shown again, and the progress text is set after show().
	 */
	private void showLoadingDialog(String msg) {
		ensureDialog();
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setProgressText(msg);
		}
	}

	private void findViews() {
		submitButton = (Button) findViewById(R.id.btn_submit);
		phoneEditText = (EditText) findViewById(R.id.et_phoneNum);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		password2EditText = (EditText) findViewById(R.id.et_password2);

	}

	private void setListeners() {
		submitButton.setOnClickListener(this);

	}

	/**
	 * Replaces the title text with a fixed string. The phone field only displays the number passed
	 * in and is made unfocusable, so it cannot be typed into.
	 */
	private void initData() {
		titleView.setText("设置密码");
		userId = getIntent().getStringExtra("user_id");
		phoneNumber = getIntent().getStringExtra("phone_number");
		phoneEditText.setText(phoneNumber);
		phoneEditText.setFocusable(false);
	}

	/**
	 * Checks the rule first and the match second, so at most one toast appears. For example, if
	 * the first entry passes AppUtils.isValidPassword and the second differs by one character, the
	 * result is false with the "different" message. The confirmation field is never checked
	 * against the rule on its own; being equal to a valid first entry is enough.
	 */
	private boolean checkInput() {

		String nPwd1 = passwordEditText.getText().toString();
		String nPwd2 = password2EditText.getText().toString();

		if (!AppUtils.isValidPassword(nPwd1)) {
			Toast.makeText(activity, R.string.resetinfo_pwd_according_rule, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!nPwd2.equals(nPwd1)) {
			Toast.makeText(activity, R.string.resetinfo_new_pwd_is_different, Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		return true;
	}

	private void submitPassword() {

		SetPasswordTask setPasswordTask = new SetPasswordTask(activity);
		setPasswordTask.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {
				showLoadingDialog("正在修改中。。。");
			}

			@Override
			public void onPostExecute(Object o) {
				onPostExecute((BaseResult) o);
			}

			// Reached through the cast in the overload above. The dialog is always dismissed
			// first. A null result shows nothing and leaves the screen open, while any code other
			// than "00" shows the server's reason.
			public void onPostExecute(BaseResult result) {
				dismissDialog();
				if (result != null && "00".equals(result.result)) {
					Toast.makeText(activity, "设置密码后，您可以使用手机号+密码登录，请牢记",
							Toast.LENGTH_SHORT).show();
					// Sets hasPwd to "1" on the in-memory session info, so code that later reads
					// it sees that a password now exists.
					RepositoryManager.getInstance()
							.getUserRepository(activity).getSessionInfo().hasPwd = "1";
					finish();
				} else if (result != null && !"00".equals(result.result)) {
					Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT)
							.show();
				}
				
			}
		});

		// Arguments go in the order userId, then new password; the confirmation field is not sent.
		setPasswordTask.execute(new String[] { userId, passwordEditText.getText()
				.toString() });
	}

	/**
	 * Creates the dialog at most once per activity instance. It can be cancelled with Back but not
	 * by touching outside it.
	 */
	private void ensureDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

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
	public void onScrollChanged(int scrollY) {
	}

	@Override
	public void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {

		// Both actions are gated by the app-wide secureMode flag. The first tap sets it and posts
		// message 1000 to resetHandler after 500 ms, and any tap arriving while the flag is true
		// is ignored.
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
				// The guard is taken even when validation fails, so a second tap right after an
				// error toast is also dropped.
				if (checkInput()) {
					submitPassword();
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Order matters: findViewById needs the layout, listeners need the found views, and
		// initData writes into phoneEditText and titleView.
		setContentView(R.layout.set_password_no_oldpassword);

		super.onCreate(bundle);

		// Kept as the context for the toasts and for SetPasswordTask.
		activity = this;

		findViews();

		setListeners();

		initData();

	}

	@Override
	protected void onDestroy() {
		// Dismissed before the reference is cleared, so a dialog still on screen is not left
		// attached to the destroyed activity.
		dismissDialog();
		dialog = null;
		super.onDestroy();
	}

}
