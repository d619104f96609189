package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the password (ResetInfoAct in state 2, as SettingActivity opens it): old and new password
 * typed, "commit" sends them; afterwards the account logs in with the new password only. A new
 * password outside the rule (8 to 12 characters, not all digits or all letters of one case) is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTestBase {

    private static String loginResult(String phone, String password) throws Exception {
        return CinemaApi.login(context(), "0", "0", "0", "2", phone, password, "", "", "imei-test", "").result;
    }

    /** SettingActivity's "change password" (state 2), with the old and the new password typed. */
    private static void changePassword(String old, String now) {
        ResetInfoAct screen = open(ResetInfoAct.class, new Intent(context(), ResetInfoAct.class).putExtra("reset_info_state", 2));
        ((EditText) screen.findViewById(R.id.et_oldPswd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_newPswd)).setText(now);
        ((EditText) screen.findViewById(R.id.et_newPswd2)).setText(now);
        click(screen, R.id.btn_commit);
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        login("13900139000", "654321");
        changePassword("654321", "abcd1234");
        idleUntil(() -> "00".equals(loginResult("13900139000", "abcd1234")));

        assertEquals("00", loginResult("13900139000", "abcd1234"));
        assertEquals("06", loginResult("13900139000", "654321"));
    }

    @Test
    public void aPasswordOutsideTheRuleIsNotSent() throws Exception {
        login("13800138000", "123456");
        changePassword("123456", "12345678");

        assertEquals("00", loginResult("13800138000", "123456"));
    }
}
