/*
 * Asks a user who has no login password whether to set one, with buttons to submit or cancel.
 * onCreate loads the layout, finds the views, wires both buttons and shows a prompt built from the
 * phone_number extra; user_id is kept for the request. Submit passes the secureMode guard and
 * checkInput before SetPasswordTask runs with userId and the first password field. A "00" reply
 * closes the screen after a toast. Cancel and the back icon close it straight away.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.SetPasswordTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyScrollView;
import com.mellerex.util.AppUtils;

public class SetPasswordNoOldPasswordWhenExitActivity extends BaseActivity2
		implements View.OnClickListener, MyScrollView.ScrollListener {

	private static final String TAG = SetPasswordNoOldPasswordWhenExitActivity.class.getSimpleName();
	private String phoneNumber;
	private String userId;

	private Activity activity;

	private TextView tipTextView;
	private EditText newPassword1EditText;
	private EditText newPassword2EditText;

	private Button submitButton;
	private Button cancelButton;

	/**
	 * Shows the lazily created LoadingDialog, dismissing it first if it is already up. The text is
	 * set after show().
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
		cancelButton = (Button) findViewById(R.id.btn_cancel_submit);
		newPassword1EditText = (EditText) findViewById(R.id.et_new_password1);
		newPassword2EditText = (EditText) findViewById(R.id.et_new_password2);
		tipTextView = (TextView) findViewById(R.id.tv_tip);

	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	/**
	 * Fixes the title text and builds the question from phoneNumber. Neither value is editable on
	 * this screen.
	 */
	private void initData() {
		titleView.setText("设置密码");
		phoneNumber = getIntent().getStringExtra("phone_number");
		userId = getIntent().getStringExtra("user_id");
		tipTextView.setText("你好" + phoneNumber + "，你暂未设置登录密码，是否设置登录密码？");
	}

	/**
	 * The first field must pass AppUtils.isValidPassword before the second is compared with it.
	 * Each failure shows its own toast and returns false, so an invalid first entry never reaches
	 * the match check.
	 */
	private boolean checkInput() {

		String nPwd1 = newPassword1EditText.getText().toString();
		String nPwd2 = newPassword2EditText.getText().toString();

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

			// Dismisses the dialog on every reply. A null reply leaves the screen open with no
			// message. A non-"00" code shows the reason text from the server, and "00" finishes
			// the activity.
			public void onPostExecute(BaseResult basic) {
				dismissDialog();
				if (basic != null && "00".equals(basic.result)) {
					Toast.makeText(activity, "设置密码后，您可以使用手机号+密码登录，请牢记",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (basic != null && !"00".equals(basic.result)) {
					Toast.makeText(activity, basic.reason, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Sends userId and the first password field, in that order; the second field served only
		// for the match check.
		setPasswordTask.execute(new String[] { userId, newPassword1EditText
				.getText().toString() });
	}
	/**
	 * Builds the dialog once and reapplies the same cancel rules on each call: Back cancels it,
	 * touching outside does not.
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

		// Every branch except default shares one guard. The first tap sets secureMode and posts
		// message 1000 to resetHandler after 500 ms, and taps made while the flag is true do
		// nothing.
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
				// A failed check still leaves secureMode set, so an immediate retry tap is
				// ignored.
				if (checkInput()) {
					submitPassword();
				}
			}

			break;
		// Cancel closes the screen without sending anything, under the same guard as submit.
		case R.id.btn_cancel_submit:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The layout must be set before findViews, the buttons must be found before setListeners,
		// and initData writes into tipTextView and titleView.
		setContentView(R.layout.set_password_no_oldpassword_when_exit);

		super.onCreate(bundle);

		activity = this;

		findViews();

		setListeners();

		initData();

	}

	@Override
	protected void onDestroy() {
		// Dismisses a visible dialog before dropping the reference, so it does not outlive the
		// activity's window.
		dismissDialog();
		dialog = null;
		super.onDestroy();
	}

}
