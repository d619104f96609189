package com.welravia.sdk.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welravia.sdk.main.common.bean.AuthResultBean;
import com.welravia.sdk.main.common.http.HttpHelper;
import com.welravia.sdk.main.common.util.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.welravia.PortalServer;

/** The comic plugin SDK's portal calls against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComicPortalTest {

    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = PortalServer.start(0);
        System.setProperty("welravia.portal.url", portal.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("welravia.portal.url");
        portal.stop();
    }

    @Test
    public void tokenThenAccessTokenFromThePortal() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication());
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        HttpHelper.requestToken(handler);
        Message token = await(got, 0);
        assertNotNull(token.obj);

        HttpHelper.requestAccessToken((String) token.obj, handler);
        Message access = await(got, 2);
        assertNotNull(SdkConfig.accessToken);
        assertTrue(portal.requests.contains("/ydx/auth/use_identifier.json"));
        assertNotNull(access.obj);
    }

    /** The billing side answers "not ordered" (status -1): the order stays unpaid. */
    @Test
    public void productAuthAnswersNotOrdered() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication());
        SdkConfig.accessToken = "t";
        SdkConfig.statusCode = (int) (System.currentTimeMillis() / 1000);
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        HttpHelper.requestAuth(handler, "p1", "c1", 1, 7);
        Message auth = await(got, 54);
        AuthResultBean result = (AuthResultBean) auth.obj;
        assertEquals("-1", result.status);
        assertEquals("comics month", result.products.get(0).productName);
        assertEquals(7, auth.arg1);
        assertEquals("c1", auth.getData().getString("str"));
    }

    private static Message await(List<Message> got, int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + " in " + got.size() + " " + (got.isEmpty() ? "" : got.get(0).what + " " + got.get(0).obj));
    }
}
