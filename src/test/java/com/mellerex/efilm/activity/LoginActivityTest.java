package com.mellerex.efilm.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.mellerex.efilm.AppTestBase;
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
}
