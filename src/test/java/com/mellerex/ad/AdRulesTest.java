package com.mellerex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad library's rules: rotation order, refresh interval, stats kept when the upload is refused, close button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRulesTest extends AdTestBase {

    @Test
    public void rotatesInListOrderAndWraps() throws Exception {
        open();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            rotate();
            shown.add(view.primaryContainer.ad.adId + ">" + view.secondaryContainer.ad.adId);
        }
        assertEquals("[101>102, 102>103, 103>104, 104>105, 105>101, 101>102]", shown.toString());
    }

    @Test
    public void refreshIntervalBoundsAndZeroStopsRefresh() throws Exception {
        open();
        for (int seconds : new int[] {2, 601}) {
            try {
                view.setRequestInterval(seconds);
                fail("interval " + seconds);
            } catch (IllegalArgumentException expected) {
            }
        }
        view.setRefreshing(false);
        view.setRequestInterval(0);
        view.setRefreshing(true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, view.secondaryContainer.ad.adId);
    }

    @Test
    public void statsStayWhenTheUploadIsRefused() throws Exception {
        open();
        waitFor(() -> rows().size() == 1);
        // the server refuses a report with a wrong hash (wrong app key)
        view.requestExtra = "wrong-key";
        new StatUploadTask(view, controller.get()).execute();
        Thread.sleep(500);
        assertEquals(1, rows().size());
        assertEquals(0, server.stats().size());
    }

    @Test
    public void closeButtonHidesTheBannerAndStopsRefresh() throws Exception {
        open();
        view.setRefreshing(false);
        view.setRequestInterval(3);
        view.setRefreshing(true);
        waitFor(() -> view.secondaryContainer.ad.adId == 102);
        view.closeButton.performClick();
        assertEquals(View.GONE, view.getVisibility());
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, view.secondaryContainer.ad.adId);
    }

    @Test
    public void removedBannerStopsRefresh() throws Exception {
        open();
        view.setRefreshing(false);
        view.setRequestInterval(3);
        view.setRefreshing(true);
        waitFor(() -> view.secondaryContainer.ad.adId == 102);
        view.clearAnimation(); // the first ad's fade is over (a device's next frame would end it)
        ((ViewGroup) view.getParent()).removeView(view);
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, view.secondaryContainer.ad.adId);
    }
}
