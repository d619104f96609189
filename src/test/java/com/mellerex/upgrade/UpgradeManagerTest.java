package com.mellerex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mellerex.efilm.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.server.EfilmServer;

/** The upgrade check against the stand-in server's softVersionServlet, and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        String base = EfilmServer.start(0);
        AppConfig.softVersionUrl = base + "/ifservice/softVersionServlet.htm";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("efilm.latestVersion");
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The job: a newer version is offered, and its download ends in the installer. */
    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        System.setProperty("efilm.latestVersion", "9.0.0");
        UpgradeManager.checkUpdate(activity, true);
        AlertDialog offer = awaitDialog();
        assertNotNull(offer);
        assertTrue(shadowOf(offer).getMessage().toString().contains("V9.0.0"));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadView.class.getName(), download.getComponent().getClassName());
        VersionInfo info = (VersionInfo) download.getSerializableExtra("versionInfo");
        assertEquals("9.0.0", info.version);

        DownloadView view = Robolectric.buildActivity(DownloadView.class, download).setup().get();
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(view).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(view.getFilesDir(), view.getPackageName() + ".apk");
        assertTrue(apk.length() > 0);
    }

    /** Asked by the user with nothing newer: the "no update" note. */
    @Test
    public void theSameVersionGetsTheNoUpdateNote() throws Exception {
        System.setProperty("efilm.latestVersion", "0");
        UpgradeManager.checkUpdate(activity, true);
        AlertDialog note = awaitDialog();
        assertNotNull(note);
        assertTrue(shadowOf(note).getMessage().toString().contains("无需更新"));
    }
}
