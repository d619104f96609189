/*
 * Asks the user to confirm by showing a count and a phone number and, when the configuration
 * enables it, a verification code input. The input's visibility comes from the config entry of
 * type 3, read first from AppPreferences and otherwise fetched with VerifyCodeConfigTask;
 * app.needUpdate always hides it. Tapping get-code requests a code for the logged-in user's phone
 * and starts a 60-second countdown thread, whose ticks reach the button through a Handler. An
 * SmsObserver created in the constructor writes what it posts into the code field and is
 * unregistered when the dialog detaches.
 */
package com.mellerex.efilm.view.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.VerifyCodeConfig;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.VerifyCodeConfigTask;

/**
 * @Description: 验证码确认对话框
 */
public class VerifyCodeDialog extends BaseDialog {
    private VerifyResultListener listener = null;
    TextView countText;
    TextView phoneText;
    BaseActivity2 activity;
    String phone;
    String count;
    LinearLayout codeLayout;
    TextView getCodeButton;

    /**
     * Loop flag of the countdown thread. It is cleared when the countdown passes zero or the
     * dialog stops, and both the UI thread and the countdown thread write it.
     */
    private boolean countingDown;
    Thread countdownThread;
    /**
     * True while the code input is shown; it is passed to the listener as nativeFlag.
     */
    public boolean codeEnabled;
    public EditText codeEdit;
    private VerifyCodeConfigResult config;
    private EfilmApplication app;

    public VerifyCodeDialog(BaseActivity2 context, String phone, String count) {
        super(context);
        this.activity = context;
        this.phone = phone;
        this.count = count;
        app = (EfilmApplication) context.getApplicationContext();
        // The handler writes msg.obj into codeEdit, which is only found in initViews, so it relies
        // on the dialog having been created.
        smsObserver = new SmsObserver(new Handler() {
            public void handleMessage(Message msg) {
                codeEdit.setText(String.valueOf(msg.obj));
            }
        }, context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_send_verchor_comfirm;
    }

    /**
     * Returns 1 when the entry of the given type has flag 1, 2 when it has flag 0, and 0 when
     * there is no config, no matching entry or some other flag. Every entry is scanned, so with
     * duplicate types the last match with flag 1 or 0 decides.
     */
    public int getConfigState(String configType) {
        int state = 0;
        if (config == null || config.config == null || configType == null)
            return state;
        for (int i = 0; i < config.config.size(); i++) {
            VerifyCodeConfig codeConfig = config.config.get(i);
            if (configType.equals(codeConfig.type)) {
                if ("1".equals(codeConfig.flag)) {
                    state = 1;
                } else if ("0".equals(codeConfig.flag)) {
                    state = 2;
                }
            }
        }
        return state;
    }

    // 根据验证码配置显示或隐藏验证码输入区，无本地配置时向服务器查询
    private void refreshCodeLayout() {
        // needUpdate overrides the config and hides the input. State 0 means there is no usable
        // local config, which triggers a fetch.
        boolean update = app.needUpdate;
        int currentState = getConfigState("3");
        if (update) {
            currentState = 2;
        }
        if (currentState == 1) {
            codeEnabled = true;
            codeLayout.setVisibility(View.VISIBLE);
        } else if (currentState == 2) {
            codeEnabled = false;
            codeLayout.setVisibility(View.GONE);
        } else {
            // The fetched result replaces config only on code 00. If it still has no type 3 entry
            // with flag 1 or 0, the layout keeps its current visibility.
            VerifyCodeConfigTask verifyCodeConfigTask = new VerifyCodeConfigTask(
                    activity);
            TaskCallback listener = new TaskCallback() {
                public void deliverResult(VerifyCodeConfigResult configResult) {
                    if(configResult != null) {
                        if ("00".equals(configResult.result)) {
                            config = configResult;
                            int currentState = getConfigState("3");
                            if(currentState == 1){
                                codeEnabled = true;
                                codeLayout.setVisibility(View.VISIBLE);
                            }else if(currentState == 2){
                                codeEnabled = false;
                                codeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                    deliverResult((VerifyCodeConfigResult) result);
                }

                @Override
                public void onPreExecute() {

                }
            };
            verifyCodeConfigTask.setListener(listener);
            verifyCodeConfigTask.execute();
        }
    }

    public void setListener(VerifyResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews() {
        codeLayout = (LinearLayout) findViewById(R.id.ll_getCode);
        getCodeButton = (TextView) findViewById(R.id.tv_getCode);
        codeEdit = (EditText) findViewById(R.id.et_code);
        countText = (TextView) findViewById(R.id.tv_count);
        phoneText = (TextView) findViewById(R.id.tv_phoneNum);
        getCodeButton.setOnClickListener(this);
        if (app.needUpdate) {
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void configure() {
        this.setCancelable(true);
        // The count is shown with the 张 unit appended, so 2 becomes 2张.
        countText.setText(count + "张");
        phoneText.setText(phone);
        // The cached config is loaded before refreshCodeLayout, so the server is asked only when
        // that config has no usable type 3 entry.
        config = AppPreferences.getInstance(activity).getVerifyCodeConfig();
        refreshCodeLayout();
    }

    public void requestVerifyCode() {
        // The button stays unclickable until the countdown handler receives a tick of zero or
        // less.
        getCodeButton.setClickable(false);
        // The code goes to the logged-in user's phone, not to the phone passed to the constructor,
        // and is sent with an empty extra code.
        String phone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
        String extraCode = "";
        SendVerifyCodeTask sendVerifyCodeTask = new SendVerifyCodeTask(activity, new TaskCallback() {
            @Override
            public void onPreExecute() {
                // The countdown starts as soon as the task begins, before any reply arrives, and
                // deliverResult does nothing with the result, so the 60-second wait runs whatever
                // the outcome of sending.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownThread = new Thread(new CountdownTask());
                        countdownThread.start();
                    }
                });
            }

            @Override
            public void onPostExecute(Object result) {
                deliverResult((BaseResult) result);
            }

            public void deliverResult(BaseResult result) {

            }
        });
        sendVerifyCodeTask.execute(phone, extraCode);
    }


    public interface VerifyResultListener {
        /**
         * @param dialog which 0获得取消，1代表确认
         */
        public void onResult(BaseDialog dialog, int which, boolean nativeFlag, String verifyCode);
    }

    /**
     * Cancel reports and dismisses, while OK reports the code but leaves the dialog open, so the
     * listener decides when to close it.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    listener.onResult(this, 0, codeEnabled, codeEdit.getText().toString());
                    dismiss();
                    break;
                case R.id.bt_ok:
                    listener.onResult(this, 1, codeEnabled, codeEdit.getText().toString());
                    break;
                case R.id.tv_getCode:
                    // Once secureMode is true, further get-code taps do nothing until it is set
                    // back to false. A message with what 1000 is posted to the activity's
                    // resetHandler after 500 ms.
                    if (!EfilmApplication.instance.secureMode) {
                        EfilmApplication.instance.secureMode = true;
                        activity.resetHandler.sendEmptyMessageDelayed(1000, 500L);
                        requestVerifyCode();
                    }
                    break;
            }
        }
    }


    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A positive arg1 shows the seconds left on the button; zero or the final -1
            // re-enables the button and restores its label.
            if (msg.arg1 > 0) {
                getCodeButton.setText(activity.getString(R.string.verif_code_alive_time, msg.arg1));
            } else {
                getCodeButton.setClickable(true);
                getCodeButton.setText(R.string.str_get_verif_code);
            }
        }
    };

    /**
     * Counts down from 60, posting 60, 59 and so on down to 0 about a second apart, which makes 61
     * messages, then a final -1. Clearing countingDown ends the loop after the current sleep, and
     * the -1 message still restores the button.
     */
    private class CountdownTask implements Runnable {
        int seconds;

        public CountdownTask() {
            countingDown = true;
            seconds = 60;
        }

        @Override
        public synchronized void run() {
            try {
                while (countingDown) {
                    Message msg = new Message();
                    msg.arg1 = seconds;
                    countdownHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    --seconds;
                    if (seconds < 0) {
                        countingDown = false;
                    }
                }
                Message msg = new Message();
                msg.arg1 = -1;
                countdownHandler.sendMessage(msg);
            } catch (Exception e) {
            }
        }
    }

    private SmsObserver smsObserver;

    /**
     * The SMS observer is unregistered before the base detach, so it no longer posts codes to this
     * dialog once it leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        if (smsObserver != null) {
            smsObserver.unregister();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stopping the dialog ends the countdown loop; the thread exits after its current one-second
     * sleep and posts -1.
     */
    @Override
    protected void onStop() {
        countingDown = false;
    }
}
