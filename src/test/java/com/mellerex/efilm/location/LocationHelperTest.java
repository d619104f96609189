package com.mellerex.efilm.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Locating the user: one request gets one fix from the location SDK, then location stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationHelperTest {
    private final List<BDLocation> received = new ArrayList<BDLocation>();

    private LocationCallback collect() {
        return new LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                received.add(location);
            }
        };
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void aRequestGetsTheCityOfTheFixOnce() {
        System.setProperty("baidu.location", "深圳市,广东省,22.543099,114.057868");
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        helper.init();
        helper.requestLocation(collect());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("深圳市", received.get(0).getCity());
        assertEquals("广东省", received.get(0).getProvince());
        assertEquals(22.543099, received.get(0).getLatitude(), 1e-9);

        // location stopped after the first fix: nothing more arrives until the next request
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        helper.requestLocation(collect());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
    }

    @Test
    public void aFailedFixReachesTheCallbackAsNull() {
        System.setProperty("baidu.location", "none");
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        helper.init();
        helper.requestLocation(collect());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }

    @Test
    public void afterStopNoFixIsDelivered() {
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        helper.init();
        helper.stop();
        helper.requestLocation(collect());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
    }
}
