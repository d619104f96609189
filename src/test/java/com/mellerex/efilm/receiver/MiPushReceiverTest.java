package com.mellerex.efilm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MainIndex;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A message from the push SDK reaches the app's MiPushReceiver, which opens home and hands it the page the message names. */
@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest extends AppTestBase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the application started by itself
        }
    }

    private MiPushMessage message(String id, String content) {
        MiPushMessage m = new MiPushMessage();
        m.setMessageId(id);
        m.setContent(content);
        return m;
    }

    private List<Intent> started() {
        List<Intent> all = new ArrayList<Intent>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            all.add(i);
        }
        return all;
    }

    @Test
    public void aTappedPushOpensHomeOnThePageItNames() {
        startApp();
        started();
        MiPushClient.deliverMessage(app, message("m1", "activity"), true);
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = null;
        for (Intent i : started()) {
            assertEquals(MainIndex.class.getName(), i.getComponent().getClassName());
            page = i.getBundleExtra("bundle") != null ? i : page;
        }
        assertEquals("activity", page.getBundleExtra("bundle").getString("method"));
        boolean routed = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            routed |= MainIndex.pushAction.equals(i.getAction()) && "activity".equals(i.getStringExtra("method"));
        }
        assertTrue(routed);
        // the home the message opens shows the activities tab (its list screen in the tab area), not the first tab
        MainIndex home = open(MainIndex.class, page);
        View shown = ((ViewGroup) home.findViewById(R.id.container_layout)).getChildAt(0);
        assertSame(home.getLocalActivityManager().getActivity("activitylist").getWindow().getDecorView(), shown);
        assertTrue(shown.isShown() && shown.getHeight() > 0);
    }

    @Test
    public void theSameMessageArrivingTwiceIsHandledOnce() {
        MiPushClient.deliverMessage(app, message("m2", "zixun"), false);
        shadowOf(Looper.getMainLooper()).idle();
        started();
        MiPushClient.deliverMessage(app, message("m2", "zixun"), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
