package com.mellerex.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mellerex.push.gateway.protobuf.SocketMsg.ClientMsg;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.efilm.Efilm;
import com.mellerex.efilm.receiver.MyPushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.push.PushGateway;

/** The push client against the gateway stand-in: connect, message, notification, click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    private Application app;
    private PushGateway gateway;
    private ServiceController<PushService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = PushGateway.start(0);
        PushPreferences.setRequestUrl(app, "127.0.0.1");
        PushPreferences.setRequestPort(app, gateway.getPort());
        PushPreferences.setAppKey(app, "1001");
        PushPreferences.setUniqueId(app, "device-1");
        PushPreferences.setUserId(app, "u1");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        gateway.stop();
    }

    private void startService() {
        controller = Robolectric.buildService(PushService.class, new Intent(app, PushService.class));
        controller.create().startCommand(0, 1);
    }

    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(nm).getAllNotifications().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        return shadowOf(nm).getAllNotifications();
    }

    /** The job: a pushed message becomes a notification, and its click reports back and opens its page. */
    @Test
    public void pushedMessageBecomesNotificationAndClickReachesItsPage() throws Exception {
        startService();
        ClientMsg update = gateway.await("update_info", 5000);
        assertNotNull(update);
        assertEquals("1001", update.getAppKey());
        assertEquals("device-1", update.getUniqueId());

        gateway.sendMessage("m1", "新片上映", "今晚八点", "cinema", Collections.singletonMap("autoLogin", "1"));
        List<Notification> shown = awaitNotifications(1);
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("新片上映", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ClientMsg received = gateway.await("report_msg", 5000);
        assertEquals("m1", received.getMsgId());
        assertEquals(2, received.getReportStatus());

        // the click: the notification's broadcast goes to the push receiver
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".push.clicked", click.getAction());
        new MyPushReceiver().onReceive(app, click);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Efilm.class.getName(), page.getComponent().getClassName());
        assertEquals("cinema", page.getBundleExtra("bundle").getString("method"));
        assertEquals("1", page.getBundleExtra("bundle").getString("autoLogin"));

        // it reports "clicked" (3) through the service
        Intent report = shadowOf(app).getNextStartedService();
        controller.withIntent(report).startCommand(0, 2);
        long end = System.currentTimeMillis() + 5000;
        boolean clicked = false;
        while (!clicked && System.currentTimeMillis() < end) {
            for (ClientMsg m : gateway.received()) {
                clicked |= "report_msg".equals(m.getCommand()) && m.getReportStatus() == 3 && "m1".equals(m.getMsgId());
            }
            Thread.sleep(20);
        }
        assertTrue(clicked);
    }

    @Test
    public void aMessageIdIsShownOnceEvenAfterARestart() throws Exception {
        startService();
        assertNotNull(gateway.await("update_info", 5000));
        gateway.sendMessage("m1", "t1", "c1", "home", null);
        awaitNotifications(1);
        gateway.sendMessage("m2", "t2", "c2", "home", null);
        awaitNotifications(2);
        gateway.sendMessage("m1", "t1", "c1", "home", null);
        assertEquals(2, awaitNotifications(3).size());
        assertTrue(PushPreferences.getExistMsgIds(app).contains("u1_m1"));

        controller.destroy();
        gateway.stop();
        gateway = PushGateway.start(0);
        PushPreferences.setRequestPort(app, gateway.getPort());
        startService();
        assertNotNull(gateway.await("update_info", 5000));
        gateway.sendMessage("m1", "t1", "c1", "home", null);
        assertEquals(2, awaitNotifications(3).size());
    }

    @Test
    public void aMessageIsShownOnceWhenTheStoredIdsAreFull() throws Exception {
        StringBuilder ids = new StringBuilder("0");
        for (int i = 1; i < 200; i++) {
            ids.append(",u1_old").append(i);
        }
        PushPreferences.setExistMsgIds(app, ids.toString());
        startService();
        assertNotNull(gateway.await("update_info", 5000));
        gateway.sendMessage("m1", "t1", "c1", "home", null);
        awaitNotifications(1);
        gateway.sendMessage("m1", "t1", "c1", "home", null);
        assertEquals(1, awaitNotifications(2).size());
    }

    /** Push turned off (the service stopped): no message is shown any more. */
    @Test
    public void aStoppedServiceShowsNoMoreMessages() throws Exception {
        startService();
        assertNotNull(gateway.await("update_info", 5000));
        controller.destroy();
        controller = null;
        gateway.sendMessage("m1", "t1", "c1", "home", null);
        assertEquals(0, awaitNotifications(1).size());
    }

    @Test
    public void socketConfigSetsTheHeartbeatAlarm() throws Exception {
        gateway.setSocketConfig(30, "");
        startService();
        assertNotNull(gateway.await("update_info", 5000));
        long end = System.currentTimeMillis() + 5000;
        while (PushPreferences.getHeartbeat(app) != 30 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(30, PushPreferences.getHeartbeat(app));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(30 * 1000L, alarm.getIntervalMs());
    }

    @Test
    public void noConnectionBeforeTheNextConnectTime() throws Exception {
        String inAnHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + 3600 * 1000L));
        PushPreferences.setNextConnectTime(app, inAnHour);
        startService();
        assertNull(gateway.await("update_info", 1000));

        String anHourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 3600 * 1000L));
        PushPreferences.setNextConnectTime(app, anHourAgo);
        controller.startCommand(0, 2);
        assertNotNull(gateway.await("update_info", 5000));
    }

    @Test
    public void pushTurnedOffMeansNoConnection() throws Exception {
        PushPreferences.setPushable(app, false);
        startService();
        assertNull(gateway.await("update_info", 1000));
        assertFalse(gateway.received().iterator().hasNext());
    }
}
