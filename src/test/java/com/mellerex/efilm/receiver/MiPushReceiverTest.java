package com.mellerex.efilm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
public class MiPushReceiverTest {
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
    public void aTappedPushOpensHomeWithThePageItNames() {
        MiPushClient.deliverMessage(app, message("m1", "cinema"), true);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> opened = started();
        assertTrue(opened.size() > 0);
        assertEquals(MainIndex.class.getName(), opened.get(0).getComponent().getClassName());
        boolean routed = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            routed |= MainIndex.pushAction.equals(i.getAction()) && "cinema".equals(i.getStringExtra("method"));
        }
        assertTrue(routed);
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
