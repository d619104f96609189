package com.mellerex.efilm.activity;

import android.content.Intent;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** More jobs of part 2 screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends AppTestBase {

    @Test
    public void moreOpensAbout() {
        startApp();
        nextStarted();
        MoreActivity more = open(MoreActivity.class);
        click(more, R.id.tv_about);
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordAsksTheServerForAnSmsCode() {
        startApp();
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        type(reset, R.id.et_phoneNum, "13800138000");
        click(reset, R.id.tv_get_checkcode);
        assertNotNull(EfilmServer.lastSmsCode("13800138000"));
    }

    @Test
    public void forgottenPasswordNeedsTheSamePasswordTwice() {
        startApp();
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        type(reset, R.id.et_phoneNum, "13800138000");
        type(reset, R.id.et_checkcode, "123456");
        type(reset, R.id.et_password1, "abc12345");
        type(reset, R.id.et_password2, "abc54321");
        click(reset, R.id.btn_submit);
        assertEquals(context().getString(R.string.resetinfo_new_pwd_is_different), ShadowToast.getTextOfLatestToast());
    }
}
