package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with phone and password, or with an SMS code (LoginActivity's two pages), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    @Test
    public void passwordLoginSavesTheSessionAndReturnsOk() {
        LoginActivity login = login("13800138000", "123456");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", RepositoryManager.getInstance().getUserRepository(login).getLoginUserInfo().userId);
    }

    @Test
    public void smsCodeLoginWithTheCodeTheServerSentSavesTheSession() {
        LoginActivity login = loginBySmsCode("13800138000");
        shownWithText(page(login, 0).findViewById(R.id.tv_get_checkcode));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", RepositoryManager.getInstance().getUserRepository(login).getLoginUserInfo().userId);
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStays() {
        LoginActivity login = login("13800138000", "654321");
        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(login).getLoginUserInfo().userId));
    }

    @Test
    public void thePasswordPageShowsRegisterAndForgottenPasswordAndOpensThem() {
        startApp();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.rl_password_login);
        View page = page(login, 1);
        shownWithText(page.findViewById(R.id.btn_login));
        shownWithText(page.findViewById(R.id.tv_signin));
        page.findViewById(R.id.tv_signin).performClick();
        Intent register = nextStarted();
        assertEquals(GetVerifyCodeActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(1, register.getIntExtra("get_code_state", 0));
        releaseClickLock();
        shownWithText(page.findViewById(R.id.tv_forgetPswd));
        page.findViewById(R.id.tv_forgetPswd).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A seat screen's caller (request code 103) gets the buy-without-login button on both pages. */
    @Test
    public void thePayCallerSeesTheBuyWithoutLoginButton() {
        startApp();
        LoginActivity login = open(LoginActivity.class, new Intent(context(), LoginActivity.class).putExtra("request_code", 103));
        click(login, R.id.rl_password_login);
        assertEquals(View.VISIBLE, page(login, 0).findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, page(login, 1).findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void backWithoutLoggingInAnswersNotLoggedIn() {
        startApp();
        LoginActivity login = open(LoginActivity.class);
        login.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("isLogin", true));
    }

    private static View page(LoginActivity login, int n) {
        return login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + n).getView();
    }

    private static void shownWithText(View v) {
        assertTrue(v.isShown() && v.getHeight() > 0 && ((TextView) v).getText().length() > 0);
    }

    @Test
    public void aSessionTheServerDroppedIsRenewedWithTheSavedPassword() {
        LoginActivity login = login("13800138000", "123456");
        com.mellerex.efilm.manager2.SessionCache store = RepositoryManager.getInstance().getUserRepository(login);
        store.saveAccountAndPassword("13800138000", "123456"); // as the remembered-password login saves it
        com.mellerex.efilm.model.SessionInfo session = store.getSessionInfo();
        session.sessionId = "dropped"; // the server no longer knows it: its requests answer 04
        store.saveSessionInfo(session);
        // on another phone (the app's data restored there): only the saved password logs in, not this device's login
        shadowOf((android.telephony.TelephonyManager) context().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("another-phone");

        open(com.mellerex.efilm.activity.fragment.EIndexMain2.class);
        idleUntil(() -> !"dropped".equals(store.getSessionInfo().sessionId));
        assertFalse("dropped".equals(store.getSessionInfo().sessionId));
        assertEquals("10001", store.getSessionInfo().userId);
        assertEquals("13800138000", store.getLoginUserInfo().userPhone);
    }
}
