package stubs.ad;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import stubs.StubHttp;

/**
 * Stands in for the banner-ad library's ad server and stat server (com.mellerex.ad), which can't
 * be had. It listens on 127.0.0.1 and serves, from the data file ads.json in this folder:
 * <ul>
 * <li>GET /adservice/qryMobileNew.htm?appid&amp;timestamp&amp;hashcode&amp;... : the ad list
 * {resultcount, resultlist} of the data file when hashcode is the upper-case MD5 of
 * appid + the app's key + timestamp, else an empty list. "{server}" in the data becomes this
 * server's address;</li>
 * <li>GET /pic/NAME : the picture file NAME of this folder;</li>
 * <li>POST /adservice/mobileStatNew.htm : a gzip JSON stat report {app_id, timestamp, hashcode,
 * list:[{ad_id, stat_type, app_id, start_time, test_flag, dyn_content}]}; a report with a good hash
 * is stored and answered with the empty body the library takes for success, else "error".</li>
 * </ul>
 * The library finds it through the setting mellerex.ad.server (see AdServerConfig).
 */
public final class AdServer {

    private final HttpServer server;
    private final File dir;
    private final JsonObject data;
    private final List<JsonObject> stats = new ArrayList<JsonObject>();
    private int adRequests;

    private AdServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), "UTF-8")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0 = a free one) with the data of stubs/java/stubs/ad under the working directory. */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port, new File("stubs/java/stubs/ad"));
    }

    /** http://127.0.0.1:PORT, the value for the setting mellerex.ad.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Ad-list requests answered so far, good hash or not. */
    public synchronized int adRequests() {
        return adRequests;
    }

    /** The stat records stored so far, in the order they came. */
    public synchronized List<JsonObject> stats() {
        return new ArrayList<JsonObject>(stats);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/adservice/qryMobileNew.htm")) {
                answer(exchange, 200, ads(StubHttp.form(exchange.getRequestURI().getRawQuery())).getBytes("UTF-8"));
            } else if (path.equals("/adservice/mobileStatNew.htm")) {
                answer(exchange, 200, stat(new String(StubHttp.readAll(new GZIPInputStream(exchange.getRequestBody())), "UTF-8")).getBytes("UTF-8"));
            } else if (path.startsWith("/pic/") && new File(dir, path.substring(5)).isFile()) {
                answer(exchange, 200, Files.readAllBytes(new File(dir, path.substring(5)).toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private synchronized String ads(Map<String, String> params) {
        adRequests++;
        JsonArray list = new JsonArray();
        if (goodHash(params.get("appid"), params.get("timestamp"), params.get("hashcode"))) {
            String ads = data.getAsJsonArray("ads").toString().replace("{server}", url());
            list = JsonParser.parseString(ads).getAsJsonArray();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultcount", list.size());
        answer.add("resultlist", list);
        return answer.toString();
    }

    private synchronized String stat(String body) {
        JsonObject report = JsonParser.parseString(body).getAsJsonObject();
        if (!report.has("hashcode") || !goodHash(report.get("app_id").getAsString(),
                report.get("timestamp").getAsString(), report.get("hashcode").getAsString())) {
            return "error";
        }
        for (JsonElement record : report.getAsJsonArray("list")) {
            stats.add(record.getAsJsonObject());
        }
        return "";
    }

    private boolean goodHash(String appId, String timestamp, String hash) {
        JsonObject apps = data.getAsJsonObject("apps");
        if (appId == null || timestamp == null || hash == null || !apps.has(appId)) {
            return false;
        }
        return md5(appId + apps.get(appId).getAsString() + timestamp).equals(hash);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        StubHttp.reply(exchange, status, null, body);
    }
}
