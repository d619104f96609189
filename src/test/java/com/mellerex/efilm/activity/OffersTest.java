package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city's promotions (ActListActivity2, as a home advert or plugin opens it) and one promotion's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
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
        for (String param : new String[] {"activityId=", "cityid=", "shareTag="}) {
            assertTrue(url, url.indexOf(param) >= 0 && url.indexOf(param) == url.lastIndexOf(param));
        }
        // the page under its title bar, the loading box until the page has loaded, then the share bar
        View title = page.findViewById(R.id.tv_title);
        View loading = page.findViewById(R.id.ll_progressBar);
        int[] titleAt = new int[2];
        int[] pageAt = new int[2];
        title.getLocationOnScreen(titleAt);
        web.getLocationOnScreen(pageAt);
        assertTrue(title.isShown() && loading.isShown() && titleAt[1] < pageAt[1]);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the WebView has loaded the page
        settle();
        assertFalse(loading.isShown());
        // (the host's WebView measures 0 high: its frame, which it fills, is the page's place)
        assertTrue(web.isShown() && ((View) web.getParent()).getHeight() > 0 && page.findViewById(R.id.shareGridView).isShown());
        ViewGroup share = (ViewGroup) page.findViewById(R.id.shareGridView); // its six channels, side by side in its width
        assertEquals(6, share.getChildCount());
        assertTrue(share.getChildAt(5).getLeft() > 0 && share.getChildAt(5).getRight() <= share.getWidth());
        for (int i = 0; i < 6; i++) { // each channel's name whole on one line in its cell (微信朋友圈)
            TextView name = (TextView) share.getChildAt(i).findViewById(R.id.text_item);
            assertTrue(name.getLineCount() == 1 && name.getPaint().measureText(name.getText().toString()) <= name.getWidth()
                    && name.getBottom() <= share.getChildAt(i).getHeight() && share.getChildAt(i).getHeight() <= share.getHeight());
        }
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aPromotionNoLongerOfferedShowsTheRetryPanel() {
        startApp();
        open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        ActivityDetailWebAct page = open(ActivityDetailWebAct.class, "activity_id", "AC9"); // as an old link opens it
        assertTrue(page.findViewById(R.id.ll_no_content).isShown());
        assertFalse(page.findViewById(R.id.ll_progressBar).isShown());
    }
}
