package com.mellerex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad library's jobs, each through the example screen against the stand-in ad/stat server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdViewTest extends AdTestBase {

    @Test
    public void fetchesTheAdListOfItsAppIdAndShowsTheFirst() throws Exception {
        open();
        assertEquals(1, server.adRequests());
        assertEquals("[101, 102, 103, 104, 105]", ids(view.getAdList()).toString());
        AdData sms = (AdData) view.getAdList().get(1);
        assertEquals(2, sms.type);
        assertNotNull(sms.getBitmap());
        assertEquals("5550100", sms.sendMobile);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(101, view.secondaryContainer.ad.adId);
        assertEquals(105, view.primaryContainer.ad.adId);
        assertEquals("Weekend shows", ((TextView) view.secondaryContainer.getChildAt(0)).getText().toString());
        assertNotNull(view.closeButton);
    }

    @Test
    public void rotatesWithTheFlipAnimation() throws Exception {
        open();
        for (int i = 0; i < 100 && view.animationType != 0; i++) {
            rotate();
        }
        assertEquals(0, view.animationType);
        assertNotNull(view.flipAnimation);
        // The first half (0 to 90 degrees) ends and starts the second half (270 to 360)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(view.flipAnimationAlt);
        assertSame(view.flipAnimationAlt, view.secondaryContainer.getAnimation());
    }

    @Test
    public void refreshesOnItsInterval() throws Exception {
        open();
        view.setRefreshing(false);
        view.setRequestInterval(3);
        view.setRefreshing(true);
        // The first step runs at once, the next one after 3 s
        waitFor(() -> view.secondaryContainer.ad.adId == 102);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, view.secondaryContainer.ad.adId);
        waitFor(() -> view.secondaryContainer.ad.adId == 103);
        assertEquals(1, server.adRequests());
    }

    @Test
    public void opensEachAdsActionOnClick() throws Exception {
        open();
        String[] expected = {
                Intent.ACTION_VIEW + " " + server.url() + "/promo.htm",
                Intent.ACTION_SENDTO + " smsto:5550100",
                Intent.ACTION_DIAL + " tel:5550199",
                Intent.ACTION_VIEW + " geo:39.9,116.4",
                Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " groups@cinema.test" };
        for (String action : expected) {
            view.secondaryContainer.performClick();
            final Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
            Intent mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(action, started[0].getAction() + " " + (mail == null ? started[0].getData()
                    : mail.getAction() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]));
            rotate();
        }
    }

    /** An activity ad opens its class, with or without a query; a value keeps its '='. */
    @Test
    public void opensAnActivityAdWithOrWithoutParameters() throws Exception {
        open();
        String text = "{\"ad_id\": 106, \"ad_name\": \"a\", \"ad_category\": \"1\", \"ad_desc\": \"a\", \"ad_type\": 1,"
                + " \"test_flag\": \"false\", \"ad_backcolor\": \"#FFFFFF\", \"text_main_title\": \"a\","
                + " \"main_title_color\": \"#000000\", \"main_title_size\": \"16\", \"text_sub_title\": \"b\","
                + " \"sub_title_color\": \"#000000\", \"sub_title_size\": \"12\", \"main_is_scroll\": 0,"
                + " \"sub_is_scroll\": 0, \"ad_event\": 8, \"activity\": \"" + AdExampleActivity.class.getName();
        for (String query : new String[] {"", "?next=a=b"}) {
            AdData.fromJson(controller.get(), text + query + "\"}").performAction(view.requestKeyword, view.requestExtra);
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(AdExampleActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(query.isEmpty() ? null : "a=b", started.getStringExtra("next"));
        }
    }

    /** One show row per shown ad (rotations included), one click row per click. */
    @Test
    public void recordsEachShownAdOnceAndEachClickInStatdb() throws Exception {
        open();
        rotate();
        rotate();
        waitFor(() -> rows().size() == 3);
        view.secondaryContainer.performClick();
        waitFor(() -> rows().size() == 4);
        Thread.sleep(300);
        List<StatBean> rows = rows();
        assertEquals(4, rows.size());
        assertEquals("101 1 demo-app d101", rows.get(0).getAdId() + " " + rows.get(0).getStatType() + " "
                + rows.get(0).getAppId() + " " + rows.get(0).getDynContent());
        StringBuilder types = new StringBuilder();
        for (StatBean row : rows) {
            types.append(row.getAdId()).append('/').append(row.getStatType()).append(' ');
        }
        assertEquals("101/1 102/1 103/1 103/2 ", types.toString());
    }

    @Test
    public void uploadsTheStats() throws Exception {
        open();
        view.secondaryContainer.performClick();
        waitFor(() -> rows().size() == 2);
        // Each new AdView uploads what statdb holds
        Robolectric.buildActivity(AdExampleActivity.class).create();
        waitFor(() -> server.stats().size() == 2);
        JsonObject click = server.stats().get(1);
        assertEquals("101 2 demo-app", click.get("ad_id").getAsString() + " " + click.get("stat_type").getAsInt()
                + " " + click.get("app_id").getAsString());
        // an accepted upload clears the table
        waitFor(() -> rows().isEmpty());
    }
}
