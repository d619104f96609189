/*
 * Lets the user enter a phone number, request an SMS verification code and then submit that code
 * for checking. The "get_code_state" intent extra (1 to 4) picks the title, the request type sent
 * by SendVerifyCodeTask, and what happens after CheckVerifyCodeTask reports success. Requesting a
 * code starts a CountdownTask thread, which posts the remaining seconds to countdownHandler on the
 * main thread; the handler relabels the request view and makes it clickable again when the count
 * runs out. The volatile counting flag is shared by the thread and onStop, and both buttons use
 * the application-wide secureMode flag to ignore taps that follow too closely.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.util.AppUtils;

public class GetVerifyCodeActivity extends BaseActivity2 implements View.OnClickListener {

    private static final String TAG = GetVerifyCodeActivity.class.getSimpleName();

    private Activity activity;
    private UnderlineView ulvGetVerify;
    private Button btnNext;
    private ContentResolver resolver;
    private SmsObserver smsObserver;
    private EditText phoneEdit;
    private EditText codeEdit;
    private int codeState;
    private volatile boolean counting;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, which
     * is the main thread. A positive arg1 shows the seconds left. An arg1 of 0 or -1 puts back the
     * "get code" label and clickability.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 > 0) {
                ulvGetVerify.setText(getString(R.string.verif_code_alive_time, msg.arg1));
            } else {
                ulvGetVerify.setClickable(true);
                ulvGetVerify.setText(R.string.str_get_verif_code);
            }
            // Countdown messages carry no obj, so String.valueOf yields "null" and the code field
            // is left alone; only a message with real non-empty text fills codeEdit.
            if (String.valueOf(msg.obj) != null && !String.valueOf(msg.obj).equals("null") && !String.valueOf(msg.obj).equals("")) {
                codeEdit.setText(String.valueOf(msg.obj));
            }
        };
    };

    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;
    private CheckVerifyCodeTask verifyTask;

    /**
     * Creates the dialog on first use. A dialog that is already showing is dismissed and shown
     * again, and the message is set after show().
     */
    private void showLoadingDialog(String message) {
        initLoadingDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(message);
    }

    /**
     * 取消加载框
     */
    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The handler copies whatever msg.obj the SmsObserver posts straight into the code field,
     * without the "null"/empty filtering that countdownHandler applies.
     */
    private void initSmsObserver() {
        smsObserver = new SmsObserver(new Handler() {
            public void handleMessage(Message msg) {
                codeEdit.setText(String.valueOf(msg.obj));
            }
        }, this);
    }

    private void findViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
        codeEdit = (EditText) findViewById(R.id.et_verifCode);
        ulvGetVerify = (UnderlineView) findViewById(R.id.ulv_getVerify);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    private void setListeners() {
        ulvGetVerify.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caps the number at 11 characters. For example, pasting 12 digits keeps the first 11
            // and moves the cursor to the end. The setText call fires afterTextChanged once more
            // with length 11, so it does not recurse further.
            if (s.length() > 11) {
                phoneEdit.setText(s.toString().substring(0, 11));
                phoneEdit.setSelection(11);
            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    private void initData() {
        String phone = getIntent().getStringExtra("phone_number");
        // A missing extra defaults to state 1. An unknown value leaves the title as the base class
        // set it.
        codeState = getIntent().getIntExtra("get_code_state", 1);
        switch (codeState) {
        case 1:
            titleView.setText(R.string.str_signin);
            break;
        case 2:
            titleView.setText(R.string.str_forget_pswd);
            break;
        case 3:
            titleView.setText(R.string.str_set_pswd);
            break;
        case 4:
            titleView.setText(R.string.title_match_contact);
            break;

        default:
            break;
        }
        phoneEdit.setText(phone);
    }

    /**
     * validatePhone may rewrite the field (country code stripped), so the number is read only
     * after it passes. The request view is disabled here and is re-enabled only by the countdown
     * ending, whatever the server answers. Only state 2 sends "2"; states 1, 3 and 4 all send "1".
     */
    public void sendVerifyCode() {
        if (validatePhone()) {
            ulvGetVerify.setClickable(false);
            String phone = phoneEdit.getText().toString();
            // 获取验证码：1，忘记密码：2
            String reqType = "1";
            switch (codeState) {
            case 1:
                reqType = "1";
                break;
            case 2:
                reqType = "2";
                break;

            default:
                break;
            }
            new SendVerifyCodeTask(activity, new TaskCallback() {

                @Override
                public void onPreExecute() {
                    // The countdown starts before the request returns, so the 60-second lockout
                    // applies even when sending fails.
                    new Thread(new CountdownTask()).start();

                }

                private void onResult(BaseResult result) {
                    // A null result, such as no response, falls back to the generic failure text.
                    String description = result != null ? result.reason : getString(R.string.str_operation_failed);
                    Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPostExecute(Object result) {
                    onResult((BaseResult) result);

                }
            }).execute(phone, reqType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_leftIcon:
            finish();
            break;
        case R.id.ulv_getVerify:
            // secureMode is shared across the application. While it is true, taps here are
            // ignored. Each accepted tap sets it and posts message 1000 to resetHandler after 500
            // ms.
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);
                sendVerifyCode();
            }
            break;
        case R.id.btn_next:
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);
                // Requires a valid number and a non-empty code before the check task is created.
                // verifyTask is kept in a field so that cancelling the loading dialog can cancel
                // it.
                if (validatePhone()) {
                    String phone = phoneEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(activity, R.string.login_inputCode_is_null, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    verifyTask = new CheckVerifyCodeTask(activity);
                    verifyTask.setListener(new TaskCallback() {

                        @Override
                        public void onPreExecute() {
                            // Skips showing the dialog when the activity is already closing, so no
                            // dialog is attached to a window that is going away.
                            if (!isFinishing())
                                showLoadingDialog(activity.getString(R.string.sending_msg));
                        }

                        // Success requires a non-null result whose result code is "00". On
                        // success, state 4 only reports RESULT_OK to the caller. Other states open
                        // ResetInfoAct with the phone number and code: state 1 maps to
                        // reset_info_state 4, state 2 maps to 1, and state 3 adds no state extra.
                        // Every success path finishes this screen. Any failure shows the server
                        // reason, or the generic text when the result is null.
                        private void validate(BaseResult result) {
                            dismissDialog();
                            String description = getString(R.string.str_operation_failed);
                            boolean bSuccess = false;
                            if (result != null) {
                                description = result.reason;
                                bSuccess = "00".equals(result.result);
                            }
                            if (bSuccess) {
                                Intent intent;
                                if (codeState == 4) {
                                    setResult(RESULT_OK);
                                } else {
                                    intent = new Intent(activity, ResetInfoAct.class);
                                    intent.putExtra("phone_number", phone);
                                    intent.putExtra("verify_code", code);
                                    switch (codeState) {
                                    case 1:
                                        intent.putExtra("reset_info_state", 4);
                                        break;
                                    case 2:
                                        intent.putExtra("reset_info_state", 1);
                                        break;

                                    default:
                                        break;
                                    }
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            validate((BaseResult) result);
                        }
                    });
                    verifyTask.execute(phone, code, "");
                }
            }
            break;

        default:
            break;
        }

    }

    /**
     * 倒计时
     */
    private class CountdownTask implements Runnable {

        /**
         * Counts down from 60. It sends 60, 59, …, 1, 0 about one second apart. After 0 it drops
         * to -1, clears counting and sends a final -1. That is 61 messages in the loop plus one
         * after it.
         */
        int seconds;

        public CountdownTask() {
            super();
            // Setting counting in the constructor, on the main thread, makes the flag true before
            // the thread starts, so an onStop arriving early still stops the loop.
            counting = true;
            seconds = 60;
        }

        @Override
        public void run() {
            while (counting) {
                Message msg = new Message();
                msg.arg1 = seconds;
                countdownHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only shortens the wait; the count carries on.
                    e.printStackTrace();
                }
                seconds--;
                if (seconds < 0) {
                    counting = false;
                }
            }
            // Sent whether the loop ended naturally or because onStop cleared counting, so the
            // request view is always made clickable again.
            Message msg = new Message();
            msg.arg1 = -1;
            countdownHandler.sendMessage(msg);
        }
    }

    /**
     * Returns true only when the trimmed number is non-empty and AppUtils.isValidPhone accepts it.
     * A valid number is written back with its country code stripped, which goes through
     * phoneWatcher, so callers that read phoneEdit afterwards get the stripped form.
     */
    private boolean validatePhone() {
        String phone = phoneEdit.getText().toString().trim();
        boolean bResult = true;

        if (TextUtils.isEmpty(phone)) {
            bResult = false;
            Toast.makeText(activity, R.string.login_phonenum_is_null, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isValidPhone(phone)) {
            bResult = false;
            Toast.makeText(this, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
        } else {
            phone = AppUtils.stripCountryCode(phone);
            phoneEdit.setText(phone);
        }
        return bResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view hierarchy already exists when the
        // base class runs. setListeners comes before initData, so a phone extra longer than 11
        // characters is cut by phoneWatcher.
        setContentView(R.layout.get_verify_code);
        super.onCreate(savedInstanceState);
        activity = this;
        findViews();
        setListeners();
        initData();
        initSmsObserver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resolver != null) {
            resolver.unregisterContentObserver(smsObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Ends the countdown thread after its current one-second sleep; it then posts -1, which
        // restores the request view.
        counting = false;
        super.onStop();
    }

    /**
     * 初始化加载框
     */
    private void initLoadingDialog() {
        // The dialog is built once, but its settings and cancel listener are applied again on each
        // show. Cancelling with back cancels the running verify task with interruption.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (verifyTask != null && !verifyTask.isCancelled()) {
                    verifyTask.cancel(true);
                }
            }
        });
    }

}
