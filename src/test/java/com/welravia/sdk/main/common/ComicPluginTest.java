package com.welravia.sdk.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.util.JumpHelper;
import com.welravia.sdk.main.common.activity.OrderDialogActivity;
import com.welravia.sdk.main.common.activity.WebViewActivity;
import com.welravia.sdk.main.common.bean.AuthResultBean;
import com.welravia.sdk.main.common.http.HttpHelper;
import com.welravia.sdk.main.common.util.SdkConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.welravia.PortalServer;

/** The comic plugin SDK: opening the plugin, and its portal calls against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComicPluginTest extends AppTestBase {

    private PortalServer portal;
    private final List<Message> got = new ArrayList<Message>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        portal = PortalServer.start(0);
        System.setProperty("welravia.portal.url", portal.url());
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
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

    /** Another installed plugin app (type 3) opens at its launcher screen. */
    @Test
    public void anInstalledPluginAppOpensAtItsLauncherScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.content.ComponentName main = new android.content.ComponentName("com.example.plugin", "com.example.plugin.Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(main, filter);
        Plugin plugin = new Plugin();
        plugin.type = "3";
        plugin.flagAZ = "com.example.plugin";
        JumpHelper.handlePluginJump(host, plugin);

        assertEquals(main, shadowOf(host).getNextStartedActivity().getComponent());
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

    /**
     * The order dialog's 订购 with no access token yet: token, then its access token, then the
     * product auth, while the user sees the dialog's "请求信息中..".
     */
    @Test
    public void theOrderButtonReachesProductAuth() throws Exception {
        Robolectric.buildActivity(com.welravia.sdk.main.common.activity.MainActivity.class).setup(); // the SDK's init
        SdkConfig.accessToken = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDialogActivity.class)
                .putExtra("serial_id", "p1").putExtra("content_id", "c1").putExtra("price", "5").putExtra("productName", "动漫包月");
        OrderDialogActivity dialog = Robolectric.buildActivity(OrderDialogActivity.class, intent).setup().get();
        dialog.findViewById(com.mellerex.efilm.R.id.order).performClick();
        idleUntil(() -> portal.requests.contains("/v1/products/auth.json"));
        assertEquals(java.util.Arrays.asList("/v1/auth/token.json", "/ydx/auth/use_identifier.json", "/v1/products/auth.json"),
                portal.requests.subList(0, 3));
        assertNotNull(SdkConfig.accessToken);
        assertTrue(dialog.progressDialog.isShowing());
        assertEquals("请求信息中..", ((android.widget.TextView) dialog.progressDialog.findViewById(com.mellerex.efilm.R.id.tips_loading_msg)).getText().toString());
    }

    /** The billing side answers "not ordered" (status -1): the order stays unpaid. */
    @Test
    public void productAuthAnswersNotOrdered() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication());
        SdkConfig.accessToken = "t";
        SdkConfig.statusCode = (int) (System.currentTimeMillis() / 1000);
        HttpHelper.requestAuth(handler, "p1", "c1", 1, 7);
        idleUntil(() -> !got.isEmpty());
        Message auth = got.get(0);
        assertEquals(54, auth.what);
        AuthResultBean result = (AuthResultBean) auth.obj;
        assertEquals("-1", result.status);
        assertEquals("comics month", result.products.get(0).productName);
        assertEquals(7, auth.arg1);
        assertEquals("c1", auth.getData().getString("str"));
    }

    /** 订购 with no network: the dialog's "请求信息中.." closes again instead of waiting for an answer. */
    @Test
    public void theOrderWithoutNetworkClosesTheLoading() {
        SdkConfig.init(RuntimeEnvironment.getApplication());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDialogActivity.class)
                .putExtra("serial_id", "p1").putExtra("content_id", "c1").putExtra("price", "5").putExtra("productName", "动漫包月");
        OrderDialogActivity dialog = Robolectric.buildActivity(OrderDialogActivity.class, intent).setup().get();
        dialog.findViewById(com.mellerex.efilm.R.id.order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.progressDialog.isShowing());
    }

    /** An access token kept for a month is stale: the product auth asks a new token first. */
    @Test
    public void aMonthOldAccessTokenIsRenewedFirst() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication());
        SdkConfig.accessToken = "t";
        SdkConfig.statusCode = (int) (System.currentTimeMillis() / 1000 - 30 * 24 * 3600);
        HttpHelper.requestAuth(handler, "p1", "c1", 1, 7);
        idleUntil(() -> !got.isEmpty());
        assertEquals(0, got.get(0).what);
    }

    /** The SDK's XXTEA decrypt gives back the bytes its encrypt took. */
    @Test
    public void decryptUndoesTheMatchingEncrypt() throws Exception {
        byte[] plain = "hello".getBytes("UTF-8");
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        byte[] sealed = com.welravia.sdk.main.common.util.CryptoUtils.encrypt(plain, key);
        assertEquals("hello", new String(com.welravia.sdk.main.common.util.CryptoUtil.decrypt(sealed, key), "UTF-8"));
    }
}
