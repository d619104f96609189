package com.mellerex.efilm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: EfilmApplication comes up with its debuggable and signature checks
 * in force, the launcher MainActivity hands over to Efilm, and Efilm shows its first screen,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensEfilmsFirstScreen() {
        // The application ran its checks first: the app is not signed with the expected key, so
        // the signature check asked to end the process (Robolectric records it and goes on).
        assertTrue(RuntimeEnvironment.getApplication() instanceof EfilmApplication);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Efilm.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("disable_upgrade", false));

        ActivityController<Efilm> started = Robolectric.buildActivity(Efilm.class, next).setup();
        Efilm efilm = started.get();
        assertNotNull(efilm.findViewById(R.id.bgImg));
        assertNotNull(efilm.findViewById(R.id.progress_imageView));

        // Efilm logs in (as a guest: no account is saved) and, on a plain launch, goes on to the
        // guide.
        Intent[] after = new Intent[1];
        idleUntil(() -> (after[0] = nextStarted()) != null);
        assertNotNull(after[0]);
        assertEquals(Instruction.class.getName(), after[0].getComponent().getClassName());
        assertTrue(efilm.isFinishing());

        // Efilm's SMS-code observer, registered while it logs in, is released when it closes.
        Uri sms = Uri.parse("content://sms/");
        assertEquals(1, shadowOf(efilm.getContentResolver()).getContentObservers(sms).size());
        started.destroy();
        assertTrue(shadowOf(efilm.getContentResolver()).getContentObservers(sms).isEmpty());
    }
}
