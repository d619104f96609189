/*
 * Stand-in for the media portal that the comic plugin SDK (com.welravia.sdk, http.HttpHelper and
 * activity.WebViewActivity) talks to; the real portal can't be had. The SDK reaches it through the
 * setting welravia.portal.url (ApiUrls), default http://127.0.0.1:18120.
 *  - every API call must carry a sig parameter (the SDK's MD5 over its parameters and its app
 *    id/key; the keys are blank or placeholders, so the stand-in checks that it is there, not its
 *    value); without it the answer is {"res_code":"1","resultcode":"1"} with status 403;
 *  - GET  /v1/auth/token.json            {"res_code":"0","token":...}
 *  - POST /ydx/auth/use_identifier.json  {"access_token":...,"timestamp":now,"uid":...,"is_month":0}
 *  - GET  /v1/products/auth.json         the product list; status "-1": not ordered (billing never pays)
 *  - GET  /ydx/user/viewhistory.json     {"res_code":"0","list":[]}
 *  - GET  /v1/products/unsubscribe.json  {"resultcode":"0"}
 *  - GET  /ydx/index.html                the portal's home page (a small HTML page)
 * Run: java stubs.welravia.PortalServer [port]; tests: PortalServer.start(0).
 */
package stubs.welravia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StubHttp;

public class PortalServer {

    private final HttpServer server;
    /** The paths asked so far, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    /** http://127.0.0.1:PORT, the value for the setting welravia.portal.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        if ("/ydx/index.html".equals(path)) {
            reply(ex, 200, "text/html", "<html><head><title>comics</title></head><body><h1>comics</h1>"
                    + "<p>app " + query(ex).get("app_id") + "</p></body></html>");
            return;
        }
        Map<String, String> params = query(ex);
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(StubHttp.form(new String(StubHttp.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String sig = params.get("sig");
        if (sig == null || sig.isEmpty()) {
            reply(ex, 403, "application/json", "{\"res_code\":\"1\",\"resultcode\":\"1\"}");
            return;
        }
        String body;
        if ("/v1/auth/token.json".equals(path)) {
            body = "{\"res_code\":\"0\",\"token\":\"" + UUID.randomUUID() + "\"}";
        } else if ("/ydx/auth/use_identifier.json".equals(path)) {
            body = "{\"access_token\":\"" + UUID.randomUUID() + "\",\"timestamp\":" + System.currentTimeMillis() / 1000
                    + ",\"uid\":\"" + params.get("identifier") + "\",\"is_month\":0}";
        } else if ("/v1/products/auth.json".equals(path)) {
            body = "{\"resultcode\":\"0\",\"extension\":\"\",\"status\":\"-1\",\"trackid\":\"" + UUID.randomUUID()
                    + "\",\"products\":[{\"productid\":\"p1\",\"productname\":\"comics month\",\"productdesc\":\"\","
                    + "\"prodcutdescription\":\"\",\"producttype\":\"1\",\"billtype\":\"1\",\"productno\":\"1\","
                    + "\"productprice\":\"5.00\",\"paytype\":\"1\"}]}";
        } else if ("/ydx/user/viewhistory.json".equals(path)) {
            body = "{\"res_code\":\"0\",\"list\":[]}";
        } else if ("/v1/products/unsubscribe.json".equals(path)) {
            body = "{\"resultcode\":\"0\"}";
        } else {
            reply(ex, 404, "application/json", "{\"res_code\":\"404\"}");
            return;
        }
        reply(ex, 200, "application/json", body);
    }

    private static Map<String, String> query(HttpExchange ex) {
        return StubHttp.form(ex.getRequestURI().getRawQuery());
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        StubHttp.reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18120);
        System.out.println("media portal stand-in on " + s.url());
    }
}
