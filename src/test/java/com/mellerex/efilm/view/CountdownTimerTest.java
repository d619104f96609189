package com.mellerex.efilm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

/**
 * The unpaid-order countdown of the pay screens: it shows the time left, ends at zero and then
 * tells the screen (which closes the order), but not while the screen has blocked that call.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    private final boolean[] finished = new boolean[1];

    private CountdownTimer timer(Activity activity, TextView text, int seconds) {
        return new CountdownTimer(activity, text, seconds, new CountdownTimer.OnFinishListener() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
    }

    @Test
    public void endsAtZeroAndTellsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        CountdownTimer timer = timer(activity, text, 65);

        timer.start();
        assertEquals("01分05秒", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

        assertTrue(finished[0]);
        assertTrue(timer.isFinished());
    }

    @Test
    public void aBlockedCallStaysSilentAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownTimer timer = timer(activity, new TextView(activity), 2);
        timer.blockFinishCallback();

        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(finished[0]);
        assertTrue(timer.isFinished());
    }

    /** A screen restored a month after the last tick: the 15 minutes left then are long gone. */
    @Test
    public void aCountdownRestoredAMonthLaterHasEnded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreferences prefs = RepositoryManager.getInstance().getSettingsRepository(activity);
        prefs.setCountDownLeftTime(900);
        prefs.setCurTime(new Date().getTime() - Duration.ofDays(30).toMillis());
        TextView text = new TextView(activity);

        timer(activity, text, 900).restoreState(null);

        assertTrue(finished[0]);
        assertEquals("00:00", text.getText().toString());
    }
}
