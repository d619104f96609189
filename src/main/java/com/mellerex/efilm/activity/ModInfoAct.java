/*
 * Edits one user profile field, either the user name or the weixin name as chosen by the
 * mod_name_type extra, and submits it with UpdateUserInfoTask. The init_info_str extra seeds the
 * text box. A TextWatcher caps user names at a display width of 20 and keeps the cursor at the
 * end, and the commit button validates the value before sending it. On a "00" reply the activity
 * returns RESULT_OK with the new value under mod_info_value and finishes. A loading dialog covers
 * the request, and cancelling the dialog cancels the task.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.UpdateUserInfoTask;
import com.mellerex.efilm.task.ResultCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModInfoAct extends BaseActivity2 implements OnClickListener {
	private EditText inputEdit;
	private Button commitButton;

	private Activity activity;

	private UpdateUserInfoTask submitTask;
	
	private LoadingDialog loadingDialog;

	// 0 为 userName，1 为 weixin；默认为 userName
	private String modType = "";

	/**
	 * Calling setText on inputEdit inside this callback re-enters afterTextChanged with the
	 * shortened string. The initial text from initData also passes through here, because the
	 * watcher is added first.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// nothing
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// nothing
		}
		@Override
		public void afterTextChanged(Editable s) {
			if ("0".equals(modType)) {  // 昵称限制输入字数  
				String str = s.toString();
				// Width is measured with StringUtils.displayWidth, not by character count. Past 20
				// the text is cut with ellipsize to width 20 with no suffix, and the cursor is
				// moved to the end.
				if (!TextUtils.isEmpty(str) && StringUtils.displayWidth(str) > 20) {
					Toast.makeText(activity, R.string.str_char_length_limit, Toast.LENGTH_SHORT).show();
					str = StringUtils.ellipsize(str, 20, "");
					inputEdit.setText(str);
					inputEdit.setSelection(str.length());
				} else {
					inputEdit.setSelection(str.length());
				}
			} else {
				inputEdit.setSelection(s.toString().length());
			}
		}
	};
	
	/**
	 * Needs a leading ASCII letter followed by 5 to 19 letters, digits, underscores or hyphens, so
	 * 6 to 20 characters in all. For example "a12345" passes, while "abcde" (5 long) and "1abcde"
	 * (leading digit) fail. The pattern is compiled again on each call.
	 */
	public static boolean isValidWeixinName(String sguid) { 
		Pattern p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$"); 
		Matcher m = p.matcher(sguid); 
		return m.matches(); 
	}
	
	/**
	 * Does nothing for empty input. The request sends the login user id, the literal "1" and a
	 * field=====value string built from modType. Any other modType sends an empty third argument.
	 */
	private void submitInfo(final String info) {
		if (!TextUtils.isEmpty(info)) {
			submitTask = new UpdateUserInfoTask(activity);
			submitTask.setListener(new ResultCallback() {
				@Override
				public void onPreExecute() {
					// Skips showing the dialog if the activity is already finishing.
					if (!isFinishing()) {
						showLoadingDialog(activity.getString(R.string.sending_msg));
					}
				}

				@Override
				public void onPostExecute(BaseResult result) {
					// A null result keeps the generic failure text. A non-null one shows its
					// reason whether or not it succeeded, and only "00" hands the value back to
					// the caller.
					dismissDialog();
					boolean commitSuccess = false;
					String msg = getString(R.string.str_operation_failed);
					if (result != null) {
						commitSuccess = "00".equals(result.result);
						msg = result.reason;
					}

					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					if (commitSuccess) {
						Intent intent = new Intent();
						intent.putExtra("mod_info_value", info);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}

			});
			String extra = "";
			if ("0".equals(modType)) {
				extra = "userName=====" + info;
			} else if ("1".equals(modType)) {
				extra = "weixin=====" + info;
			}
			submitTask.execute(new String[]{RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId, "1", extra});
		}
	}
	private void showLoadingDialog(String progressText) {
		ensureLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(progressText);
	}
	
	private void findViews() {
		inputEdit = (EditText) findViewById(R.id.et_info);
		commitButton = (Button) findViewById(R.id.btn_commit);
	}
	
	private void setListeners() {
		inputEdit.addTextChangedListener(textWatcher);
		commitButton.setOnClickListener(this);
	}
	
	/**
	 * modType is read before initTitleBar because the title and hint depend on it. inputEdit must
	 * already be found.
	 */
	private void initData() {
		modType = getIntent().getStringExtra("mod_name_type");
		if (TextUtils.isEmpty(modType)) modType = "0";
		initTitleBar();
		
		String str = getIntent().getStringExtra("init_info_str");
		if (TextUtils.isEmpty(str)) str = "";
		inputEdit.setText(str);
	}
	
	/**
	 * The cancel listener is set again on every call. Cancelling the dialog with the back key
	 * cancels submitTask with interruption, and touches outside cannot cancel it.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (submitTask != null && !submitTask.isCancelled()) {
					submitTask.cancel(true);
				}
			}
			
		});
		
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// A modType other than "0" or "1" leaves the title and hint unchanged.
		if ("0".equals(modType)) {
			titleView.setText(R.string.title_set_user_name);
			inputEdit.setHint(R.string.str_hint_user_name);
		} else if ("1".equals(modType)) {
			titleView.setText(R.string.title_set_weixin_name);
			inputEdit.setHint(R.string.str_hint_wei_xin);
		}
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;
		case R.id.btn_commit:
			// secureMode 用于防止短时间内重复点击
			if (EfilmApplication.instance.secureMode) {
				return;
			} else {
				// The flag is set before validation, so an empty or rejected value still starts
				// the secureMode window.
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			}
			String value = inputEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(value)) {
				// A user name only needs to be non-empty, while a weixin name must also pass
				// isValidWeixinName.
				if (!"1".equals(modType) || isValidWeixinName(value)) {
					submitInfo(value);
				} else {
					Toast.makeText(activity, R.string.msg_input_error_weixin, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, R.string.msg_input_error_1, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. findViews, setListeners and initData then run
		// in that order, since each one uses what the one before it set.
		setContentView(R.layout.mod_info);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}

}
