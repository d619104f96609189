package com.mellerex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.server.EfilmServer;

/**
 * The upgrade check as the user asks it (More -> version -> check), against the stand-in server on
 * the base-URL setting (its softVersionServlet), and the APK download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest extends AppTestBase {

    private MoreActivity activity;

    @After
    public void tearDown() {
        System.clearProperty("efilm.latestVersion");
    }

    /** More -> 版本更新 -> 检查更新, as the user asks. */
    private void checkFromMore() {
        startApp();
        activity = open(MoreActivity.class);
        click(activity, R.id.tv_versionInfo);
        confirmDialog();
    }

    /** The latest dialog once one shows (the main looper and the check's request run meanwhile). */
    private static AlertDialog dialogShown() {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The job: a newer version is offered, and its download ends in the installer. */
    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        System.setProperty("efilm.latestVersion", "9.0.0");
        checkFromMore();
        AlertDialog offer = dialogShown();
        assertNotNull(offer);
        assertTrue(shadowOf(offer).getMessage().toString().contains("V9.0.0，确定更新？\nV9.0.0 更新内容："));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadView.class.getName(), download.getComponent().getClassName());
        VersionInfo info = (VersionInfo) download.getSerializableExtra("versionInfo");
        assertEquals("9.0.0", info.version);

        DownloadView view = Robolectric.buildActivity(DownloadView.class, download).setup().get();
        // the description line shows the offered version's description from the server
        assertTrue(((TextView) view.findViewById(R.id.server_des)).getText().toString().startsWith("V9.0.0 更新内容："));
        assertTrue(view.findViewById(R.id.server_des).getHeight() > 0);
        idleUntil(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent install = shadowOf(view).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(view.getFilesDir(), view.getPackageName() + ".apk");
        assertTrue(apk.length() > 0);
    }

    /** A version with more digits in a part (10.0 after 6.1.0) is newer. */
    @Test
    public void aVersionWithMoreDigitsIsOffered() throws Exception {
        System.setProperty("efilm.latestVersion", "10.0");
        checkFromMore();
        assertTrue(shadowOf(dialogShown()).getMessage().toString().contains("V10.0，确定更新？"));
    }

    /** Asked by the user while the server can't be reached: the check says it failed. */
    @Test
    public void aFailedCheckSaysSo() throws Exception {
        startApp();
        activity = open(MoreActivity.class);
        EfilmServer.stop();
        click(activity, R.id.tv_versionInfo);
        confirmDialog();
        assertTrue(shadowOf(dialogShown()).getMessage().toString().contains("检查更新失败"));
    }

    /** Asked by the user with nothing newer: the "no update" note. */
    @Test
    public void theSameVersionGetsTheNoUpdateNote() throws Exception {
        System.setProperty("efilm.latestVersion", "0");
        checkFromMore();
        AlertDialog note = dialogShown();
        assertNotNull(note);
        assertTrue(shadowOf(note).getMessage().toString().contains("无需更新"));
    }
}
