/*
 * Drives one of four account forms picked by the "reset_info_state" extra: 1 resets a forgotten
 * password with phone and verify code, 2 changes it using the old password, 3 binds an email using
 * the password, and 4 registers a new account. initData relabels the same two input fields for
 * each state. onClick validates them with the matching check method and starts the matching
 * request, showing a loading dialog whose cancellation cancels every task field. States 1 to 3 end
 * in onRequestResult, which saves the phone number and new password on success and closes the
 * screen, while state 4 moves on to UpdateEmailAct.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.SigninResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.ResultCallback;
import com.mellerex.efilm.task.UpdateUserInfoTask;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置信息
 *
 */
public class ResetInfoAct extends BaseActivity2 implements View.OnClickListener {
    private Activity activity;
    /**
     * Form mode from the intent, 1 to 4. Any other value leaves the layout's defaults, and the
     * commit button then does nothing beyond setting the tap guard.
     */
    private int resetState;

    /**
     * Both come from the intent and are sent as they are by the reset and register requests.
     * Either may be null if the caller left it out.
     */
    private String phoneNumber;
    private String verifyCode;

    private TextView emailText;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button commitButton;

    private LinearLayout vipProtocolLayout;
    private ImageView vipSelectIcon;
    private TextView userProtocolText;
    private TextView vipProtocolText;

    /**
     * Set to true in initData and not changed anywhere in this class, so registration always sends
     * userLevel "2".
     */
    private boolean isVip;

    /**
     * Kept as fields so the loading dialog's cancel listener can cancel whichever request is
     * running.
     */
    private SignInTask signInTask;
    private ChangePwdTask changePwdTask;
    private ResetPwdTask resetPwdTask;
    private UpdateUserInfoTask updateEmailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate, so any view lookups the base class makes
        // during its onCreate already see this layout.
        setContentView(R.layout.reset_pswd);
        super.onCreate(savedInstanceState);
        activity = this;
        findViews();
        setListeners();
        initData();
    }

    /**
     * The back arrow is routed through onClick, which finishes the screen without the tap guard.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    private void findViews() {
        emailText = (TextView) findViewById(R.id.tv_email);
        oldPwdEdit = (EditText) findViewById(R.id.et_oldPswd);
        newPwdEdit = (EditText) findViewById(R.id.et_newPswd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_newPswd2);
        commitButton = (Button) findViewById(R.id.btn_commit);

        vipProtocolLayout = (LinearLayout) findViewById(R.id.ll_showVipProtocol);
        vipSelectIcon = (ImageView) findViewById(R.id.iv_selectVip);
        userProtocolText = (TextView) findViewById(R.id.tv_showUserProtocol);
        vipProtocolText = (TextView) findViewById(R.id.tv_showVipProtocol);
    }

    private void setListeners() {
        commitButton.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        vipProtocolText.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        // A missing extra defaults to state 1, the forgotten-password reset.
        resetState = getIntent().getIntExtra("reset_info_state", 1);
        phoneNumber = getIntent().getStringExtra("phone_number");
        verifyCode = getIntent().getStringExtra("verify_code");
        isVip = true;

        switch (resetState) {
            // State 1 uses only the new password and its confirmation. The old-password field
            // keeps its layout visibility.
            case 1:

                titleView.setText(R.string.str_set_pswd);
                newPwdEdit.setHint(R.string.resetinfo_new_pwd_hint);
                confirmPwdEdit.setHint(R.string.hint_reinput);
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                addPasswordWatchers();
                break;

            // State 2 also shows the old-password field, which checkChangePwdInput requires.
            case 2:

                titleView.setText(R.string.str_set_pswd);

                oldPwdEdit.setVisibility(View.VISIBLE);
                newPwdEdit.setHint(R.string.resetinfo_new_pwd_hint);
                confirmPwdEdit.setHint(R.string.hint_reinput);
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                addPasswordWatchers();
                break;

            // State 3 reuses the fields: newPwdEdit takes the account password and confirmPwdEdit
            // takes the new email. This is why no alphanumeric filter is attached in this state.
            case 3:

                titleView.setText(R.string.str_reset_email);

                String email = getIntent().getStringExtra("user_info_email");
                if (!TextUtils.isEmpty(email)) {
                    emailText.setVisibility(View.VISIBLE);
                    emailText.setText(email);
                }

                newPwdEdit.setHint(R.string.hint_input_pswd);
                confirmPwdEdit.setHint(R.string.hint_input_email);
                // The visible-password input type shows the typed email in plain text.
                confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            // State 4 registers: the commit button is relabeled, and the user and VIP agreement
            // links are shown underlined via HTML.
            case 4:
                titleView.setText(R.string.str_set_pswd);

                commitButton.setText(R.string.str_signin_commit);
                newPwdEdit.setHint(R.string.resetinfo_new_pwd_hint);
                confirmPwdEdit.setHint(R.string.hint_reinput);
                newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                addPasswordWatchers();

                String userProtocol = getString(R.string.str_user_protocol);
                userProtocolText.setText(Html.fromHtml("<u>" + userProtocol + "</u>"));
                String vipProtocol = getString(R.string.str_vip_protocol);
                vipProtocolText.setText(Html.fromHtml("<u>" + vipProtocol + "</u>"));

                vipProtocolLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Filters both password fields while the user types, separately from the check methods, which
     * validate only on commit.
     */
    private void addPasswordWatchers() {
        newPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String s1 = newPwdEdit.getText().toString();
                String s2 = StringUtils.stripNonAlphanumeric(s1.toString());
                // setText below fires onTextChanged again. On that second call the text already
                // equals its filtered form, so this early return ends the recursion.
                if (s1.equals(s2)) {
                    return;
                }
                newPwdEdit.setText(s2);
                // Replacing the text moves the cursor, so it is placed at the end of the filtered
                // text.
                newPwdEdit.setSelection(s2.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Same filter and the same recursion guard, applied to the confirmation field.
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String s1 = confirmPwdEdit.getText().toString();
                String s2 = StringUtils.stripNonAlphanumeric(s1.toString());
                if (s1.equals(s2)) {
                    return;
                }
                confirmPwdEdit.setText(s2);
                confirmPwdEdit.setSelection(s2.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Used only for state 2. Checks run in a fixed order and stop at the first failure, each with
     * its own toast: old password present, new password present and accepted by
     * AppUtils.isValidPassword, confirmation present, then confirmation equal to the new password.
     * All values are trimmed before checking.
     */
    private boolean checkChangePwdInput() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(activity, R.string.resetinfo_old_pwd_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(activity, R.string.resetinfo_new_pwd_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!AppUtils.isValidPassword(newPwd)) {
            Toast.makeText(activity, R.string.resetinfo_pwd_according_rule, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(activity, R.string.resetinfo_confirm_pwd_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!confirmPwd.equals(newPwd)) {
            Toast.makeText(activity, R.string.resetinfo_new_pwd_is_different, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Used for states 1 and 4. Unlike the change-password check, it tests length instead of
     * calling AppUtils.isValidPassword.
     */
    private boolean checkResetPwdInput() {
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(activity, R.string.resetinfo_new_pwd_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(activity, R.string.resetinfo_confirm_pwd_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Trimmed length must be from 6 to 12 inclusive. For example, 5 or 13 characters are
        // rejected, while 6 and 12 pass.
        if (newPwd.length() < 6 || newPwd.length() > 12) {
            Toast.makeText(activity, "请输入6-12位的数字或字母", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!confirmPwd.equals(newPwd)) {
            Toast.makeText(activity, R.string.resetinfo_new_pwd_is_different, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Used for state 3. The password only has to be non-empty, while the email must be non-empty
     * and pass AppUtils.isValidEmail.
     */
    private boolean checkEmailInput() {
        String password = newPwdEdit.getText().toString().trim();
        String confirmEmail = confirmPwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, R.string.login_pwd_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(confirmEmail)) {
            Toast.makeText(activity, R.string.resetinfo_email_address_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!AppUtils.isValidEmail(confirmEmail)) {
            Toast.makeText(activity, R.string.resetinfo_email_address_is_wrong, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Both agreement pages are fixed paths appended to the base URL that ServerConfig resolves,
     * and both are shown in CommonWebActivity.
     */
    private void openUserProtocol() {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("common_web_title", getString(R.string.str_user_protocol));
        intent.putExtra("common_web_url", ServerConfig.url(activity, ServerConfig.BASE_URL) + "/prot.html");
        startActivity(intent);
    }

    private void openVipProtocol() {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("common_web_title", getString(R.string.str_vip_protocol));
        intent.putExtra("common_web_url", ServerConfig.url(activity, ServerConfig.BASE_URL) + "/rules.html");
        startActivity(intent);
    }

    /**
     * Shared result handler for states 1 to 3. A null result shows the generic failure text. Code
     * "00" shows the caller's message, or the server reason if that message is empty. Any other
     * code shows the server reason.
     */
    public void onRequestResult(BaseResult result, String message) {
        dismissDialog();

        String reason = getString(R.string.str_operation_failed);
        boolean isSuccess = false;

        if (result != null) {
            if ("00".equals(result.result)) {
                isSuccess = true;
                // Example: the email update passes update_email_confirm_tips, so that text is
                // shown. The password tasks pass "" and so show result.reason.
                reason = TextUtils.isEmpty(message) ? result.reason : message;
            } else {
                isSuccess = false;
                reason = result.reason;
            }
        }

        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
        // Credentials are stored and the screen closed only on success. On failure the screen
        // stays open for another try.
        if (isSuccess) {
            // 设置登录密码后，重新保存密码
            RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword(phoneNumber, newPwdEdit.getText().toString());
            finish();
        }
    }

    /**
     * Registration request for state 4. It sends the phone number, new password, verify code and
     * user level, with empty name and email.
     */
    class SignInTask extends BaseAsyncTask {
        protected SigninResult requestSignIn(String... params) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("tel", phoneNumber);
            param.put("userPwd", newPwdEdit.getText().toString());
            param.put("userName", "");
            param.put("eMail", "");
            param.put("verifyCode", verifyCode);
            param.put("userLevel", isVip ? "2" : "1");
            return CinemaApi.register(activity, param);
        }

        /**
         * A null result shows the generic sign-up failure. Code "00" passes the phone number,
         * password and returned userId on to UpdateEmailAct and closes this screen. Any other code
         * shows the server reason.
         */
        protected void onSignInResult(SigninResult result) {
            dismissDialog();
            if (result != null) {
                boolean isSuccess = "00".equals(result.result);

                if (!isSuccess) {
                    Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getText(R.string.str_signin_success), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, UpdateEmailAct.class);
                    intent.putExtra("phone_number", phoneNumber);
                    intent.putExtra("user_pswd", newPwdEdit.getText().toString());
                    intent.putExtra("user_id", result.userId);
                    startActivity(intent);
                    finish();
                }
            } else {
                Toast.makeText(activity, getText(R.string.str_signin_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestSignIn((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSignInResult((SigninResult) result);
        }

        /**
         * Skips the dialog when the activity is already finishing, so no dialog is opened over a
         * closing screen.
         */
        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                showLoadingDialog(activity.getString(R.string.sending_msg));
            }
        }
    }

    /**
     * Password change for state 2. It reads the logged-in user's id, so it relies on
     * getLoginUserInfo returning a user.
     */
    class ChangePwdTask extends BaseAsyncTask {
        protected BaseResult requestChangePwd(String... params) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId);
            param.put("userPwd", newPwdEdit.getText().toString());
            param.put("olduserPwd", oldPwdEdit.getText().toString());

            return CinemaApi.changePassword(activity, param);
        }

        protected void onChangeResult(BaseResult result) {
            onRequestResult(result, "");
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestChangePwd((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onChangeResult((BaseResult) result);
        }

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                showLoadingDialog(activity.getString(R.string.sending_msg));
            }
        }
    }

    /**
     * Forgotten-password reset for state 1. The account is identified by phone number and verify
     * code rather than by user id.
     */
    class ResetPwdTask extends BaseAsyncTask {

        protected BaseResult requestResetPwd(String... params) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("tel", phoneNumber);
            param.put("verifyCode", verifyCode);
            param.put("userPwd", newPwdEdit.getText().toString());

            return CinemaApi.resetPassword(activity, param);
        }

        protected void onResetResult(BaseResult result) {
            onRequestResult(result, "");
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestResetPwd((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResetResult((BaseResult) result);
        }

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                showLoadingDialog(activity.getString(R.string.sending_msg));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                finish();
                break;
            case R.id.btn_commit:
                // Tap guard shared through EfilmApplication: while secureMode is set, taps return
                // at once. The flag is set, and message 1000 is posted to resetHandler with a 500
                // ms delay, before validation runs. So a commit that fails its check still sets
                // the guard.
                if (EfilmApplication.instance.secureMode) {
                    return;
                }

                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);

                // Each state pairs one check with one request, and nothing is sent when the check
                // fails. State 3 goes through updateEmail instead of an inner task class.
                switch (resetState) {
                    case 1:
                        if (checkResetPwdInput()) {
                            resetPwdTask = new ResetPwdTask();
                            resetPwdTask.execute(new String[0]);
                        }
                        break;
                    case 2:
                        if (checkChangePwdInput()) {
                            changePwdTask = new ChangePwdTask();
                            changePwdTask.execute(new String[0]);
                        }
                        break;
                    case 3:
                        if (checkEmailInput()) {
                            updateEmail();
                        }
                        break;
                    case 4:
                        if (checkResetPwdInput()) {
                            signInTask = new SignInTask();
                            signInTask.execute(new String[0]);
                        }
                        break;

                    default:
                        break;
                }

                break;
            // The agreement links use the same guard, so a quick second tap returns while the flag
            // is still set.
            case R.id.tv_showUserProtocol:
                if (EfilmApplication.instance.secureMode) {
                    return;
                }

                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);

                openUserProtocol();
                break;
            case R.id.tv_showVipProtocol:
                if (EfilmApplication.instance.secureMode) {
                    return;
                }

                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);

                openVipProtocol();
                break;

            default:
                break;
        }
    }

    /**
     * Any dialog already showing is dismissed and shown again, so repeated calls leave a single
     * dialog with the latest text. The text is set after show.
     */
    private void showLoadingDialog(String text) {
        prepareDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog.show();
        loadingDialog.setProgressText(text);
    }

    /**
     * Null-safe, so the result handlers can call it even when no dialog was ever created.
     */
    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created once and reused. Its settings and cancel listener are reapplied every
     * time it is shown.
     */
    private void prepareDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        // The back key cancels the dialog, but a touch outside does not. Cancelling it calls
        // cancel(true) on every task field that exists and is not already cancelled, which allows
        // interruption.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (signInTask != null && !signInTask.isCancelled()) {
                    signInTask.cancel(true);
                }
                if (changePwdTask != null && !changePwdTask.isCancelled()) {
                    changePwdTask.cancel(true);
                }
                if (resetPwdTask != null && !resetPwdTask.isCancelled()) {
                    resetPwdTask.cancel(true);
                }
                if (updateEmailTask != null && !updateEmailTask.isCancelled()) {
                    updateEmailTask.cancel(true);
                }
            }
        });
    }

    /**
     * State 3 request through UpdateUserInfoTask. Its callbacks feed the shared loading dialog and
     * onRequestResult.
     */
    public void updateEmail() {
        updateEmailTask = new UpdateUserInfoTask(activity);
        updateEmailTask.setListener(new ResultCallback() {

            @Override
            public void onPreExecute() {
                if (!isFinishing()) {
                    showLoadingDialog(activity.getString(R.string.sending_msg));
                }
            }

            @Override
            public void onPostExecute(BaseResult object) {
                onRequestResult(object, getString(R.string.update_email_confirm_tips));
            }
        });

        // Parameters are positional: user id, then "2", then field entries each joined to its
        // value with "=====". The user id lookup again relies on a logged-in user.
        String[] params = { RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId,
                "2",
                "userPwd" + "=====" + newPwdEdit.getText().toString(),
                "eMail" + "=====" + confirmPwdEdit.getText().toString() };

        updateEmailTask.execute(params);

    }

}
