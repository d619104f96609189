/*
 * Confirms a coin transfer with an SMS code: it shows the user's phone number, lets the user
 * request a code and submit it, and returns RESULT_OK only after the server answers with result
 * "00". The resend button starts SendVerifyCodeTask along with a VerifCodeCountdown thread that is
 * given this activity, and countdownHandler turns the arg1 of each incoming message into the
 * button label. The next button runs CheckVerifyCodeTask behind a cancelable progress dialog.
 * Back, the title-bar icon and a successful check all leave through exitPage, so hiding the
 * keyboard and setting the result code happen in one place.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskListener;

public class CoinTransConfirmAct extends BaseActivity2 implements View.OnClickListener {
	private final static String TAG = CoinTransConfirmAct.class.getSimpleName();

	Activity activity;
	
	private String phoneNumber;
	
	private TextView phoneView;
	
	EditText codeInput;
	Button resendButton;
	
	private Button nextButton;
	
	InputMethodManager inputMethodManager;
	
	ProgressDialog progressDialog;
	
	volatile boolean isActive;
	
	/**
	 * While arg1 is positive it is formatted into verif_code_alive_time as the remaining count
	 * (for example, arg1 = 42 shows the text for 42). At zero or below, the button becomes
	 * clickable again with the get-code label, which undoes the setClickable(false) done on click.
	 */
	Handler countdownHandler = new Handler() {
		public final void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				resendButton.setText(getString(R.string.verif_code_alive_time, msg.arg1));
			} else {
				resendButton.setClickable(true);
				resendButton.setText(R.string.str_get_verif_code);
			}
		};
	};
	
	/**
	 * Set only after a "00" verify result. exitPage reads it to decide whether the caller gets
	 * RESULT_OK; otherwise the result is left at its default.
	 */
	boolean transSucceeded = false;
	
	final void exitPage() {
		// inputMethodManager is assigned only by the delayed runnable in onCreate, so it is still
		// null if the user leaves within the first second.
		if ((null != inputMethodManager) && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		}
		
		if (transSucceeded) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		exitPage();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_leftIcon:
			exitPage();
			break;
		
		case R.id.btn_verifCodeAliveTime:
			// Stays unclickable until countdownHandler gets a message with arg1 at or below zero,
			// so repeated taps cannot request several codes.
			resendButton.setClickable(false);
			String phone = phoneNumber;
			SendVerifyCodeTask task = new SendVerifyCodeTask(activity, new TaskListener(){

				@Override
				public final void onPreExecute() {
					// The countdown starts as the request begins, whatever the outcome of sending
					// turns out to be.
					new Thread(new VerifCodeCountdown(CoinTransConfirmAct.this)).start();
				}

				@Override
				public final void onPostExecute(Object obj) {
					BaseResult result = (BaseResult) obj;
					// A null result gets a generic failure text; otherwise the server's reason is
					// shown, whether sending succeeded or failed.
					String tipText = (result != null ? result.reason : getString(R.string.str_operation_failed));
					Toast.makeText(activity,
							tipText,
							Toast.LENGTH_SHORT).show();
				}
				
			});
			
			task.execute(phone, "");
			break;
			
		case R.id.btn_next:
			String code = codeInput.getText().toString();
			// An empty code is rejected here, before any request is started.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(activity, R.string.login_inputCode_is_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			final CheckVerifyCodeTask verifyTask = new CheckVerifyCodeTask(activity);
			verifyTask.setListener(new TaskListener(){

				@Override
				public final void onPreExecute() {
					if (!isFinishing()) {
						// Dismissing any earlier dialog first keeps a second tap on next from
						// stacking dialogs.
						if (null != progressDialog){
							progressDialog.dismiss();
						}
						progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.sending_msg), true, true);
						progressDialog.setCancelable(true);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog, for example with back, also cancels the
								// running verify task.
								verifyTask.cancel(true);
							}
						});
					}
				}

				@Override
				public final void onPostExecute(Object obj) {
					BaseResult result = (BaseResult) obj;
					// The dialog is touched only while the activity is not finishing.
					if (!isFinishing()){
						if (null != progressDialog){
							progressDialog.dismiss();
						}
					}
					String tipText = getString(R.string.str_operation_failed);
					boolean succ = false;
					if (result != null) {
						tipText = result.reason;
						// Only the exact string "00" counts as success. For example, "01" or a
						// null result keeps the page open and shows a toast with the reason or the
						// generic text.
						succ = "00".equals(result.result);
					}
					if (succ) {
						transSucceeded = true;
						exitPage();
					} else {
						Toast.makeText(activity, tipText, Toast.LENGTH_SHORT)
						.show();
					}
				}
			});
			verifyTask.execute(phoneNumber, code, "");
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.coin_trans_confirm_act);
		super.onCreate(savedInstanceState);
		activity = this;

		phoneView = (TextView) findViewById(R.id.tv_phoneNum);
		
		codeInput = (EditText) findViewById(R.id.et_verifCode);
		resendButton = (Button) findViewById(R.id.btn_verifCodeAliveTime);
		nextButton = (Button) findViewById(R.id.btn_next);
		
		resendButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		titleView.setText("");
		
		RepositoryManager.getInstance();
		// The phone number is first taken from the order repository's user info, then overwritten
		// by the login user info when that exists, so the login phone wins when both are present.
		// If neither exists, phoneNumber stays null and both tasks receive null.
		UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
		if (userInfo != null) {
			phoneNumber = userInfo.tel;
			phoneView.setText("\u624b\u673a\u53f7\u7801\uff1a" + userInfo.tel);
		}
		
		TextUtils.isEmpty(phoneNumber);
		RepositoryManager.getInstance();
		LoginUserInfo info = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
		if (info != null) {
			phoneNumber = info.userPhone;
			phoneView.setText("\u624b\u673a\u53f7\u7801\uff1a" + info.userPhone);
		}
		
		//show sms input keyboard as default
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs one second after onCreate. It forces the keyboard open for the code field
				// and is the only place inputMethodManager gets its value.
				inputMethodManager = (InputMethodManager) getSystemService(CoinTransConfirmAct.this.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 1000);
	}

	@Override
	protected void onStop() {
		isActive = false;
		super.onStop();
	}
	
	
}
