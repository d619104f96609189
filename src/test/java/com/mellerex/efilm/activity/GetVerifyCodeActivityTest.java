package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.EfilmServer;

/**
 * The SMS-code step of register / forgot password, opened as LoginActivity opens it (get_code_state),
 * against the stand-in server with the guest session the start leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GetVerifyCodeActivityTest extends AppTestBase {

    private static final String PHONE = "13700137000";

    @Before
    public void setUp() {
        startApp();
    }

    private GetVerifyCodeActivity open(int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifyCodeActivity.class)
                .putExtra("get_code_state", state);
        return Robolectric.buildActivity(GetVerifyCodeActivity.class, intent).setup().get();
    }

    /** Types the phone number, asks for a code and returns the code the server sent by SMS. */
    private String requestCode(GetVerifyCodeActivity screen) {
        ((EditText) screen.findViewById(R.id.et_phoneNum)).setText(PHONE);
        tap(screen.findViewById(R.id.ulv_getVerify));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return EfilmServer.lastSmsCode(PHONE) != null && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        releaseClickLock();
        return EfilmServer.lastSmsCode(PHONE);
    }

    private void submit(final GetVerifyCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_verifCode)).setText(code);
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void registerChecksTheSmsCodeThenOpensTheAccountStep() {
        final GetVerifyCodeActivity screen = open(1);
        assertEquals(screen.getString(R.string.str_signin), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(screen.findViewById(R.id.ulv_getVerify).isShown() && screen.findViewById(R.id.ulv_getVerify).getHeight() > 0);

        String code = requestCode(screen);
        assertNotNull(code);
        submit(screen, code);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResetInfoAct.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("reset_info_state", 0));
        assertEquals(PHONE, next.getStringExtra("phone_number"));
        assertEquals(code, next.getStringExtra("verify_code"));
    }

    @Test
    public void aWrongCodeKeepsTheScreenAndShowsTheServersReason() {
        final GetVerifyCodeActivity screen = open(2);
        String code = requestCode(screen);
        ShadowToast.reset();
        submit(screen, "000000".equals(code) ? "111111" : "000000");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyPhoneFieldIsAskedForAndNoCodeIsSent() {
        GetVerifyCodeActivity screen = open(1);
        tap(screen.findViewById(R.id.ulv_getVerify));

        assertEquals(screen.getString(R.string.login_phonenum_is_null), ShadowToast.getTextOfLatestToast());
        assertNull(EfilmServer.lastSmsCode(PHONE));
    }
}
