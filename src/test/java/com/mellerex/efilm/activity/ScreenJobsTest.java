package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import com.mellerex.efilm.skin.SwitchSkinDiyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More page's entries and the forgotten-password page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends AppTestBase {

    @Test
    public void moreShowsItsEntriesAndOpensAboutTheSkinsAndTheSharePopup() {
        startApp();
        nextStarted();
        MoreActivity more = open(MoreActivity.class);
        for (int id : new int[] {R.id.tv_setShare, R.id.ll_pushMsg, R.id.tv_push_history, R.id.tv_help, R.id.tv_share,
                R.id.tv_feedback, R.id.tv_versionInfo, R.id.tv_about}) {
            View entry = more.findViewById(id);
            assertTrue(entry.isShown() && entry.getHeight() > 0);
        }
        assertEquals("关于我们", text(more, R.id.tv_about));
        assertFalse(more.findViewById(R.id.tv_setting).isShown()); // a guest has no personal settings
        click(more, R.id.tv_about);
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        releaseClickLock();
        touch(more.findViewById(R.id.tv_changeSkin));
        assertEquals(SwitchSkinDiyActivity.class.getName(), nextStarted().getComponent().getClassName());

        releaseClickLock();
        click(more, R.id.tv_share);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void forgottenPasswordAsksTheServerForAnSmsCode() {
        startApp();
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        type(reset, R.id.et_phoneNum, "13800138000");
        assertTrue(reset.findViewById(R.id.tv_get_checkcode).isShown() && reset.findViewById(R.id.tv_get_checkcode).getHeight() > 0);
        assertEquals(reset.getString(R.string.str_get_verif_code), text(reset, R.id.tv_get_checkcode));
        click(reset, R.id.tv_get_checkcode);
        assertNotNull(EfilmServer.lastSmsCode("13800138000"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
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
