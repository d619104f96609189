package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

/**
 * The user's settings (SettingActivity, as the user's page opens it with the profile): a picture picked
 * from the gallery and cropped becomes the head picture on the server; the email row (ResetInfoAct,
 * state 3) stores the new email; the password row (SetPasswordHasOldPasswordActivity) changes the
 * password, so only the new one logs in, and a new password outside the rule (8-12 characters, mixed)
 * is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps: the cropped picture is written as JPEG before the upload
public class SettingScreensTest extends AppTestBase {

    private static String loginResult(String phone, String password) throws Exception {
        return CinemaApi.login(context(), "0", "0", "0", "2", phone, password, "", "", "imei-test", "").result;
    }

    private static SettingActivity openSettings(String userId) throws Exception {
        Intent intent = new Intent(context(), SettingActivity.class).putExtra("user_info", CinemaApi.getUserInfo(context(), userId).userInfo);
        return open(SettingActivity.class, intent);
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheHeadPicture() throws Exception {
        login("13800138000", "123456");
        SettingActivity settings = openSettings("10001");
        click(settings, R.id.set_userPicLout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the gallery
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(settings).receiveResult(crop, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        settle();

        String head = CinemaApi.getUserInfo(context(), "10001").userInfo.headPic;
        assertTrue(head, head.startsWith(baseUrl + "/head/10001-"));
        try (InputStream in = new URL(head).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void theEmailRowStoresTheNewEmail() throws Exception {
        login("13800138000", "123456");
        SettingActivity settings = openSettings("10001");
        assertTrue(settings.findViewById(R.id.set_emailLout).isShown() && settings.findViewById(R.id.set_emailLout).getHeight() > 0);
        assertEquals("wang@example.com", text(settings, R.id.tv_emailAdr));
        click(settings, R.id.set_emailLout);
        ResetInfoAct email = openNext(ResetInfoAct.class);
        type(email, R.id.et_newPswd, "123456");
        type(email, R.id.et_newPswd2, "wang@example.org");
        click(email, R.id.btn_commit);

        assertEquals("wang@example.org", CinemaApi.getUserInfo(context(), "10001").userInfo.eMail);
    }

    private static void changePassword(String old, String now) throws Exception {
        click(openSettings(com.mellerex.efilm.manager.RepositoryManager.getInstance().getUserRepository(context())
                .getLoginUserInfo().userId), R.id.tv_setPswd);
        SetPasswordHasOldPasswordActivity screen = openNext(SetPasswordHasOldPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.et_password1)).setText(old);
        ((EditText) screen.findViewById(R.id.et_password2)).setText(now);
        ((EditText) screen.findViewById(R.id.et_re_password2)).setText(now);
        click(screen, R.id.btn_submit);
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        login("13900139000", "654321");
        changePassword("654321", "abcd1234");
        // the saved account's password, which the app's next start logs in with
        assertEquals("abcd1234", com.mellerex.efilm.manager.RepositoryManager.getInstance().getUserRepository(context())
                .getLoginUserInfo().password);

        assertEquals("00", loginResult("13900139000", "abcd1234"));
        assertEquals("06", loginResult("13900139000", "654321"));
    }

    @Test
    public void aPasswordOutsideTheRuleIsNotSent() throws Exception {
        login("13800138000", "123456");
        changePassword("123456", "12345678");

        assertEquals("00", loginResult("13800138000", "123456"));
    }

    @Test
    public void aUserWithoutAPasswordSetsOneOnLogout() throws Exception {
        loginBySmsCode("13700137000"); // a new user, made by the SMS login, has no password
        click(openSettings(com.mellerex.efilm.manager.RepositoryManager.getInstance().getUserRepository(context())
                .getLoginUserInfo().userId), R.id.tv_logout);
        SetPasswordNoOldPasswordWhenExitActivity screen = openNext(SetPasswordNoOldPasswordWhenExitActivity.class);
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.tv_tip)).getText().toString().contains("13700137000"));
        type(screen, R.id.et_new_password1, "abcd1234");
        type(screen, R.id.et_new_password2, "abcd1234");
        click(screen, R.id.btn_submit);

        assertEquals("设置密码后，您可以使用手机号+密码登录，请牢记", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("00", loginResult("13700137000", "abcd1234"));
    }
}
