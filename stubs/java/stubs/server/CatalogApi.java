/*
 * Stand-in server (see EfilmServer): what the app browses. Base data (provinces, cities, current
 * place), films, cinemas, show dates and shows, seat maps (with the seats that orders lock),
 * goods, activities, adverts, news, plugins, performance shows (venues, times, grades, seats),
 * comments/replies/praise, film subscriptions, region codes, member levels, upgrade check.
 */
package stubs.server;

import static stubs.server.Store.blank;
import static stubs.server.Store.fail;
import static stubs.server.Store.list;
import static stubs.server.Store.m;
import static stubs.server.Store.num;
import static stubs.server.Store.ok;
import static stubs.server.Store.s;
import static stubs.server.Store.without;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

@SuppressWarnings("unchecked")
class CatalogApi {

    /** Seed fields kept out of replies. */
    static final String[] CINEMA_INTERNAL = {"halls", "cityCode", "goodsCodes"};
    static final String[] FILM_INTERNAL = {"price"};

    final Store st;

    CatalogApi(Store st) {
        this.st = st;
    }

    Map<String, Object> handle(String method, Map<String, String> p, Store.Session s) throws Exception {
        Map<String, Object> u = s == null ? null : s.user;
        String region = p.get("regionCode");
        switch (method) {
        case "qryBasedata": {
            Map<String, Object> city = st.city(p.get("lrc"));
            if (city == null) {
                city = cityByName(p.get("crc"));
            }
            if (city == null) {
                city = list(st.provinces.get(0), "citys").get(0);
            }
            String code = s(city, "cityCode");
            Map<String, Object> prov = st.provinceOf(code);
            Map<String, Object> r = ok("curPlace", m("provCode", prov.get("provCode"), "provName", prov.get("provName"),
                    "cityCode", code, "cityName", city.get("cityName")), "tabs", st.seed.get("tabs"),
                    "wapNewsUrl", st.baseUrl + "/news/index.html", "wapMovieUrl", st.baseUrl + "/movie/index.html",
                    "urgentNotice", null);
            r.put("provs", "0".equals(p.get("isNeedProvs")) ? null : st.provinces);
            if ("1".equals(p.get("isNeedHotFilms"))) {
                r.put("hotFilms", films("1", code, null));
            }
            if ("1".equals(p.get("isNeedPreFilms"))) {
                r.put("preFilms", films("2", code, null));
            }
            if ("1".equals(p.get("isNeedCinemas")) || "1".equals(p.get("isNeedNearCinemas"))) {
                r.put("cinemas", cinemas(code, null, null));
                r.put("nearCinemas", cinemas(code, null, null));
            }
            return r;
        }
        case "addrList": {
            // type 0: provinces; 1: cities of addrCode; 2: districts of addrCode
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> pr : st.provinces) {
                if ("0".equals(p.get("type")) || blank(p.get("type"))) {
                    out.add(m("regionCode", pr.get("provCode"), "regionName", pr.get("provName")));
                }
                for (Map<String, Object> c : list(pr, "citys")) {
                    if ("1".equals(p.get("type")) && s(pr, "provCode").equals(p.get("addrCode"))) {
                        out.add(m("regionCode", c.get("cityCode"), "regionName", c.get("cityName")));
                    }
                    if ("2".equals(p.get("type")) && s(c, "cityCode").equals(p.get("addrCode"))) {
                        out.addAll((List<Map<String, Object>>) ((Map<String, Object>) st.seed.get("areas")).getOrDefault(s(c, "cityCode"),
                                new ArrayList<Object>()));
                    }
                }
            }
            return ok("region", out);
        }
        case "qryFilms": {
            String cinemaId = p.get("cinemaId");
            List<Map<String, Object>> hot = films("1", region, cinemaId);
            List<Map<String, Object>> pre = blank(cinemaId) ? films("2", region, null) : new ArrayList<Map<String, Object>>();
            Map<String, Object> r = ok("hotFilms", hot, "preFilms", pre);
            return hot.isEmpty() && pre.isEmpty() ? none(r) : r;
        }
        case "qryFilmDetail": {
            Map<String, Object> f = st.film(p.get("filmId"));
            if (f == null && !blank(p.get("filmName"))) {
                f = Store.find(st.films, p.get("filmName"), "filmName");
            }
            if (f == null) {
                return fail("80", "没有该影片");
            }
            return ok("film", film(f), "intrstFilms", new ArrayList<Object>(), "filmAttrs", s(f, "filmAttr"));
        }
        case "qryCinemas": {
            // a blank region (the cinemas tab asks before the base data names the city) is the session's city, as the login gives it
            String city = !blank(region) ? region : u != null && !blank(s(u, "cityid")) ? s(u, "cityid")
                    : s(list(st.provinces.get(0), "citys").get(0), "cityCode");
            List<Map<String, Object>> cs = cinemas(city, p.get("filmId"), p.get("cinemaName"));
            Map<String, List<Map<String, Object>>> byCounty = new LinkedHashMap<String, List<Map<String, Object>>>();
            for (Map<String, Object> c : cs) {
                byCounty.computeIfAbsent(s(c, "countyName"), k -> new ArrayList<Map<String, Object>>()).add(c);
            }
            List<Map<String, Object>> countys = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byCounty.entrySet()) {
                countys.add(m("countyName", e.getKey(), "countyname", e.getKey(), "countyid", s(e.getValue().get(0), "countyCode"),
                        "cinemas", e.getValue()));
            }
            // CinemasListTask (sends dataType) reads CinemasList, whose "cinemas" is one Cinema: it gets the
            // counties only; the other callers read CinemasResult{cinemas: list}
            Map<String, Object> r = p.containsKey("dataType") ? ok("countys", countys, "isRecomend", "0") : ok("cinemas", cs);
            return cs.isEmpty() ? none(r) : r;
        }
        case "qryCinemaDetail": {
            Map<String, Object> c = st.cinema(p.get("cinemaId"));
            return c == null ? fail("81", "没有该影院") : ok("cinema", cinema(c));
        }
        case "qryShowDates": {
            List<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();
            for (String d : dates(p.get("cinemaId"), p.get("filmId"), region)) {
                dates.add(m("showDate", d, "week", week(d)));
            }
            return ok("showDates", dates);
        }
        case "qryShows": {
            TreeSet<String> days = dates(p.get("cinemaId"), p.get("filmId"), region);
            String day = !blank(p.get("showDate")) && days.contains(p.get("showDate")) ? p.get("showDate")
                    : days.isEmpty() ? "" : days.first();
            List<Map<String, Object>> showDates = new ArrayList<Map<String, Object>>();
            for (String d : days) {
                showDates.add(m("showDate", d, "week", week(d)));
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : st.cinemas) {
                if (!blank(p.get("cinemaId")) ? !p.get("cinemaId").equals(c.get("cinemaId")) : !inRegion(c, region)) {
                    continue;
                }
                List<Map<String, Object>> fl = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> f : st.films) {
                    if (!blank(p.get("filmId")) && !p.get("filmId").equals(f.get("filmId"))) {
                        continue;
                    }
                    List<Map<String, Object>> ss = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> sh : st.shows) {
                        if (sh.get("cinemaId").equals(c.get("cinemaId")) && sh.get("filmId").equals(f.get("filmId"))
                                && sh.get("showDate").equals(day) && upcoming(sh)) {
                            ss.add(sh);
                        }
                    }
                    if (!ss.isEmpty()) {
                        Map<String, Object> fm = film(f);
                        fm.put("shows", ss);
                        fl.add(fm);
                    }
                }
                if (!fl.isEmpty()) {
                    Map<String, Object> cm = cinema(c);
                    cm.put("films", fl);
                    out.add(cm);
                }
            }
            return ok("showDate", day, "showDates", showDates, "cinemas", out, "latelyCinemas", new ArrayList<Object>(),
                    "filmAttrs", "", "showDateWarnInfo", "");
        }
        case "qryShowSeats": {
            Map<String, Object> sh = st.show(p.get("showCode"));
            if (sh == null) {
                return fail("82", "没有该场次");
            }
            return ok("seats", seats(sh), "activityWords", "", "thrdInfo", "");
        }
        case "qryCinemaSellList": {
            Map<String, Object> c = st.cinema(p.get("cinemaId"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : st.goods) {
                if (c == null || ((List<?>) c.getOrDefault("goodsCodes", new ArrayList<Object>())).contains(g.get("goodsCode"))) {
                    out.add(g);
                }
            }
            return ok("cinemaSellList", out);
        }
        case "qryActivityInfos": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.activities) {
                if ((blank(p.get("activityId")) || p.get("activityId").equals(a.get("activityId")))
                        && (blank(region) || blank(s(a, "regionCode")) || region.equals(a.get("regionCode")))) {
                    out.add(a);
                }
            }
            return ok("activityInfos", out);
        }
        case "qryAdvertInfo": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : st.adverts) {
                if (blank(region) || blank(s(a, "regionCode")) || region.equals(a.get("regionCode"))) {
                    out.add(a);
                }
            }
            Map<String, Object> city = st.city(region);
            return ok("advertList", out, "cityName", s(city, "cityName"));
        }
        case "qryHotRecommend": {
            Map<String, Object> r = ok("hotFilms", films("1", region, null), "hotCycles", cycles(region));
            return ((List<?>) r.get("hotFilms")).isEmpty() ? none(r) : r;
        }
        case "qryNews":
            return ok("news", Store.pageOf(st.news, p));
        case "qryMicroFilmInfo":
            return ok("microFilm", st.microFilms);
        case "qryFilmViewAll": {
            Map<String, Object> v = Store.find(st.microFilms, p.get("filmViewId"), "filmViewId");
            String url = st.baseUrl + "/video/" + s(p, "filmViewId") + ".mp4";
            return ok("serialNo", "Q" + st.ids.incrementAndGet(), "filmViews",
                    java.util.Arrays.asList(m("filmViewUrl", url, "codeRate", "400", "filmName", s(v, "filmName")))); // ShowVideoView files by 200/400/800
        }
        case "filmClip":
        case "cancelQos":
        case "reportedShare":
        case "sendSoftVersion":
            return ok();
        case "qryShareTag":
            return ok("shareTag", "0", "userId", u == null ? "" : s(u, "userId"));
        case "qryClientPlugin":
            return ok("plugins", st.plugins);
        case "qryAdvIconList":
            return ok("adviceIcons", st.seed.get("adviceIcons"));
        case "qryMyModules":
            return ok("modules", st.seed.get("modules"), "actShareFlag", "0", "filmShareFlag", "0", "goodsShareFlag", "0");
        case "qryActClassifys":
            return ok("actClassify", st.seed.get("actClassify"));
        case "qryActCycles": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : cycles(region)) {
                if ((blank(p.get("cycleId")) || p.get("cycleId").equals(c.get("cycleId")))
                        && (blank(p.get("actClassifyId")) || p.get("actClassifyId").equals(c.get("classify")))) {
                    out.add(c);
                }
            }
            return out.isEmpty() ? none(ok("actCycles", out)) : ok("actCycles", out);
        }
        case "qryActShows": {
            Map<String, Object> c = st.actCycle(p.get("cycleId"));
            return c == null ? fail("83", "没有该场次") : ok("actShows", list(c, "shows"));
        }
        case "qryActGrade": {
            Map<String, Object> sh = actShow(p.get("showId"));
            if (sh == null) {
                return fail("83", "没有该场次");
            }
            List<Map<String, Object>> grades = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : list(st.actCycle(s(sh, "cycleId")), "grades")) {
                Map<String, Object> gm = new LinkedHashMap<String, Object>(g);
                gm.put("showId", sh.get("showId"));
                grades.add(gm);
            }
            return ok("actGrades", grades, "pkgInfo", "");
        }
        case "qryActSeats": {
            Map<String, Object> sh = actShow(p.get("showId"));
            return sh == null ? fail("83", "没有该场次") : ok("actSeats", actSeats(sh));
        }
        case "criticsList": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            synchronized (st.critics) {
                for (Map<String, Object> c : st.critics) {
                    if (s(c, "movieId").equals(p.get("movieId"))) {
                        Map<String, Object> cm = without(c, "movieId", "praisedBy");
                        List<Map<String, Object>> replies = list(c, "replyList");
                        cm.put("replyList", new ArrayList<Object>(replies.subList(0, Math.min(replies.size(), page(p, "replySize", 3)))));
                        out.add(cm);
                    }
                }
            }
            if ("1".equals(p.get("sort"))) {
                out.sort((a, b) -> Integer.compare((Integer) b.get("praiseNum"), (Integer) a.get("praiseNum")));
            }
            return ok("criticsList", Store.pageOf(out, p), "sum", String.valueOf(out.size()));
        }
        case "addCritics": {
            if (u == null) {
                return fail("05", "请先登录");
            }
            String text = s(p, "content").trim();
            if (text.length() < 6 || text.length() > 140) {
                return fail("406", "评论需 6 到 140 个字");
            }
            Map<String, Object> c = m("id", String.valueOf(st.ids.incrementAndGet()), "movieId", p.get("movieId"),
                    "userId", u.get("userId"), "userName", u.get("userName"), "headPic", s(u, "headPic"),
                    "content", text, "score", s(p, "score"), "createTime", Store.now(), "praiseNum", 0, "replyNum", 0,
                    "replyList", new ArrayList<Object>(), "praisedBy", new ArrayList<Object>());
            st.critics.add(0, c);
            return ok("reason", "评论成功,等待系统审核", "critics", java.util.Arrays.asList(without(c, "movieId", "praisedBy")));
        }
        case "addPraise": {
            Map<String, Object> c = critic(p.get("commentId"));
            if (c == null) {
                return fail("84", "没有该评论");
            }
            String who = u == null ? s.sessionId : s(u, "userId");
            List<Object> by = (List<Object>) (List<?>) list(c, "praisedBy");
            if (by.contains(who)) {
                return fail("401", "已经赞过了");
            }
            by.add(who);
            c.put("praiseNum", (Integer) c.get("praiseNum") + 1);
            return ok("sum", String.valueOf(c.get("praiseNum")));
        }
        case "replyList": {
            Map<String, Object> c = critic(p.get("commentId"));
            if (c == null) {
                return fail("84", "没有该评论");
            }
            List<Map<String, Object>> replies = list(c, "replyList");
            return ok("replyList", Store.pageOf(replies, p), "sum", String.valueOf(replies.size()),
                    "pageNo", s(p, "pageNo"), "pageSize", s(p, "pageSize"));
        }
        case "addReply": {
            Map<String, Object> c = critic(p.get("commentId"));
            if (u == null) {
                return fail("05", "请先登录");
            }
            if (c == null || blank(s(p, "content").trim())) {
                return fail("84", "没有该评论或回复为空");
            }
            Map<String, Object> to = st.user(p.get("ssId"));
            Map<String, Object> r = m("id", String.valueOf(st.ids.incrementAndGet()), "content", p.get("content"),
                    "createTime", Store.now(), "commentId", c.get("id"), "headPic", s(u, "headPic"), "usId", u.get("userId"),
                    "usName", u.get("userName"), "usTel", u.get("tel"), "ssId", s(to, "userId"), "ssName", s(to, "userName"),
                    "ssTel", s(to, "tel"));
            list(c, "replyList").add(r);
            c.put("replyNum", list(c, "replyList").size());
            return ok("reason", "回复成功", "replyList", list(c, "replyList"), "sum", String.valueOf(list(c, "replyList").size()));
        }
        case "userOrderFilm": {
            // oType 1 subscribes (03 when already subscribed), 2 cancels
            if (u == null) {
                return fail("05", "请先登录");
            }
            List<Map<String, Object>> subs = list(u, "filmSubscriptions");
            Map<String, Object> old = Store.find(subs, p.get("filmName"), "filmName");
            if ("1".equals(p.get("oType"))) {
                if (old != null) {
                    return fail("03", "您已经订阅过了");
                }
                subs.add(m("Tel", u.get("tel"), "nodeCode", s(p, "nodeCode"), "filmName", p.get("filmName"), "orderTime", Store.now()));
            } else {
                subs.remove(old);
            }
            return ok();
        }
        case "qryUserOrderFilmNews":
            return ok("listFileNews", u == null ? new ArrayList<Object>() : list(u, "filmSubscriptions"));
        case "qryMemberLevels":
            // BuyLevelOrderAct.LevelProductTask: the member products (LevelProductResult)
            return ok("products", st.levels);
        case "qryMemberBookInfo": {
            // BuyLevelOrderAct.MemberLevelTask: the terms of one product (MemberLevInfoResult)
            Map<String, Object> pr = Store.find(st.levels, p.get("productId"), "productId");
            List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
            // yxq: the date the membership runs to, counted from today or the user's later end date
            java.time.LocalDate from = java.time.LocalDate.now();
            if (u != null && s(u, "endDate").matches("\\d{4}-\\d{2}-\\d{2}")
                    && java.time.LocalDate.parse(s(u, "endDate")).isAfter(from)) {
                from = java.time.LocalDate.parse(s(u, "endDate"));
            }
            for (Map<String, Object> i : list(st.seed, "memberLevInfos")) {
                if (pr == null || s(i, "memberLevel").equals(s(pr, "productLevel"))) {
                    Map<String, Object> info = new LinkedHashMap<String, Object>(i);
                    info.put("yxq", from.plusMonths((long) num(s(i, "ktsc"))).toString());
                    infos.add(info);
                }
            }
            return ok("MemberLevInfos", infos, "monthPrice", pr == null ? 10 : (int) num(s(pr, "monthPrice")), "price",
                    pr == null ? "10" : s(pr, "monthPrice"), "levInfo", "", "memo", "", "tel", "");
        }
        case "updateSoftVersion":
        case "softVersionServlet":
            return m("version", System.getProperty("efilm.latestVersion", "0"), "isoptional", "1",
                    "desc", String.format(s((Map<String, Object>) st.seed.get("upgrade"), "desc"), System.getProperty("efilm.latestVersion", "0")),
                    "path", st.baseUrl + "/download/efilm.apk");
        case "batch":
            for (String e : s(p, "events").split("\n")) {
                if (!e.isEmpty()) {
                    st.statEvents.add(s(p, "app") + " " + e);
                }
            }
            return ok("count", st.statEvents.size());
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** An empty list answers "02" (no data), which the list screens tell apart from an error. */
    static Map<String, Object> none(Map<String, Object> r) {
        r.put("result", "02");
        r.put("reason", "暂无数据");
        return r;
    }

    Map<String, Object> cityByName(String name) {
        for (Map<String, Object> pr : st.provinces) {
            for (Map<String, Object> c : list(pr, "citys")) {
                if (!blank(name) && s(c, "cityName").startsWith(name)) {
                    return c;
                }
            }
        }
        return null;
    }

    static boolean inRegion(Map<String, Object> cinema, String region) {
        return blank(region) || region.equals(cinema.get("cityCode"));
    }

    Map<String, Object> film(Map<String, Object> f) {
        return without(f, FILM_INTERNAL);
    }

    Map<String, Object> cinema(Map<String, Object> c) {
        return without(c, CINEMA_INTERNAL);
    }

    /** Films of a data type (1 showing, 2 coming); with a cinema, those it shows; in a region, those shown there. */
    List<Map<String, Object>> films(String type, String region, String cinemaId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : st.films) {
            if (!type.equals(f.get("dataType"))) {
                continue;
            }
            int cinemas = 0, shows = 0;
            TreeSet<String> seen = new TreeSet<String>();
            for (Map<String, Object> sh : st.shows) {
                Map<String, Object> c = st.cinema(s(sh, "cinemaId"));
                if (sh.get("filmId").equals(f.get("filmId")) && inRegion(c, region) && upcoming(sh)
                        && (blank(cinemaId) || cinemaId.equals(sh.get("cinemaId")))) {
                    shows++;
                    cinemas += seen.add(s(sh, "cinemaId")) ? 1 : 0;
                }
            }
            if ("1".equals(type) && shows == 0) {
                continue;
            }
            Map<String, Object> fm = film(f);
            fm.put("cinemaCount", String.valueOf(cinemas));
            fm.put("showCount", String.valueOf(shows));
            out.add(fm);
        }
        return out;
    }

    List<Map<String, Object>> cinemas(String region, String filmId, String name) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.cinemas) {
            if (!inRegion(c, region) || !blank(name) && !s(c, "cinemaName").contains(name)) {
                continue;
            }
            if (!blank(filmId) && dates(s(c, "cinemaId"), filmId, null).isEmpty()) {
                continue;
            }
            out.add(cinema(c));
        }
        return out;
    }

    TreeSet<String> dates(String cinemaId, String filmId, String region) {
        TreeSet<String> out = new TreeSet<String>();
        for (Map<String, Object> sh : st.shows) {
            if ((blank(cinemaId) || cinemaId.equals(sh.get("cinemaId"))) && (blank(filmId) || filmId.equals(sh.get("filmId")))
                    && upcoming(sh) && inRegion(st.cinema(s(sh, "cinemaId")), blank(cinemaId) ? region : null)) {
                out.add(s(sh, "showDate"));
            }
        }
        return out;
    }

    /** A show that has not started yet. */
    static boolean upcoming(Map<String, Object> show) {
        String t = s(show, "showTime"); // "HHmm"
        return (s(show, "showDate") + " " + t.substring(0, 2) + ":" + t.substring(2)).compareTo(Store.now().substring(0, 16)) > 0;
    }

    static String week(String day) {
        try {
            return new SimpleDateFormat("EEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (Exception e) {
            return "";
        }
    }

    /** The seat map of a show's hall: state 1 free, 0 sold or locked by an order. */
    List<Map<String, Object>> seats(Map<String, Object> show) {
        Map<String, Object> c = st.cinema(s(show, "cinemaId"));
        Map<String, Object> hall = Store.find(list(c, "halls"), s(show, "hallCode"), "hallCode");
        Map<String, String> locks = st.seatLocks.getOrDefault(s(show, "showCode"), new LinkedHashMap<String, String>());
        List<Object> aisles = (List<Object>) hall.getOrDefault("aisleCols", new ArrayList<Object>());
        int rows = (Integer) hall.get("rows"), cols = (Integer) hall.get("cols");
        String loveRow = String.valueOf(hall.get("loveRow"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int r = 1; r <= rows; r++) {
            int col = 0;
            for (int g = 1; g <= cols + aisles.size(); g++) {
                if (aisles.contains(g)) {
                    continue;
                }
                col++;
                String id = s(hall, "hallCode") + "-" + r + "-" + col;
                String type = String.valueOf(r).equals(loveRow) ? (col % 2 == 1 ? "1" : "2") : "0";
                out.add(m("seatId", id, "sectionId", "01", "sectionName", s(hall, "hallName"), "axis", "",
                        "graphRow", String.valueOf(r), "graphCol", String.valueOf(g), "seatRow", String.valueOf(r),
                        "seatCol", String.valueOf(col), "seatType", type, "state", locks.containsKey(id) ? "0" : "1"));
            }
        }
        return out;
    }

    List<Map<String, Object>> cycles(String region) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : st.actCycles) {
            if (blank(region) || region.equals(c.get("regionCode"))) {
                out.add(without(c, "shows", "grades", "rows", "cols"));
            }
        }
        return out;
    }

    Map<String, Object> actShow(String showId) {
        for (Map<String, Object> c : st.actCycles) {
            Map<String, Object> sh = Store.find(list(c, "shows"), showId, "showId");
            if (sh != null) {
                return sh;
            }
        }
        return null;
    }

    /** Venue seats of a performance, grades by rows; state 0 free, 1 sold or locked (what ShowSelectSeatActivity reads). */
    List<Map<String, Object>> actSeats(Map<String, Object> show) {
        Map<String, Object> c = st.actCycle(s(show, "cycleId"));
        Map<String, String> locks = st.seatLocks.getOrDefault(s(show, "showId"), new LinkedHashMap<String, String>());
        List<Map<String, Object>> grades = list(c, "grades");
        int rows = (Integer) c.get("rows"), cols = (Integer) c.get("cols");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int r = 1; r <= rows; r++) {
            Map<String, Object> g = grades.get(Math.min(grades.size() - 1, (r - 1) * grades.size() / rows));
            for (int col = 1; col <= cols; col++) {
                String id = s(show, "showId") + "-" + r + "-" + col;
                out.add(m("seatId", id, "seatName", r + "排" + col + "座", "seatRow", String.valueOf(r), "seatCol", String.valueOf(col),
                        "graphRow", String.valueOf(r), "graphCol", String.valueOf(col), "axis", "", "floor", "1",
                        "floorRemark", "1F", "isVip", "0", "showId", show.get("showId"), "price", g.get("price"),
                        "grade", g.get("grade"), "isPkg", "0", "state", locks.containsKey(id) ? "1" : "0"));
            }
        }
        return out;
    }

    Map<String, Object> critic(String id) {
        synchronized (st.critics) {
            return Store.find(st.critics, id, "id");
        }
    }

    static int page(Map<String, String> p, String key, int dflt) {
        return Store.page(p, key, dflt);
    }
}
