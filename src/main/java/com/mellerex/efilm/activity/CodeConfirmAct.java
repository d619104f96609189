/*
 * Lets the user confirm the phone number on file by entering an SMS verification code, and
 * finishes with RESULT_OK once the server accepts it. On start it reads the number from the user
 * cache, shows it, opens the keyboard after a delay and registers an SMS observer that fills the
 * code field. Requesting a code runs SendVerifyCodeTask and starts a background countdown thread
 * that updates the request view through countdownHandler. The shared counting flag ties these
 * together: the countdown loop runs while it is true, and an arriving SMS, closing the page or
 * onDestroy set it false. Submitting runs CheckVerifyCodeTask under a cancelable loading dialog.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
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

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager2.UserInfoCache;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.util.Logger2;

/**
 * 手机验证界面
 * 
 */
public class CodeConfirmAct extends BaseActivity2 implements View.OnClickListener {

	private static final String TAG = CodeConfirmAct.class.getSimpleName();
	
	private Activity activity;
	private EfilmApplication app = null;
	
	private TextView phoneNumView;
	private EditText codeInput;
	private UnderlineView verifyView;
	private Button nextButton;
	
	private LoadingDialog loadingDialog;
	
	private CheckVerifyCodeTask	checkTask;
	
	private SmsObserver smsObserver;

	private String phoneNum;

	/** 软键盘管理 */
	private InputMethodManager inputMethodManager;

	/**
	 * Written by the UI thread and read by the countdown thread, so clearing it stops the loop
	 * within about one second.
	 */
	private boolean counting; // 倒计时线程是否执行中
	private boolean verifySuccess = false;
	/**
	 * Runs on the UI thread with counts from CountdownRunnable: a positive count shows the
	 * remaining seconds, while 0 or -1 re-enables the view that requestVerifyCode disabled.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				verifyView.setText(getString(R.string.verif_code_alive_time, msg.arg1));
			} else {
				verifyView.setClickable(true);
				verifyView.setText(R.string.str_get_verif_code);
			}
		}
	};

	private void showLoadingDialog(String progressText) {
		setupLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(progressText);
	}
	
	private void findViews() {
		phoneNumView = (TextView)findViewById(R.id.tv_phoneNum);
		codeInput = (EditText)findViewById(R.id.et_verifCode_forSms);
		verifyView = (UnderlineView)findViewById(R.id.ulv_getVerify);
		nextButton = (Button)findViewById(R.id.btn_next);
	}	
	
	private void setListeners() {
		verifyView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * 经软键盘弹出，弹出需要一定时间，需要延迟一段时间，以便光标显示在输入框
	 */
	private void showSoftInputDelayed() {
		// The delay is 1000 ms, and inputMethodManager is assigned only when this runs, so
		// hideSoftInput does nothing before then because of its null check.
		new android.os.Handler().postDelayed(new Runnable() {
			public void run() {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 1000);
	}
	
	/**
	 * 初始化验证码观察器
	 */
	private void initSmsObserver() {
		// The handler forwards msg.obj, the code read from the SMS, into the input field and
		// clears counting, which ends the countdown and so re-enables the request view.
		smsObserver = new SmsObserver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Logger2.debug("dev_debug", "handleMessage");
				try {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (msg == null)
								return;
							if (codeInput != null) {
								codeInput.setText(String.valueOf(msg.obj));
								counting = false;
							}
						}
					});
				} catch (Exception e) {
					Logger2.debug("dev_e", e.getMessage());
				}
			}
		}, activity);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		initSmsObserver();
		// With no cached user there is no number to verify, so the page closes at once.
		UserInfoCache orderRepo = RepositoryManager.getInstance().getOrderRepository(activity);
		UserInfo orderModel = orderRepo.getUserInfo();
		if(orderModel == null) {
			Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
			closeActivity();
		} else {
	        phoneNum = orderModel.tel;// 用户账号，手机号码
	        phoneNumView.setText(orderModel.tel);
	        showSoftInputDelayed();
		}

	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
        if(inputMethodManager != null && inputMethodManager.isActive()) {
    		inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }
	
	/**
	 * 关闭页面
	 */
	private void closeActivity() {
        hideSoftInput();
        // Only a code accepted in the check task's callback sets verifySuccess, so the caller sees
        // RESULT_OK only after a confirmed code.
        if(verifySuccess) setResult(Activity.RESULT_OK);
        counting = false;
        if(smsObserver != null) {
        	// The observer is nulled after unregistering, so the same check in onDestroy skips a
        	// second unregister.
        	smsObserver.unregister();
        	smsObserver = null;
        }
        CodeConfirmAct.this.finish();
	}
	
	private void setupLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// Backing out of the loading dialog cancels a running check task.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (checkTask != null && !checkTask.isCancelled()) 
					checkTask.cancel(true);
			}
		});
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText("手机验证");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void requestVerifyCode() {
		// Stays unclickable until the countdown reaches 0 and countdownHandler turns clicks back
		// on.
		verifyView.setClickable(false);
		new SendVerifyCodeTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A new thread is started on each request, and each one resets the shared
						// counter to 60 through the CountdownRunnable constructor.
						countdownThread = new Thread(new CountdownRunnable());
						countdownThread.start();
					}
				});
			}

			public void onResult(BaseResult result) {
				String msg = (result != null) ? result.reason : getString(R.string.str_operation_failed);
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPostExecute(Object result) {
				onResult((BaseResult) result);
			}
		}).execute(phoneNum, "");
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	Thread countdownThread;
	private class CountdownRunnable implements Runnable {
		int	seconds;

		/**
		 * Setting counting here, before the thread starts, keeps the loop from exiting at once
		 * after an earlier stop.
		 */
		public CountdownRunnable() {
			counting = true;
			seconds = 60;
		}

		@Override
		public synchronized void run() {
			try {
				// Example: it posts 60, 59, and so on down to 0 at one-second steps; then seconds
				// becomes -1, the loop ends, and a final -1 is posted.
				while (counting) {
					Message msg = new Message();
					msg.arg1 = seconds;
					countdownHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					seconds--;
					if (seconds < 0) {
						counting = false;
					}
				}
				Message msg = new Message();
				msg.arg1 = -1;
				countdownHandler.sendMessage(msg);
				
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.iv_leftIcon:
			closeActivity();
			break;
			
		case R.id.ulv_getVerify: // 获取验证码
			// secureMode is an application-wide flag: while it is set, further taps on these views
			// are ignored. A what=1000 message is queued on resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				requestVerifyCode();
			}
			break;

		case R.id.btn_next: // 下一步
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				
				hideSoftInput();
				String verifCode = codeInput.getText().toString();
				if (TextUtils.isEmpty(verifCode)) {
					Toast.makeText(activity, R.string.login_inputCode_is_null, Toast.LENGTH_SHORT).show();
					break;
				}
				checkTask = new CheckVerifyCodeTask(activity);
				checkTask.setListener(new TaskCallback() {

					@Override
					public void onPreExecute() {
						if(!isFinishing())
							showLoadingDialog(activity.getString(R.string.sending_msg));
					}

					public void onResult(BaseResult result) {
						dismissDialog();
						
						String msg = getString(R.string.str_operation_failed);
				    	boolean success = false;
				    	if (result != null) {
				    		msg = result.reason;
				    		// Only a result code of "00" counts as success. A null result keeps
				    		// the generic failure text.
				    		success = "00".equals(result.result); 
				    	}
				    	if (success) {
				    		// Before closing, success records the active time, flags needUpdate
				    		// and fires VerifyCodeConfigTask without waiting for it.
				    		app.lastActiveTime = System.currentTimeMillis();
				    		app.needUpdate = true;
				    		new VerifyCodeConfigTask(activity).execute(new String[] {});
				    		verifySuccess = true;
				    		hideSoftInput();
				    		closeActivity();
				    	} else {
				    		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				    	}
					}

					@Override
					public void onPostExecute(Object result) {
						onResult((BaseResult) result);
					}
				});
				checkTask.execute(phoneNum, verifCode, "");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.coin_trans_confirm_act);
		super.onCreate(savedInstanceState);

		activity = this;
		app = (EfilmApplication)activity.getApplicationContext();
		
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		counting = false;
		if(smsObserver != null) {
			smsObserver.unregister();
			smsObserver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		hideSoftInput();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
