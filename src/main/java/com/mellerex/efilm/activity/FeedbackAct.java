/*
 * Collects up to 140 characters of user feedback and sends it to the server. onCreate wires the
 * views; initInput checks the network, opens the keyboard after a delay and shows the
 * remaining-character count, which a TextWatcher updates as the user types. Pressing submit trims
 * the text, checks it and runs a new SendFeedbackTask. The task hides the keyboard and shows a
 * loading dialog, calls CinemaApi.sendFeedback in the background, then dismisses the dialog and
 * shows a toast, closing the page on result code "00". Cancelling the loading dialog cancels the
 * running task, and back with unsent text asks for confirmation first.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈页面
 */
public class FeedbackAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this same activity; the dialogs, toasts and task callbacks use it as their context.
	 */
	private Activity activity;
    private com.mellerex.efilm.view.LoadingDialog loadingDialog;
    /**
     * Set only inside the delayed runnable in initInput, so the keyboard-hiding checks do nothing
     * until that has run.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Replaced on every submit; the dialog's cancel listener cancels whichever task was started
     * last.
     */
    private SendFeedbackTask submitTask;
    
    private EditText contentInput;
    private TextView countText;

    private Button submitButton;

    /**
     * 生成剩余可输入字数的提示文字，数字部分高亮
     * @param content 剩余字数
     * @return 提示文字
     */
    private SpannableStringBuilder buildRemainingText(String content) {
        // Example: with 5 characters typed, content is "135" and the text is "您还能输入135字".
        SpannableStringBuilder style = new SpannableStringBuilder("您还能输入" + content + "字");

        // content is always digits here, so the pattern is a plain literal. The loop keeps the
        // last match, which is the number, because the text around it has no digits; in the
        // example the span covers indices 5 to 8.
        Pattern p = Pattern.compile(content.toString());
        Matcher m = p.matcher(style);
        int start = 0;
        int end = 0;
        while (m.find()) {
            start = m.start();
            end = m.end();
        }

        // Recolours and enlarges only the number; passing true makes 15 a dip size.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_404040)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(15, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
    
	/**
	 * The dialog is built once and reused. If it is already showing, it is dismissed and shown
	 * again before its text is set.
	 */
	private void showSending(String msg) {
		
		initLoadingDialog();
		
	    if (loadingDialog.isShowing()) {
	        loadingDialog.dismiss();
	    }
	    loadingDialog.show();
	    loadingDialog.setProgressText(msg);
	}

    private void findViews() {
        contentInput = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_num);
        submitButton = (Button) findViewById(R.id.btn_sure);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	String inputString = s.toString();
                int inputLength = inputString.length();
                // Counts the untrimmed text. From 0 to 140 characters the remaining count is
                // shown; 150 characters, for example, shows the error string instead of a negative
                // number.
                if (inputLength <= 140) {
                    countText.setText(buildRemainingText(String.valueOf(140 - inputLength)));
                } else {
                    countText.setText(R.string.input_conntent_error);
                }
            }
        });
    }

    /**
     * 网络可用时弹出软键盘并显示剩余字数
     */
    private void initInput() {
        // With no network, checkNetwork shows a dialog, and neither the keyboard nor the initial
        // count text is set up.
        if (checkNetwork()) {
        	contentInput.requestFocus();
            // Opens the keyboard after 1000 ms, and only if the activity is not finishing by then.
            new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isFinishing()) {
						
						inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
						// 开启或隐藏软键盘
						inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				}
			}, 1000);
            countText.setText(buildRemainingText(String.valueOf(140)));
        }
    }

    private boolean checkNetwork() {
        boolean normal = true;

        if (!NetworkUtil.isNetworkConnected(activity)) {
            normal = false;
            // Button 1 of the prompt hides the keyboard if it is open and closes the page; any
            // other button only closes the dialog.
            AppUtils.showPromptDialog(activity, getString(R.string.prompt_network_error), new MessageDialog.MenuClickListener() {

                @Override
                public void onMenuClick(MessageDialog dialog, int which) {
                    switch (which) {
                        case 1:
                        	if (inputMethodManager != null && inputMethodManager.isActive()) {
                        		inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 
                                        0);
                        	}
                            activity.finish();
                            break;
                    }
                }
            });
        }
        return normal;
    }
    
    private void hideSoftInput() {
    	if (inputMethodManager != null && inputMethodManager.isActive()) {
    		inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 
                    0);
    	}
    }
    
	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new com.mellerex.efilm.view.LoadingDialog(activity);
		}
		
		// These settings and the cancel listener are applied again on every call, not only when
		// the dialog is first created.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
			  
            public void onCancel(DialogInterface dialog) {  
                // 取消正在执行的发送任务
            	if (submitTask != null && !submitTask.isCancelled()) {
            		submitTask.cancel(true);
            	}
            }  
        });
	}

    @Override
    protected void initTitleBar() {
    	super.initTitleBar();
    	titleView.setText(R.string.more_feedback);
    	leftIcon.setImageResource(R.drawable.flim_deatil_back);
    	leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }
    
    /**
     * 关闭加载对话框
     */
    @Override
    public void dismissDialog() {
        // Called from handleResult when the send ends; it is a no-op if the dialog was never
        // created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    public void confirmBack() {
        // Uses the untrimmed text, so input made only of spaces still asks for confirmation.
        // Button 1 closes the page.
        if(!TextUtils.isEmpty(contentInput.getText().toString())){
            AppUtils.showDialog(this, getString(R.string.warm_prompt), getString(R.string.back_confirm), getString(R.string.confirm), true, getString(R.string.cancel), new MessageDialog.MenuClickListener() {
                @Override
                public void onMenuClick(MessageDialog dialog, int which) {
                    switch (which) {
                        case 1:
                            finish();
                            break;
                    }
                }
            });
        }else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same confirmation as the back icon.
        confirmBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.iv_leftIcon:
	        	hideSoftInput();
            	confirmBack();
	            break;
            case R.id.btn_sure:
            	
            	// While the shared secureMode flag is true, taps here are ignored. The tap sets
            	// the flag and queues message 1000 on resetHandler after 500 ms.
            	if (!EfilmApplication.instance.secureMode) {
            		EfilmApplication.instance.secureMode = true;
            		resetHandler.sendEmptyMessageDelayed(1000, 500);
            		
                    // The 140 limit is checked on trimmed text, and the request sends that same
                    // trimmed text. For example, 139 chars plus two trailing spaces passes here.
                    String contentText = contentInput.getText().toString().trim();
                    int stringLength = contentText.length();
                    if (!TextUtils.isEmpty(contentText)) {
                        if (stringLength > 140) {
                            Toast.makeText(activity, R.string.input_conntent_error, Toast.LENGTH_SHORT).show();
                        } else {
							// A new task is made for each submit, because a task object is
							// executed only once here.
							submitTask = new SendFeedbackTask();
							submitTask.execute(new String[] { contentText });
                        }
                    } else {
                        Toast.makeText(activity, R.string.pls_input_conntent, Toast.LENGTH_SHORT).show();
                    }
            	} 
            	

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.feedback);
        super.onCreate(savedInstanceState);

        activity = this;
        findViews();
        setListeners();
        initInput();
    }
    
    

    @Override
    protected void onPause() {
    	super.onPause();
    	// Hides the keyboard whenever the page leaves the foreground, so it does not stay over the
    	// next screen.
    	hideSoftInput();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	hideSoftInput();
    }

	class SendFeedbackTask extends BaseAsyncTask {
        
		/**
		 * Any exception from the API is printed and turned into a null result, which handleResult
		 * reports as a failure.
		 */
		protected BaseResult sendFeedback(String... params) {
			BaseResult result = null;

			try {
				result = CinemaApi.sendFeedback(FeedbackAct.this, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		
        protected void handleResult(BaseResult result) {
            dismissDialog();
            
            // The generic failure text is used only when result is null. Otherwise the server's
            // reason is shown, and only result code "00" counts as success.
            String reason = getString(R.string.str_operation_failed);
            boolean successed = false;
            
            if (result != null) {
            	reason = result.reason;
                //success
                if ("00".equals(result.result)) {
                	successed = true;
                }
            }	
            
            if (successed) {
            	 	Toast.makeText(activity, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    finish();
			} else {
				Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
			}
        }

		@Override
		protected Object doInBackground(Object... params) {
			// Receives the array given to execute; the cast holds because submit passes a String[]
			// whose first element is the trimmed text.
			return sendFeedback((String[]) params);
		}
		

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseResult) result);
		}

		@Override
		protected void onPreExecute() {
			// Runs before the background work starts, so the keyboard is closed before the loading
			// dialog covers the page.
			hideSoftInput();
			showSending(activity.getString(R.string.sending_msg));
		}
    }
	
}
