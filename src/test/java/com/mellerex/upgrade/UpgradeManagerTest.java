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
import java.util.concurrent.Callable;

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

    /** What probe answers once it is not null (null after 10 s), the main looper run meanwhile. */
    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = probe.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }

    /** The job: a newer version is offered, and its download ends in the installer. */
    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        System.setProperty("efilm.latestVersion", "9.0.0");
        UpgradeManager.checkUpdate(activity, true);
        AlertDialog offer = await(ShadowAlertDialog::getLatestAlertDialog);
        assertNotNull(offer);
        assertTrue(shadowOf(offer).getMessage().toString().contains("V9.0.0"));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadView.class.getName(), download.getComponent().getClassName());
        VersionInfo info = (VersionInfo) download.getSerializableExtra("versionInfo");
        assertEquals("9.0.0", info.version);

        DownloadView view = Robolectric.buildActivity(DownloadView.class, download).setup().get();
        Intent install = await(() -> shadowOf(view).getNextStartedActivity());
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
        AlertDialog note = await(ShadowAlertDialog::getLatestAlertDialog);
        assertNotNull(note);
        assertTrue(shadowOf(note).getMessage().toString().contains("无需更新"));
    }
}
