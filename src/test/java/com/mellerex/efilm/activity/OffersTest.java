package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city's promotions (ActListActivity2, as a home advert or plugin opens it) and one promotion's page. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends AppTestBase {

    @Test
    public void theCitysOffersOpenOnTheirPage() {
        startApp();
        open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        ActListActivity2 offers = open(ActListActivity2.class);
        ListView list = (ListView) offers.findViewById(android.R.id.list);
        // AC1 carries a banner, so the list holds the offers after it
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(ActivityDetailWebAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("AC2", detail.getStringExtra("activity_id"));

        ActivityDetailWebAct page = open(ActivityDetailWebAct.class, detail);
        WebView web = (WebView) page.findViewById(R.id.webview_content);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(baseUrl + "/act/2.html?") && url.contains("activityId=AC2"));
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
