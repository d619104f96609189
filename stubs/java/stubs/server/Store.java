/*
 * Stand-in server (see EfilmServer): the data it keeps in memory, seeded from seed.json, and the
 * dispatch of a method name to its endpoint family (AccountApi, CatalogApi, OrderApi, SocialApi).
 */
package stubs.server;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
class Store {

    /** A logged-in (or guest) client: the keys it was handed and the user, null for a guest. */
    static class Session {
        String sessionId, pubKey, priKey;
        Map<String, Object> user;
    }

    final String baseUrl;
    final Map<String, Object> seed;
    final List<Map<String, Object>> provinces, cinemas, films, users, goods, products, levels, voucherPool,
            news, activities, adverts, plugins, actCycles, microFilms;
    final List<Map<String, Object>> shows = new ArrayList<Map<String, Object>>();
    final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** tel -> {code, oType} */
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
    final List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** showCode -> seatId -> orderNo holding it */
    final Map<String, Map<String, String>> seatLocks = new ConcurrentHashMap<String, Map<String, String>>();
    final List<Map<String, Object>> critics = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** statistics events the app reports (ClickStatistics to NetStatBatchStatUrl = /netstat/batch) */
    final List<String> statEvents = Collections.synchronizedList(new ArrayList<String>());
    final AtomicInteger ids = new AtomicInteger(1000);
    final SecureRandom random = new SecureRandom();

    final AccountApi account = new AccountApi(this);
    final CatalogApi catalog = new CatalogApi(this);
    final OrderApi order = new OrderApi(this);
    final SocialApi social;
    final Pages pages = new Pages(this);

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        try {
            seed = EfilmServer.JSON.readValue(readSeed().replace("${base}", baseUrl), Map.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        provinces = list(seed, "provinces");
        cinemas = list(seed, "cinemas");
        films = list(seed, "films");
        users = Collections.synchronizedList(list(seed, "users"));
        goods = list(seed, "goods");
        products = list(seed, "pointProducts");
        levels = list(seed, "memberLevels");
        voucherPool = list(seed, "voucherPool");
        news = list(seed, "news");
        activities = list(seed, "activities");
        adverts = list(seed, "adverts");
        plugins = list(seed, "plugins");
        actCycles = list(seed, "actCycles");
        microFilms = list(seed, "microFilms");
        makeShows();
        social = new SocialApi(this);
    }

    static String readSeed() throws Exception {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            return new String(stubs.StubHttp.readAll(in), "UTF-8");
        }
        String path = System.getProperty("efilm.seed");
        File f = path != null ? new File(path) : null;
        for (File dir = new File("").getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
            File c = new File(dir, "stubs/java/stubs/server/seed.json");
            f = c.exists() ? c : null;
        }
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Shows over the next days: every hall of a cinema plays the films now showing, three times a day. */
    void makeShows() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // film show times as the app formats them (StringUtils.insertColon, DateUtil.isExpired): "HHmm"
        String[] times = {"1030", "1420", "1930"};
        for (Map<String, Object> c : cinemas) {
            List<Map<String, Object>> halls = list(c, "halls");
            int n = 0;
            for (Map<String, Object> f : films) {
                if (!"1".equals(f.get("dataType"))) {
                    continue;
                }
                Map<String, Object> hall = halls.get(n++ % halls.size());
                for (int d = 0; d < 3; d++) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, d);
                    for (String t : times) {
                        String date = day.format(cal.getTime());
                        double price = Double.parseDouble(s(f, "price")) + (t.startsWith("19") ? 10 : 0);
                        shows.add(m("showCode", s(c, "cinemaId") + s(f, "filmId") + date.replace("-", "") + t,
                                "cinemaId", s(c, "cinemaId"), "filmId", s(f, "filmId"), "showDate", date, "showTime", t,
                                "hallCode", s(hall, "hallCode"), "hallName", s(hall, "hallName"),
                                "price", money(price), "vipPrice", money(price - 5), "standPrice", money(price + 20),
                                "duartion", s(f, "duration"), "language", s(f, "language"), "filmAttr", s(f, "filmAttr"),
                                "filmPk", s(f, "filmId"), "activityId", "", "activityTag", "", "saleLimitState", "0"));
                    }
                }
            }
        }
    }

    /**
     * Methods whose strict callers in the app compare the result with "" (a blanked literal): their
     * success answers what the code compares with (userAccountInfo: PayWayByAccountAct strict, the
     * "00" callers also accept the user info). Where callers disagree the server answers "00".
     */
    static final java.util.Set<String> BLANK_OK = new java.util.HashSet<String>(java.util.Arrays.asList(
            "isUseCouponAble", "qryMicroFilmInfo", "userAccountInfo"));

    /** Runs one API method; null when no family knows it. */
    Map<String, Object> call(String method, Map<String, String> p, Session s) throws Exception {
        Map<String, Object> r = account.handle(method, p, s);
        if (r == null) {
            r = catalog.handle(method, p, s);
        }
        if (r == null) {
            r = order.handle(method, p, s);
        }
        r = r == null ? new NoteApi(this).handle(method, p, s) : r;
        r = r == null ? social.handle(method, p, s) : r;
        if (r != null && BLANK_OK.contains(method) && "00".equals(r.get("result"))) {
            r.put("result", "");
        }
        return r;
    }

    // ---------------------------------------------------------------- lookups

    Session newSession(Map<String, Object> user) {
        Session s = new Session();
        s.sessionId = key(32);
        s.pubKey = key(24);
        s.priKey = key(24);
        s.user = user;
        sessions.put(s.sessionId, s);
        return s;
    }

    String key(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(abc.charAt(random.nextInt(abc.length())));
        }
        return b.toString();
    }

    String newId(String prefix) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ids.incrementAndGet();
    }

    Map<String, Object> user(String telOrId) {
        synchronized (users) {
            for (Map<String, Object> u : users) {
                if (telOrId != null && (telOrId.equals(u.get("tel")) || telOrId.equals(u.get("userId")))) {
                    return u;
                }
            }
        }
        return null;
    }

    Map<String, Object> cinema(String id) {
        return find(cinemas, id, "cinemaId", "cinemaCode");
    }

    Map<String, Object> film(String id) {
        return find(films, id, "filmId");
    }

    Map<String, Object> show(String code) {
        return find(shows, code, "showCode");
    }

    Map<String, Object> orderByNo(String no) {
        synchronized (orders) {
            return find(orders, no, "orderNo");
        }
    }

    Map<String, Object> actCycle(String id) {
        return find(actCycles, id, "cycleId");
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String id, String... keys) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (Map<String, Object> it : items) {
            for (String k : keys) {
                if (id.equals(it.get(k))) {
                    return it;
                }
            }
        }
        return null;
    }

    /** The city (with its province) of a region code; the first city when unknown. */
    Map<String, Object> city(String code) {
        for (Map<String, Object> p : provinces) {
            for (Map<String, Object> c : list(p, "citys")) {
                if (code != null && code.equals(c.get("cityCode"))) {
                    return c;
                }
            }
        }
        return null;
    }

    Map<String, Object> provinceOf(String cityCode) {
        for (Map<String, Object> p : provinces) {
            if (find(list(p, "citys"), cityCode, "cityCode") != null) {
                return p;
            }
        }
        return provinces.get(0);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("result", "00", "reason", "", "warnType", "", "warnInfo", "");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    static Map<String, Object> fail(String code, String reason) {
        return m("result", code, "reason", reason, "reson", reason, "warnType", "", "warnInfo", "");
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** A copy of item without the keys named (internal fields kept out of replies). */
    static Map<String, Object> without(Map<String, Object> item, String... keys) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(item);
        for (String k : keys) {
            r.remove(k);
        }
        return r;
    }

    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) {
            v = new ArrayList<Map<String, Object>>();
            m.put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    static String s(Map<String, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static boolean blank(String v) {
        return v == null || v.isEmpty() || "null".equals(v);
    }

    static double num(String v) {
        try {
            return blank(v) ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static int page(Map<String, String> p, String key, int dflt) {
        int v = (int) num(p.get(key));
        return v <= 0 ? dflt : v;
    }

    static <T> List<T> pageOf(List<T> all, Map<String, String> p) {
        int size = page(p, p.containsKey("pageSize") ? "pageSize" : "pagesize", 20);
        int no = page(p, p.containsKey("pageNum") ? "pageNum" : "pageNo", 1);
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
