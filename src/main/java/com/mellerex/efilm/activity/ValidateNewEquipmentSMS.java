/*
 * Asks the user to confirm a new device with an SMS code sent to the account passed in the Intent.
 * The get-code button checks the number and the network, sends the code through SendVerifyCodeTask
 * and starts a countdown thread that posts one message per second to countdownHandler, which
 * updates the button text and unlocks it at the end. The validate button sends a type "3" login
 * with the account and the typed code. On success the session and user info are stored, auto login
 * is turned on, a broadcast goes to MainIndex's action, and MainIndex is opened before this
 * activity finishes.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UserInfoSyncTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;

/**
 * 验证新设备短信验证码
 */
public class ValidateNewEquipmentSMS extends BaseActivity2 implements View.OnClickListener {
	
	/*
	 * 验证码倒计时 handler
	 */
	private Handler countdownHandler = new Handler(){
		// If arg1 is above zero, the remaining seconds are shown; 0 and the final -1 both make the
		// button clickable again with its normal label. Messages are ignored once the activity is
		// finishing.
		@Override
		public void handleMessage(Message msg) {
			if(activity!=null && !activity.isFinishing()){
				if(msg.arg1>0){
					getCodeButton.setText(getString(R.string.verif_code_alive_time,msg.arg1));
				}else{
					getCodeButton.setClickable(true);
					getCodeButton.setText(R.string.str_get_verif_code);	
				}
				// String.valueOf on a null obj gives the text "null", so countdown messages, which
				// carry no obj, never change the label here; only a message with non-empty obj
				// text does.
				if(String.valueOf(msg.obj) != null  && !String.valueOf(msg.obj).equals("null") && !String.valueOf(msg.obj).equals("")){
					getCodeButton.setText(String.valueOf(msg.obj));
				}
					
			}
		}
	};
	EfilmApplication app = null;
	Button getCodeButton,validateButton;
	EditText codeInput;
	TextView accountText;
	String account;
	private Activity activity;
	private LoginTask loginTask;
	private boolean saveAccount; // 保存用户账号
	
	/**
	 * Shared between the UI thread and the countdown thread; the CountdownTask constructor sets it
	 * true and the thread sets it false when time runs out.
	 */
	private volatile boolean countingDown;

	/**
	 * 处理验证结果
	 */
	private void handleLoginResult(LoginResult result) {
		dismissDialog();
		
		String message = getString(R.string.str_login_faild);
		boolean isSuccess = false;
		if (result != null) {
			// The server's reason replaces the generic text whenever a result exists, even on
			// failure.
			message = result.reason;
			if ("00".equals(result.result)) {
				isSuccess = true;
				app.lastActiveTime = System.currentTimeMillis();
				app.needUpdate = true;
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
				
				// The remember-account setting is stored from saveAccount, and when it is true the
				// phone number is saved with an empty password.
				RepositoryManager.getInstance().getSettingsRepository(activity).setSaveAccount(saveAccount);
				if (saveAccount) {
					RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword(userInfo.userPhone, "");
				}
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(userInfo);
				RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(true);
				// A separate sync task is started with the new user id and runs on its own while
				// this activity finishes.
				new UserInfoSyncTask(activity).execute(result.sessionInfo.userId);
				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();
				// The broadcast on MainIndex.setMoreIconAction is sent before MainIndex is opened.
				Intent intent = new Intent(MainIndex.setMoreIconAction); 
				activity.sendBroadcast(intent);//发送广播
				openMainIndex();
				hideKeyboard();
				activity.finish();
			} else {
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword("", "");
			}
		}
		if (!isSuccess) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgress(String progressText) {
		// ensureDialog creates the LoadingDialog on first use; a dialog that is already visible is
		// dismissed and shown again with the new text.
		ensureDialog();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
		dialog.setProgressText(progressText);
	}

	private void findViews() {
		// The title bar is set up here so titleView and leftIcon are ready before setListeners and
		// initData use them.
		super.initTitleBar();
		accountText = (TextView)findViewById(R.id.tv_account);
		codeInput = (EditText)findViewById(R.id.et_get_sms_pw);
		getCodeButton = (Button)findViewById(R.id.b_get_sms_pw);
		validateButton = (Button)findViewById(R.id.b_do_validate);
	}

	private void setListeners() {
		getCodeButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
	}

	/**
	 * 在初始化当前activity中进行调用
	 */
	private void initData() {
		titleView.setText("验证");
		Intent intent = getIntent();
		if (intent != null) {
			account = intent.getStringExtra("account");
			accountText.setText("账号:"+account);
		}
		app = (EfilmApplication) activity.getApplicationContext();
		// Always true here, so a successful validation always turns on remember-account and saves
		// the phone number.
		saveAccount = true;
	}

	private boolean checkCodeInput() {
		boolean hasCode = false;
		// Only emptiness is checked; the code's format is left to the server.
		if (TextUtils.isEmpty(codeInput.getText().toString())) {
			Toast.makeText(activity, getText(R.string.login_inputCode_is_null), Toast.LENGTH_SHORT).show();
		} else {
			hasCode = true;
		}
		return hasCode;
	}

	private void ensureDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// Only the login task is cancelled; the verify-code task is not held in a field and so is
		// not reached by this listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (loginTask != null && !loginTask.isCancelled()) {
					loginTask.cancel(true);
				}
			}
		});
	}

	private void requestValidate() {
		loginTask = new LoginTask(activity);
		loginTask.setCallback(new LoginTask.LoginCallback() {
			@Override
			public void onPostExecute(LoginResult result) {
				handleLoginResult(result);
				// Runs after handleLoginResult whether the login succeeded or failed, so the last
				// login type is recorded as "3" either way.
				RepositoryManager.getInstance().getUserRepository(activity).saveLastLoginType("3");
			}

			@Override
			public void onPreExecute() {
				if (!activity.isFinishing()) {
					showProgress(activity.getString(R.string.sending_msg));
				}
			}
		});
		// Arguments are subscriber id, "0", "0", type "3", the account, an empty password, the
		// typed code, an empty value, the IMEI and an empty value.
		loginTask.execute(DeviceInfo.getSubscriberId(activity),
				"0","0",
				"3", account, "",codeInput.getText().toString(), "", DeviceInfo.getImei(activity),"");
	}
	/*
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		}
	}
	
	public void sendVerifyCode(String phoneNumber){
		
		 // Empty and malformed numbers are rejected with different toasts before anything is sent.
		 if(TextUtils.isEmpty(phoneNumber)){
			Toast.makeText(activity, R.string.resetinfo_old_pwd_is_null, Toast.LENGTH_SHORT).show();
		}else if (!AppUtils.isValidPhone(phoneNumber)){
			Toast.makeText(activity, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
		}else {
			// The button stays unclickable until countdownHandler receives an arg1 of zero or
			// less.
			getCodeButton.setClickable(false);
			new SendVerifyCodeTask(activity, new TaskCallback()  {
				@Override
				public void onPreExecute() {
					// The countdown starts when the request starts, not when it succeeds, so the
					// button stays locked for the full minute whatever the result.
					new Thread(new CountdownTask()).start();
				}
				
				@Override
				public void onPostExecute(Object result) {
					deliverResult((BaseResult) result);
				}
	
				public void deliverResult(BaseResult result) {
					// A null result shows the generic failure text; otherwise the server's reason
					// is shown whether or not the code was sent.
					String message = (result != null) ? result.reason : getString(R.string.str_operation_failed);
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();		
				}
				
				
			}).execute(phoneNumber,"3");
		}
	}
	
	private class CountdownTask implements Runnable{

		int secondsLeft ;
		
		public CountdownTask(){
			countingDown = true;
			secondsLeft = 60 ;
		}
		
		@Override
		public void run() {
			// Messages with arg1 60, 59, ... 0 are sent one second apart, which unlocks the button
			// when 0 arrives about 60 seconds in. After the next sleep the count reaches -1, the
			// loop stops and a final -1 message repeats the unlock.
			while(countingDown){
				Message msg = new Message();
				msg.arg1 = secondsLeft ;
				countdownHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only printed and the loop goes on, so it does not cut the
					// countdown short.
					e.printStackTrace();
				}
				if(--secondsLeft < 0){
					countingDown = false ;
				 }
			}
			Message msg = new Message();
			msg.arg1 = -1 ;
			countdownHandler.sendMessage(msg);
		}
	}
	
	/*
	 * 验证成功之后，跳转到主界面
	 */
	public void openMainIndex() {
		Intent intent = new Intent(activity, MainIndex.class);
		// The extras ask MainIndex to refresh, mark the remote login and select the tab_find tab.
		intent.putExtra("request_flag_refresh", true);
		intent.putExtra("request_remote_login", true);
		intent.putExtra("request_flag_index_main", R.id.tab_find);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// The same application-wide secureMode guard as the other screens: repeat taps are
			// ignored while it is set, and a message with what 1000 is posted to resetHandler 500
			// ms later.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				onBackPressed(); // 返回上一级 
			}
			break;
		case R.id.b_get_sms_pw: // 发送短信验证码到账号,请求后倒计时1分钟
			// The number checked is the account taken from the Intent, not any typed input.
			if (!AppUtils.isValidPhone(account)) {
				Toast.makeText(activity, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
			} else {
				if (!NetworkUtil.isNetworkConnected(activity)) {
					Toast.makeText(activity, R.string.alert_dialog_net_fail, Toast.LENGTH_SHORT).show();
				} else {
					sendVerifyCode(account);	
				}
			}
			break;
		case R.id.b_do_validate:
			// 判断是否已输入短信验证码
			if(checkCodeInput()){
				// 请求验证(新设备)
				if (!NetworkUtil.isNetworkConnected(activity)) {
					Toast.makeText(activity, R.string.alert_dialog_net_fail, Toast.LENGTH_SHORT).show();
				} else {
					requestValidate();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_equipment_validate);
		activity = this;
		findViews();
		setListeners();
		initData();
	}
}
