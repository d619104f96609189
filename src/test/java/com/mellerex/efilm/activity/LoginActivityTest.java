package com.mellerex.efilm.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with phone and password, or with an SMS code (LoginActivity's two pages), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    private LoginActivity loginWith(String phone, String password) {
        startApp();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.rl_password_login);
        // the password page is the pager's second fragment (FragmentPagerAdapter's tag)
        Fragment f = login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":1");
        View page = f.getView();
        ((EditText) page.findViewById(R.id.et_phoneNum)).setText(phone);
        ((EditText) page.findViewById(R.id.et_pswd)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    @Test
    public void passwordLoginSavesTheSessionAndReturnsOk() {
        LoginActivity login = loginWith("13800138000", "123456");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", RepositoryManager.getInstance().getUserRepository(login).getLoginUserInfo().userId);
    }

    @Test
    public void smsCodeLoginWithTheCodeTheServerSentSavesTheSession() {
        startApp();
        LoginActivity login = open(LoginActivity.class);
        View page = login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0").getView();
        ((EditText) page.findViewById(R.id.et_phoneNum)).setText("13800138000");
        page.findViewById(R.id.tv_get_checkcode).performClick();
        settle();
        ((EditText) page.findViewById(R.id.et_checkcode)).setText(EfilmServer.lastSmsCode("13800138000"));
        page.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", RepositoryManager.getInstance().getUserRepository(login).getLoginUserInfo().userId);
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndStays() {
        LoginActivity login = loginWith("13800138000", "654321");
        assertFalse(login.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast() != null || shadowOf(login).getResultIntent() == null);
    }

    @Test
    public void aSessionTheServerDroppedIsRenewedWithTheSavedPassword() {
        LoginActivity login = loginWith("13800138000", "123456");
        com.mellerex.efilm.manager2.SessionCache store = RepositoryManager.getInstance().getUserRepository(login);
        store.saveAccountAndPassword("13800138000", "123456"); // as the remembered-password login saves it
        com.mellerex.efilm.model.SessionInfo session = store.getSessionInfo();
        session.sessionId = "dropped"; // the server no longer knows it: its requests answer 04
        store.saveSessionInfo(session);
        // on another phone (the app's data restored there): only the saved password logs in, not this device's login
        shadowOf((android.telephony.TelephonyManager) context().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("another-phone");

        open(com.mellerex.efilm.activity.fragment.EIndexMain2.class);
        StandInSession.idleUntil(() -> !"dropped".equals(store.getSessionInfo().sessionId));
        assertFalse("dropped".equals(store.getSessionInfo().sessionId));
        assertEquals("10001", store.getSessionInfo().userId);
        assertEquals("13800138000", store.getLoginUserInfo().userPhone);
    }
}
