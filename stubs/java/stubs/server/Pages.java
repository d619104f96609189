/*
 * Stand-in server (see EfilmServer): the plain pages the app opens under its base URL
 * (/prot.html, /rules.html, news, activity and show pages, share and bank-pay pages), the
 * picture URLs of the seed data (/img/NAME.png, a small solid PNG) and uploaded heads (/head/).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Pages {

    final Store st;
    /** userId -> uploaded head picture */
    final Map<String, byte[]> heads = new ConcurrentHashMap<String, byte[]>();

    Pages(Store st) {
        this.st = st;
    }

    void serve(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/head/")) {
            byte[] pic = heads.get(path.substring(6).replaceAll("-.*", ""));
            if (pic != null) {
                EfilmServer.send(ex, 200, "image/jpeg", null, pic);
            } else {
                EfilmServer.send(ex, 404, "text/plain", null, "no picture");
            }
            return;
        }
        if (path.startsWith("/download/")) {
            // what the upgrade check offers (efilm.latestVersion): a placeholder file, sent with its length
            EfilmServer.send(ex, 200, "application/vnd.android.package-archive", null, "placeholder apk of the stand-in server".getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/img/")) {
            EfilmServer.send(ex, 200, "image/png", null, png(path.substring(5)));
            return;
        }
        if (path.equals("/wanda/seat.html") || path.equals("/wanda/pick.htm")) {
            wanda(ex, path);
            return;
        }
        Object page = ((Map<?, ?>) st.seed.get("pages")).get(path);
        String title = page != null ? String.valueOf(((Map<?, ?>) page).get("title")) : path.substring(path.lastIndexOf('/') + 1);
        String body = page != null ? String.valueOf(((Map<?, ?>) page).get("body")) : "";
        if (page == null) {
            for (Map<String, Object> n : st.news) {
                if (path.equals(String.valueOf(n.get("url")).replace(st.baseUrl, ""))) {
                    title = String.valueOf(n.get("title"));
                    body = String.valueOf(n.get("summary"));
                }
            }
            for (Map<String, Object> a : st.activities) {
                if (path.equals(String.valueOf(a.get("activityUrl")).replace(st.baseUrl, ""))) {
                    title = String.valueOf(a.get("title"));
                    body = String.valueOf(a.get("description"));
                }
            }
        }
        String last = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        if (page == null && st.cinema(last) != null) {
            title = String.valueOf(st.cinema(last).get("cinemaName"));
            body = String.valueOf(st.cinema(last).get("address"));
        } else if (page == null && st.film(last) != null) {
            title = String.valueOf(st.film(last).get("filmName"));
            body = String.valueOf(st.film(last).get("description"));
        }
        String q = ex.getRequestURI().getRawQuery();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + body + "</p>" + (q == null ? "" : "<p><small>" + q.replace("<", "&lt;") + "</small></p>") + "</body></html>";
        EfilmServer.send(ex, 200, "text/html", null, html);
    }

    /**
     * The partner cinema's seat page (what WandaWapActivity shows): /wanda/seat.html?showid=SHOW lists the
     * show's free seats, each a link to /wanda/pick.htm?showid=SHOW&amp;seats=ROW:COL, which keeps a temporary
     * order of that seat and sends the browser on to wandaSeatInfo.htm?orderid=ID (the address the app catches).
     */
    void wanda(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = stubs.StubHttp.form(ex.getRequestURI().getRawQuery());
        String showCode = String.valueOf(q.get("showid"));
        if (path.endsWith("pick.htm")) {
            String id = st.order.wandaPick(showCode, q.get("seats"));
            ex.getResponseHeaders().set("Location", st.baseUrl + "/wanda/wandaSeatInfo.htm?orderid=" + id);
            EfilmServer.send(ex, id == null ? 404 : 302, "text/plain", null, id == null ? "no such show" : "");
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>选座</title></head><body><h1>选座</h1>");
        Map<String, Object> show = st.show(showCode);
        for (Map<String, Object> seat : show == null ? new java.util.ArrayList<Map<String, Object>>() : st.catalog.seats(show)) {
            if ("1".equals(seat.get("state"))) {
                String rc = seat.get("seatRow") + ":" + seat.get("seatCol");
                html.append("<a href=\"/wanda/pick.htm?showid=").append(showCode).append("&seats=").append(rc).append("\">")
                        .append(seat.get("seatRow")).append("排").append(seat.get("seatCol")).append("座</a> ");
            }
        }
        EfilmServer.send(ex, 200, "text/html", null, html.append("</body></html>").toString());
    }

    /** A 120x160 PNG in a colour taken from the name, so different pictures look different. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
