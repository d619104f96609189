package com.mellerex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellerex.efilm.activity.BaseActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.http.HttpRequestUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session request of HttpHelper (HttpRequestUtils.request) against a small server of this test:
 * the form's secret is the DESede cipher of the parameters under the session pubKey, the reply the
 * DESede cipher of the JSON under priKey; the reply's result code reaches the screen's dialog handler.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperRulesTest {

    private static final String PUB = "pubkey-0123456789abcdefg";
    private static final String PRI = "prikey-0123456789abcdefg";

    private HttpServer server;
    private String url;
    private final Map<String, String> received = new HashMap<String, String>();
    private volatile String reply = "{\"result\":\"00\",\"reason\":\"ok\"}";

    /** A screen of the app whose dialog handler the test reads. */
    public static class Screen extends BaseActivity {
        final List<Message> dialogs = new ArrayList<Message>();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                dialogs.add(Message.obtain(msg));
                return true;
            }
        };

        @Override
        public Handler getDialogHandler() {
            return handler;
        }
    }

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.AppTestBase.freshStores();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            received.clear();
            received.put("sessionId(form)", form.get("sessionId"));
            try {
                String plain = new String(desede(Cipher.DECRYPT_MODE, PUB,
                        Base64.getDecoder().decode(form.get("secret"))), StandardCharsets.UTF_8);
                received.putAll(parse(plain));
                byte[] out = Base64.getEncoder().encode(desede(Cipher.ENCRYPT_MODE, PRI,
                        reply.getBytes(StandardCharsets.UTF_8)));
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            } catch (Exception e) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/qgcinema/test.htm";

        SessionInfo info = new SessionInfo();
        info.sessionId = "S-42";
        info.pubKey = PUB;
        info.priKey = PRI;
        info.userId = "10001";
        RepositoryManager.getInstance().getUserRepository(RuntimeEnvironment.getApplication()).saveSessionInfo(info);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void paramsGoOutUnderThePubKeyAndTheReplyIsReadUnderThePriKey() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "test");
        params.put("cinemaName", "星海 影城&1");
        BaseResult result = HttpRequestUtils.request(RuntimeEnvironment.getApplication(), url, params,
                BaseResult.class, ResponseFormat.JSON);

        assertEquals("00", result.result);
        assertEquals("ok", result.reason);
        assertEquals("星海 影城&1", received.get("cinemaName"));
        assertEquals("S-42", received.get("sessionId"));
        assertEquals("S-42", received.get("sessionId(form)"));
    }

    @Test
    public void paramsSessionIdAndReplyStayOutOfTheLog() {
        reply = "{\"result\":\"00\",\"reason\":\"座位已锁定\"}";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", "13800138000");
        ShadowLog.clear();
        BaseResult result = HttpRequestUtils.request(RuntimeEnvironment.getApplication(), url, params,
                BaseResult.class, ResponseFormat.JSON);

        assertEquals("座位已锁定", result.reason);
        assertFalse(ShadowLog.getLogs().isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String msg = String.valueOf(item.msg);
            assertFalse(msg, msg.contains("13800138000") || msg.contains("S-42") || msg.contains("座位已锁定"));
        }
    }

    @Test
    public void withoutSessionKeysNothingIsSent() {
        SessionInfo info = new SessionInfo();
        info.sessionId = "S-43";
        info.pubKey = "";
        info.priKey = "";
        Context app = RuntimeEnvironment.getApplication();
        RepositoryManager.getInstance().getUserRepository(app).saveSessionInfo(info);

        BaseResult result = HttpRequestUtils.request(app, url, new HashMap<String, String>(),
                BaseResult.class, ResponseFormat.JSON);

        assertNull(result);
        assertTrue(received.isEmpty());
    }

    @Test
    public void sessionOutOnTheScreenAsksForLogin() {
        reply = "{\"result\":\"04\",\"reason\":\"会话失效\"}";
        Screen screen = Robolectric.buildActivity(Screen.class).get();

        BaseResult result = HttpRequestUtils.request(screen, url, new HashMap<String, String>(),
                BaseResult.class, ResponseFormat.JSON);

        assertEquals("04", result.result);
        assertEquals(1, screen.dialogs.size());
        assertEquals(6, screen.dialogs.get(0).what);
        assertEquals("会话失效", screen.dialogs.get(0).obj);
    }

    @Test
    public void result71AndWarningsGoToTheirDialogs() {
        Screen screen = Robolectric.buildActivity(Screen.class).get();
        reply = "{\"result\":\"71\",\"reason\":\"账号异常\"}";
        HttpRequestUtils.request(screen, url, new HashMap<String, String>(), BaseResult.class, ResponseFormat.JSON);
        reply = "{\"result\":\"00\",\"warnType\":\"9\",\"warnInfo\":\"请更新\"}";
        HttpRequestUtils.request(screen, url, new HashMap<String, String>(), BaseResult.class, ResponseFormat.JSON);

        assertEquals(7, screen.dialogs.get(0).what);
        assertEquals("账号异常", screen.dialogs.get(0).obj);
        assertEquals(9, screen.dialogs.get(1).what);
        assertEquals("请更新", screen.dialogs.get(1).obj);
    }

    @Test
    public void aFailedRequestGivesTheConnectFailReason() {
        server.stop(0);
        BaseResult result = HttpRequestUtils.request(RuntimeEnvironment.getApplication(), url,
                new HashMap<String, String>(), BaseResult.class, ResponseFormat.JSON);

        assertEquals("", result.result);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.mellerex.efilm.R.string.connet_fail),
                result.reason);
    }

    private static byte[] desede(int mode, String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return c.doFinal(data);
    }

    private static Map<String, String> parse(String query) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
