package com.mellerex.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.mellerex.efilm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.ad.AdServer;

/** Test base for the ad library: the stand-in ad/stat server, the example screen, helpers. */
public abstract class AdTestBase {

    AdServer server;
    ActivityController<AdExampleActivity> controller;
    AdView view;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0);
        System.setProperty(AdServerConfig.SETTING, server.url());
        ReflectionHelpers.setStaticField(StatDatabase.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        if (view != null) {
            view.setRefreshing(false);
        }
        server.stop();
        System.clearProperty(AdServerConfig.SETTING);
    }

    /** Opens the example screen, gives it the window focus as a device does, waits for the first ad. */
    AdView open() throws Exception {
        controller = Robolectric.buildActivity(AdExampleActivity.class).setup();
        controller.windowFocusChanged(true);
        view = (AdView) controller.get().findViewById(R.id.adview_example_banner);
        waitFor(() -> view.secondaryContainer != null);
        return view;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    void rotate() {
        new AdRotationTask(view).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<StatBean> rows() {
        return StatDatabase.getInstance(RuntimeEnvironment.getApplication()).query("select * from stattb", null);
    }

    static List<String> ids(List<?> ads) {
        List<String> ids = new ArrayList<String>();
        for (Object ad : ads) {
            ids.add(String.valueOf(((AdData) ad).adId));
        }
        return ids;
    }

}
