package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.fragment.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The web page screen as the app's links open it (title + URL), and the help menu's two rows
 * (hotlines, Q&A page).
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndHelpScreensTest extends AppTestBase {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void aWebPageOpensWithItsTitleAndBackAnswersOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("common_web_title", "服务协议").putExtra("common_web_url", baseUrl + "/prot.html");
        CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();

        assertEquals("服务协议", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) screen.findViewById(R.id.webview_content);
        assertEquals(baseUrl + "/prot.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_rightIcon).getVisibility());
        // the loading box until the page has loaded, then the page in the free height under the title
        View loading = screen.findViewById(R.id.ll_progressBar);
        assertTrue(loading.isShown());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the WebView has loaded the page
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShown());
        // (the host's WebView measures 0 high: its frame, which it fills, is the page's place)
        assertTrue(web.isShown() && ((View) web.getParent()).getHeight() > 0);

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** A page's "share by SMS" link: the message carries the shared page's whole link with its share id. */
    @Test
    public void aPagesSmsShareLinkSendsTheSharedLink() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("common_web_title", "活动").putExtra("common_web_url", baseUrl + "/prot.html");
        CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview_content);
        String shared = baseUrl + "/movie/1?from=app";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, baseUrl + "/share?clientMethod=skipToShareSMS"
                + "&shareTitle=t&shareContent=c&shareURL=" + java.net.URLEncoder.encode(shared, "UTF-8"));

        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(shared + "?shareId="));
    }

    @Test
    public void aPageStillLoadingAfter15SecondsGivesWayToTheNoContentView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("common_web_title", "服务协议").putExtra("common_web_url", baseUrl + "/prot.html");
        CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_progressBar).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertEquals(View.GONE, screen.findViewById(R.id.ll_progressBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.webview_content).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_content).getVisibility());
    }

    @Test
    public void aWebFragmentThatFailedOnceShowsThePageWhenItsResumeReloadLoads() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        WebViewFragment page = WebViewFragment.newInstance(baseUrl + "/news/index.html");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        WebView web = (WebView) page.getView().findViewById(R.id.webview_content);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page.url);
        host.pause().resume(); // the resume reloads the page, which now loads
        shadowOf(web).getWebViewClient().onPageFinished(web, page.url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void theNewsPagesBackIconClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoWebAct.class).putExtra("common_web_title", "资讯");
        InfoWebAct screen = Robolectric.buildActivity(InfoWebAct.class, intent).setup().get();
        View back = screen.findViewById(R.id.iv_leftIcon);
        assertTrue(back.isShown());

        back.performClick();
        assertTrue(screen.isFinishing());
    }

    /** A volume key on a news page changes the volume and leaves the page open. */
    @Test
    public void aVolumeKeyLeavesTheNewsPageOpen() {
        InfoWebDetailAct page = open(InfoWebDetailAct.class, "common_web_url", baseUrl + "/news/1.html");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
    }

    /** A link on a news page is opened with the app's version appended. */
    @Test
    public void aNewsPagesLinkCarriesTheAppVersion() {
        InfoWebDetailAct page = open(InfoWebDetailAct.class, "common_web_url", baseUrl + "/news/1.html");
        WebView web = (WebView) page.findViewById(R.id.webview_content);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, baseUrl + "/news/2.html");
        assertEquals(baseUrl + "/news/2.html?version=6.1.0", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** A region's hotline opens the dialer with its number. */
    @Test
    public void aRegionsHotlineOpensTheDialerWithItsNumber() {
        HotLineListAct hotLines = open(HotLineListAct.class);
        ListView lines = (ListView) hotLines.findViewById(android.R.id.list);
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        Intent dial = shadowOf(hotLines).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-81000000", dial.getDataString());
    }

    @Test
    public void helpOpensTheHotlinesAndTheQuestionsPage() {
        HelpMenuAct screen = Robolectric.buildActivity(HelpMenuAct.class).setup().get();

        screen.findViewById(R.id.ll_hotLine).performClick();
        HotLineListAct hotLines = open(HotLineListAct.class, shadowOf(screen).getNextStartedActivity());
        ListView lines = (ListView) hotLines.findViewById(android.R.id.list);
        assertEquals(3, listed(lines)); // the seed's two regions and the official WeChat number
        assertTrue(lines.isShown() && lines.getChildAt(0).getHeight() > 0);

        releaseClickLock();
        screen.findViewById(R.id.ll_Q_A).performClick();
        Intent qa = shadowOf(screen).getNextStartedActivity();
        assertEquals(ErrorCommonWebActivity.class.getName(), qa.getComponent().getClassName());
        assertEquals("file:///android_asset/Q_A.html", qa.getStringExtra("common_web_url"));

        ErrorCommonWebActivity page = Robolectric.buildActivity(ErrorCommonWebActivity.class, qa).setup().get();
        assertEquals(screen.getString(R.string.more_Q_A), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/Q_A.html", shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl());
    }
}
