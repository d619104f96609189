/*
 * Hosts a two-page login screen, SMS code on page 0 and password on page 1, and runs the password
 * login round trip. submitLogin checks the phone and password, then starts a LoginTask. Its
 * callback shows a cancellable loading dialog whose cancel also cancels that task, and later hands
 * the result to handleLoginResult. On a "00" result the session and user info are stored, a
 * login-success broadcast is sent and the screen finishes. It either opens MainIndex (remote
 * login) or returns an isLogin extra to the caller. Two receivers let other screens close this
 * activity.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.fragment.LoginByCheckcodeFragment;
import com.mellerex.efilm.activity.fragment.LoginFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.LoginTask.LoginCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity2 implements OnClickListener {

	private ImageView saveAccountCheck;
	private EditText phoneInput;
	private EditText pwdInput;
	private boolean saveAccount;
	private boolean remoteLogin;
	private Activity activity;
	private LoadingDialog loadingDialog;
	private boolean pending= false;
	private int requestCode;
	private RelativeLayout smsLoginTab,pwdLoginTab;
	private ViewPager viewPager;
	private TextView tip1Text,tip2Text;
	private ImageView tip1Icon,tip2Icon;

	/**
	 * Success is only result code "00". A null result shows the generic failure string; any other
	 * code shows result.reason and wipes the stored account and password with empty strings.
	 */
	private void handleLoginResult(LoginResult result) {
		boolean success = false;
		dismissDialog();
		String failReason = getString(R.string.str_login_faild);
		if (result != null) {
			failReason = result.reason;
			if ("00".equals(result.result)) {
				success = true;
				// The session is saved before the LoginUserInfo copy below is built from the same
				// sessionInfo fields; account is set equal to the phone number.
				RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(result.sessionInfo);
				LoginUserInfo info = new LoginUserInfo();
				info.userId = result.sessionInfo.userId;
				info.userLevel = result.sessionInfo.userLevel;
				info.userPhone = result.sessionInfo.userPhone;
				info.account = info.userPhone;
				info.cityCode = result.sessionInfo.cityCode;
				info.deviceNo = result.sessionInfo.deviceNo;
				info.provCode = result.sessionInfo.provCode;
				JumpHelper.syncPushSubscription(activity, info);
				
				JumpHelper.applyLoginInfo(activity, info);
				RepositoryManager.getInstance().getSettingsRepository(activity).setSaveAccount(saveAccount);
				if (saveAccount) {
					// The password is read from the input field, not from the result, so it is
					// whatever the user typed and validateInput left in place.
					RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword(info.userPhone, pwdInput.getText().toString());
				}
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(info);
				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();
				Intent loginsucceed = new Intent(
						MainIndex.ACTION_LOGIN_SUCCESS);
				// Sent after all repositories are updated, so receivers of ACTION_LOGIN_SUCCESS
				// can read the new user data.
				activity.sendBroadcast(loginsucceed);
				if (remoteLogin) {
					openMainIndex();
					finish();
				}else{
					// Returns RESULT_OK with isLogin true; onBackPressed also uses RESULT_OK but
					// with isLogin false, so callers must check the extra, not the result code.
					Intent mIntent = new Intent();  
	                   mIntent.putExtra("isLogin", true);  
	                    //设置返回数据  
	                    setResult(RESULT_OK, mIntent); 
					
				}
				hideSoftInput();
				RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(true);
				finish();
			}else {
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword("","");
				
			}
		}
		if (!success) {
			Toast.makeText(activity, failReason, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismissing first and then showing again restarts a dialog that is already visible, for
	 * example on a second login attempt, before its text is updated.
	 */
	private void showLoadingDialog(String text) {
		ensureDialog();
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 * 对登陆用的手机号和密码进行检查
	 * @return 检查是否通过
	 */
	private boolean validateInput() {
		// The phone is trimmed before the empty and format checks, so input of only spaces counts
		// as empty.
		String phoneNum = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, getString(R.string.login_phonenum_is_null),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!AppUtils.isValidPhone(phoneNum)) {
			Toast.makeText(this, R.string.login_phonenum_is_wrong,
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// Rewrites the field with the country code stripped; startLoginTask reads phoneInput
			// afterwards, so the stripped number is what is sent and saved.
			phoneInput.setText(AppUtils.stripCountryCode(phoneNum));

			String pwd = pwdInput.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, getText(R.string.login_pwd_is_null),
						Toast.LENGTH_SHORT).show();
				return false;
			}else if(TextUtils.isEmpty(pwd)){
				Toast.makeText(this, getText(R.string.login_pwd_is_null),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	private void startLoginTask() {
		LoginTask cmdLoginTask = new LoginTask(activity);
		cmdLoginTask.setCallback(new LoginCallback() {
			@Override
			public void onPostExecute(LoginResult loginResult) {
				handleLoginResult(loginResult);
			}

			@Override
			public void onPreExecute() {
				// Skips the dialog when the activity is already finishing, so no dialog is shown
				// on a closing window.
				if (!isFinishing()) {
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}
		});
		// Kept in a field so the dialog's cancel listener in ensureDialog can cancel this same
		// task.
		loginTask = cmdLoginTask;
		cmdLoginTask.execute(DeviceInfo.getSubscriberId(activity), "0", "0", "2",
				phoneInput.getText().toString(), pwdInput.getText().toString(),
				"", "", DeviceInfo.getImei(activity), "");
	}
	
	/**
	 * Registered in initTitleBar for the "Action_finish_myself" action and unregistered in
	 * onDestroy; any matching broadcast closes the screen.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			finish();
		}
	};

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);	
		// Hides the keyboard for both fields' windows, but only when the input method service
		// exists and is active.
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
			inputMethodManager.hideSoftInputFromWindow(pwdInput.getWindowToken(), 0);
		}
	}

	/**
	 * Creates the dialog only once but sets its flags and cancel listener on every call. Back
	 * cancels it, while touches outside do not.
	 */
	private void ensureDialog(){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(activity);		
		}

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the running login task unless it is already
				// cancelled; a null task (no login started yet) is skipped.
				if (loginTask != null && !loginTask.isCancelled()) {
					loginTask.cancel(true);
				}
				
			}
		});
	}

	@Override
	protected void initTitleBar() {
		
		IntentFilter breakFilter = new IntentFilter("Action_finish_myself");
	    registerReceiver(finishReceiver, breakFilter);
	    
		super.initTitleBar();
		titleView.setText("");
		// Defaults to -1 when the caller passed no request_code; 103 is the only value the rest of
		// this class tests for.
		requestCode = getIntent().getIntExtra("request_code", -1);
		Logger2.info("requestCode", "from initTitleBar");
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
	public void openMainIndex() {
		Intent mainIndex = new Intent(activity, MainIndex.class);
		mainIndex.putExtra("request_flag_refresh", true);
		mainIndex.putExtra("request_remote_login", true);
		startActivity(mainIndex);
	}
	/**
	 * Entry point for the login button; no task is started when validation fails, and validation
	 * shows its own toast.
	 */
	public void submitLogin() {
		if (validateInput()) {		
			startLoginTask();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// A remote login has no caller waiting for a result, so back goes to MainIndex instead of
		// returning isLogin false.
		if (remoteLogin) {
			openMainIndex();
			finish();
		} else {
			if(requestCode==103){
				ClickStatistics.onEvent("","",null);
			}
			Intent mIntent = new Intent();  
            mIntent.putExtra("isLogin", false);  
            setResult(RESULT_OK, mIntent); 
			finish();
		}
	}
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.ll_saveAccount:
			// Clicks are ignored while the application-wide secureMode flag is set. Each guarded
			// branch sets it and queues a message to resetHandler 500 ms later.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
			     resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (saveAccount) {
					saveAccount = false;
					saveAccountCheck.setImageResource(R.drawable.check_false);
				} else {
					saveAccount = true;
					saveAccountCheck.setImageResource(R.drawable.check_true);
				}
			}
			break;
		case R.id.btn_login:// 登录
			
			if (!EfilmApplication.instance.secureMode) {
			     EfilmApplication.instance.secureMode = true;
			     resetHandler.sendEmptyMessageDelayed(1000, 500);
			     if(requestCode==103){
			    	 ClickStatistics.onEvent("","",null);
			    	 
					
				}
				submitLogin();
				
			}
			break;
		// Returns isLogin true to the caller and finishes without running a login task.
		case R.id.btn_pay:
			if (!EfilmApplication.instance.secureMode) {
			     EfilmApplication.instance.secureMode = true;
			     resetHandler.sendEmptyMessageDelayed(1000, 500);
			     if(requestCode==103){
			    	 ClickStatistics.onEvent("","",null);
			     }
					Intent mIntent = new Intent();  
		                mIntent.putExtra("isLogin", true);  
		                //设置返回数据  
		                setResult(RESULT_OK, mIntent); 
		               finish();
				}
			break;
		case R.id.tv_signin:// 注册
			if (!EfilmApplication.instance.secureMode) {
			     EfilmApplication.instance.secureMode = true;
			     resetHandler.sendEmptyMessageDelayed(1000, 500);
			     if(requestCode==103){
			    	 ClickStatistics.onEvent("","",null);
				}
				// Register and forgot-password open the same screen and differ only in
				// get_code_state, 1 versus 2.
				Intent intent = new Intent(activity,GetVerifyCodeActivity.class);
				intent.putExtra("get_code_state", 1);
				startActivity(intent);
			}
			break;
			
		case R.id.tv_forgetPswd://忘记密码
			if (!EfilmApplication.instance.secureMode) {
			     EfilmApplication.instance.secureMode = true;
			     resetHandler.sendEmptyMessageDelayed(1000, 500);
			     if(requestCode==103){
			    	 ClickStatistics.onEvent("","",null);
				}
				Intent intent = new Intent(activity,GetVerifyCodeActivity.class);
				intent.putExtra("get_code_state", 2);
				startActivity(intent);
			}
			break;
		case R.id.rl_dx_login:
			// Tab indexes match the fragment list built in onCreate: 0 is the check-code page, 1
			// the password page.
			viewPager.setCurrentItem(0);
			setTitle(0);
			break;
		case R.id.rl_password_login:
			viewPager.setCurrentItem(1);
			setTitle(1);
			break;
		default:
			break;
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class setup runs with these views
		// already inflated.
		setContentView(R.layout.login_activity);
		super.onCreate(savedInstanceState);
		activity = this;
		
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		smsLoginTab = (RelativeLayout) findViewById(R.id.rl_dx_login);
		pwdLoginTab = (RelativeLayout) findViewById(R.id.rl_password_login);
		smsLoginTab.setOnClickListener(this);
		pwdLoginTab.setOnClickListener(this);
		tip1Text = (TextView) findViewById(R.id.tv_tip1);
		tip2Text = (TextView) findViewById(R.id.tv_tip2);
		tip1Icon = (ImageView) findViewById(R.id.iv_tip1);
		tip2Icon = (ImageView) findViewById(R.id.iv_tip2);
		
		LoginFragment login = new LoginFragment();
		LoginByCheckcodeFragment loginByCheckcode = new LoginByCheckcodeFragment();
		List<Fragment> fragments = new ArrayList<Fragment>();
		// List order fixes the page positions: the check-code fragment is page 0 and LoginFragment
		// is page 1. setTitle and the tab clicks rely on this order.
		fragments.add(loginByCheckcode);
		fragments.add(login);
		
		LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Keeps the tab highlight in step when the user swipes instead of tapping a tab.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTitle(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		viewPager.setCurrentItem(0);

	}

	/**
	 * Serves a fixed fragment list in the order given; every page title is empty because the tabs
	 * above are drawn separately.
	 */
	private class LoginPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> fragments;
		public LoginPagerAdapter(FragmentManager fm,List<Fragment> list) {
			super(fm);
			fragments = list;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			
			return fragments.get(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
	private BroadcastReceiver finishMyselfReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the screen only for the "finish_myself" action, the filter used when this
			// receiver is registered in onResume.
			if(intent.getAction().equals("finish_myself"))
			finish();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered here, matching the registrations in initTitleBar and
		// onResume.
		unregisterReceiver(finishReceiver);
		unregisterReceiver(finishMyselfReceiver);
	}

	private LoginTask loginTask;

	OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (requestCode==103&&hasFocus) {
				switch (v.getId()) {
				default:
					break;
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
			// Caps the phone at 11 characters. Pasting "123456789012" leaves "12345678901" with
			// the cursor at 11. The setText call runs this method again, but the length is then
			// 11, so it stops.
			if (s.length() > 11) {
				phoneInput.setText(s.toString().substring(0, 11));
				phoneInput.setSelection(11);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if(requestCode==103){
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter breakFilter = new IntentFilter("finish_myself");
        // Registered on every resume, while it is unregistered only in onDestroy.
        registerReceiver(finishMyselfReceiver, breakFilter);
        if(requestCode==103){
		}
	}

	@Override
	public void setTitle(int position){
		if (position==0){
			tip1Text.setTextColor(getResources().getColor(R.color.color_712584));
			tip2Text.setTextColor(getResources().getColor(R.color.color_555555));
			tip1Icon.setVisibility(View.VISIBLE);
			tip2Icon.setVisibility(View.GONE);		
		}else if(position==1){
			tip1Text.setTextColor(getResources().getColor(R.color.color_555555));
			tip2Text.setTextColor(getResources().getColor(R.color.color_712584));
			tip1Icon.setVisibility(View.GONE);
			tip2Icon.setVisibility(View.VISIBLE);
		}
	}
}
