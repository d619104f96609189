package com.welravia.sdk.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.util.JumpHelper;
import com.welravia.sdk.main.common.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import stubs.welravia.PortalServer;

/** The comic plugin SDK: opening the plugin, and its portal calls against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComicPluginTest {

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

    /** The job: the app's jump to a comic plugin (type 3) opens the SDK's web screen on the portal's home page. */
    @Test
    public void thePluginOpensThePortalPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin plugin = new Plugin();
        plugin.type = "3";
        plugin.flagAZ = "aidongman";
        plugin.name = "动漫";
        JumpHelper.handlePluginJump(host, plugin);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.mellerex.efilm", started.getStringExtra("third_pkg_name"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(portal.url() + "/ydx/index.html?app_id="));
        assertTrue(WebViewActivity.isLoginingOrPlaying);
    }

    /** Without a "return the result" flag the SDK hands its settings back to the caller instead. */
    @Test
    public void withoutTheWebViewTheSettingsGoBackAsTheResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SDKUtil sdk = SDKUtil.getInstance(host);
        sdk.init("", "", "", "com.mellerex.efilm", "x.Login");
        sdk.start(host, "u9", false);
        assertTrue(host.isFinishing());
        assertEquals("u9", shadowOf(host).getResultIntent().getStringExtra("uid"));
    }
}
