package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.EfilmServer;

/**
 * Changing the password (ResetInfoAct in state 2, as SettingActivity opens it): old and new password
 * typed, "commit" sends them; afterwards the account logs in with the new password only. A new
 * password outside the rule (8 to 12 characters, not all digits or all letters of one case) is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
        LoginResult login = CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(login.sessionInfo);
        LoginUserInfo user = new LoginUserInfo();
        user.userId = login.sessionInfo.userId;
        user.userPhone = login.sessionInfo.userPhone;
        RepositoryManager.getInstance().getUserRepository(ctx).saveLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Intent intent = new Intent(ctx, ResetInfoAct.class).putExtra("reset_info_state", 2);
        ResetInfoAct screen = Robolectric.buildActivity(ResetInfoAct.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_oldPswd)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_newPswd)).setText("abcd1234");
        ((EditText) screen.findViewById(R.id.et_newPswd2)).setText("abcd1234");

        screen.findViewById(R.id.btn_commit).performClick();
        long end = System.currentTimeMillis() + 20000;
        String result = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            result = CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "abcd1234", "", "", "imei-test", "").result;
            if ("00".equals(result)) {
                break;
            }
            Thread.sleep(100);
        }

        assertEquals("00", result);
        assertEquals("06", CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "").result);
    }

    @Test
    public void aPasswordOutsideTheRuleIsNotSent() throws Exception {
        Intent intent = new Intent(ctx, ResetInfoAct.class).putExtra("reset_info_state", 2);
        ResetInfoAct screen = Robolectric.buildActivity(ResetInfoAct.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_oldPswd)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_newPswd)).setText("12345678");
        ((EditText) screen.findViewById(R.id.et_newPswd2)).setText("12345678");

        screen.findViewById(R.id.btn_commit).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("00", CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "").result);
    }
}
