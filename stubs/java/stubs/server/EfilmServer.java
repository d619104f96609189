/*
 * Stand-in for the app's own HTTP server (the cinema backend behind ServerConfig.BASE_URL /
 * efilmpreference key_base_url): /qgApi/authorize, /qgcinema/*.htm, /mbiface/uploadUserHead,
 * /wanda, /pay, softVersionServlet.htm and the plain pages. Data in memory (Store, seeded from
 * seed.json); the protocol as the app's HttpRequestUtils/HttpHelper speak it:
 *  - form POST {secret, sessionId}: secret = Base64(DESede/ECB/PKCS5, key = session pubKey bytes) of
 *    "k=URLEncoded(v)&..."; reply = Base64(DESede with the session priKey) of the JSON;
 *  - login body: secret = Base64(CryptoUtil2 cipher with the app's key, blank here); reply sType: 1 in that cipher;
 *  - plain form POST (fetchBytes, upgrade check), multipart (head upload): plain JSON.
 * Run: java stubs.server.EfilmServer [port] (default 18080, or -Defilm.port); tests: EfilmServer.start(0).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.StubHttp;

public class EfilmServer {

    static final ObjectMapper JSON = new ObjectMapper();

    /** Key the app hands CryptoUtil2 for the login body and sType:1 replies (hidden in the app: blank). */
    static String loginKey = System.getProperty("efilm.loginKey", "");
    /** HMAC key of the signed calls (CinemaApi.MEMBER_KEY = BaseConfig.getShaMemberKey(), blank here). */
    static String memberKey = System.getProperty("efilm.memberKey", "");

    final HttpServer http;
    final Store store;
    final String baseUrl;

    EfilmServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(baseUrl);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "efilm-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    static EfilmServer running;

    /** Starts a server on 127.0.0.1:port (0 = a free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        running = new EfilmServer(port);
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The SMS code last sent to tel (what a person reads on the console). */
    public static String lastSmsCode(String tel) {
        String[] c = running == null || tel == null ? null : running.store.smsCodes.get(tel);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) throws IOException {
        // the first numeric argument, else -Defilm.port (mvn exec:java passes the pom's start arguments too)
        int port = Integer.getInteger("efilm.port", 18080);
        for (int i = args.length - 1; i >= 0; i--) {
            port = args[i].matches("\\d+") ? Integer.parseInt(args[i]) : port;
        }
        System.out.println("efilm server on " + start(port));
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = StubHttp.readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("multipart/")) {
                Map<String, Object> parts = Multipart.parse(body, ctype);
                send(ex, 200, "application/json", null, json(store.account.uploadHead(parts)));
                return;
            }
            Map<String, String> form = StubHttp.form(new String(body, StandardCharsets.UTF_8));
            if (ex.getRequestURI().getRawQuery() != null) {
                form.putAll(StubHttp.form(ex.getRequestURI().getRawQuery()));
            }
            if (path.equals("/qgApi/authorize")) {
                // the login body's values come as typed, not URL-encoded
                Map<String, String> p = parseForm(new String(keyless(false, b64d(form.get("secret"))), StandardCharsets.UTF_8), false);
                log(path, p);
                sendKeyless(ex, store.account.authorize(p));
            } else if (form.containsKey("secret")) {
                Store.Session s = store.sessions.get(form.get("sessionId"));
                if (s == null) {
                    sendKeyless(ex, Store.fail("04", "登录已失效，请重新登录"));
                    return;
                }
                Map<String, String> p = StubHttp.form(new String(desede(false, s.pubKey, b64d(form.get("secret"))), StandardCharsets.UTF_8));
                String method = methodOf(path, p);
                log(path, p);
                Map<String, Object> reply = store.call(method, p, s);
                if (reply == null) {
                    reply = Store.fail("99", "未知接口 " + method);
                }
                byte[] enc = desede(true, s.priKey, json(reply).getBytes(StandardCharsets.UTF_8));
                send(ex, 200, "text/plain", null, Base64.getEncoder().encodeToString(enc));
            } else if (path.endsWith(".html") || path.startsWith("/img/") || path.startsWith("/head/") || path.startsWith("/download/")
                    || "GET".equals(ex.getRequestMethod()) && !PLAIN.contains(methodOf(path, form))) {
                // pages, pictures, and the share links the app sends out (/movie/..., /show/c/...)
                store.pages.serve(ex, path);
            } else {
                // plain form POST: fetchBytes (/wanda, /pay), upgrade check
                log(path, form);
                String method = methodOf(path, form);
                Map<String, Object> reply = PLAIN.contains(method) ? store.call(method, form, null) : null;
                if (reply == null) {
                    send(ex, 404, "text/plain", null, "not found");
                } else {
                    send(ex, 200, "application/json", null, json(reply));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", null, String.valueOf(e));
        }
    }

    /** The calls the app makes without the session cipher. */
    static final java.util.Set<String> PLAIN = new java.util.HashSet<String>(java.util.Arrays.asList(
            "getWandaShowSeatURL", "spWandaTempOrder", "softVersionServlet", "batch"));

    static String methodOf(String path, Map<String, String> p) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    void sendKeyless(HttpExchange ex, Map<String, Object> reply) throws Exception {
        byte[] enc = keyless(true, json(reply).getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain", "1", Base64.getEncoder().encodeToString(enc));
    }

    static void send(HttpExchange ex, int code, String type, String sType, String text) throws IOException {
        send(ex, code, type, sType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, String sType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        if (sType != null) {
            ex.getResponseHeaders().set("sType", sType);
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static void log(String path, Map<String, String> p) {
        if (!Boolean.getBoolean("efilm.quiet")) {
            System.out.println("[efilm-server] " + path + " " + p);
        }
    }

    static Map<String, String> parseForm(String s, boolean decode) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode ? URLDecoder.decode(k, "UTF-8") : k, decode ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return m;
    }

    static String json(Object o) throws IOException {
        return JSON.writeValueAsString(o);
    }

    // ---------------------------------------------------------------- crypto

    static byte[] b64d(String s) {
        return Base64.getMimeDecoder().decode(s == null ? "" : s);
    }

    /** DESede (ECB, PKCS5) keyed by the UTF-8 bytes of a 24-character session key. */
    static byte[] desede(boolean encrypt, String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return c.doFinal(data);
    }

    /** The CryptoUtil2 cipher with the app's key (loginKey): AES/ECB/PKCS5, key = its UTF-8 bytes zero-padded to 16. */
    static byte[] keyless(boolean encrypt, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(loginKey.getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return c.doFinal(data);
    }

    /** signKey of the signed calls: HMAC-SHA1 under memberKey of the fields joined by "__", hex. */
    static String signKey(List<String> fields) throws Exception {
        String text = String.join("__", fields);
        byte[] key = memberKey.getBytes(StandardCharsets.UTF_8);
        // HMAC pads a short key with zero bytes to the block: a blank key is 64 zero bytes
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.length == 0 ? new byte[64] : key, "HmacSHA1"));
        byte[] h = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : h) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
