/*
 * Stand-in server (see EfilmServer): the "invite a friend to a film" module (activity/yy). Friends
 * (mutual, from the address book or a shake), blacklists, the films each user wants to see,
 * invitations, shakes and the address-book match. Seeded from seed.json "social"; its extra
 * people join the users (they can log in). Every method needs a logged-in user.
 */
package stubs.server;

import static stubs.server.Store.blank;
import static stubs.server.Store.fail;
import static stubs.server.Store.list;
import static stubs.server.Store.m;
import static stubs.server.Store.ok;
import static stubs.server.Store.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
class SocialApi {

    static final String METHODS = "qryInviteStatus|qryNewsNum|qryFriends|qryFriendDetail|userDelFriend|userAddBlacklist"
            + "|qryBlacklist|qryFavoriteFilms|userAddFavoriteFilms|userSendInvite|qryInviteMsgs|userShake|userClearShake"
            + "|userUploadContacts|qryMatchResults|userStopMatch";
    /** Another phone's shake counts as at the same time within this many milliseconds. */
    static final long SHAKE_WINDOW_MS = 30000;

    final Store st;
    final Map<String, Object> seed;
    /** userId -> friend's userId -> {source "contacts"|"shake", unseen "1" while the user has not listed it} */
    final Map<String, Map<String, Map<String, String>>> friends = new HashMap<String, Map<String, Map<String, String>>>();
    final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
    /** userId -> the address book it uploaded (name, phone); no entry until matched */
    final Map<String, List<String[]>> contacts = new HashMap<String, List<String[]>>();
    /** userId -> invitations received {from, filmIds, time, read} */
    final Map<String, List<Map<String, Object>>> invitations = new HashMap<String, List<Map<String, Object>>>();
    final Map<String, Set<String>> shakeFound = new HashMap<String, Set<String>>();
    final Map<String, Long> lastShake = new HashMap<String, Long>();
    final Set<String> shakers = new LinkedHashSet<String>(), oldVersion = new LinkedHashSet<String>();

    SocialApi(Store st) {
        this.st = st;
        seed = (Map<String, Object>) st.seed.get("social");
        st.users.addAll(list(seed, "users"));
        for (Map<String, Object> f : list(seed, "friends")) {
            List<String> pair = (List<String>) f.get("users");
            befriend(pair.get(0), pair.get(1), s(f, "source"));
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("favorites")).entrySet()) {
            set(favorites, e.getKey()).addAll((List<String>) e.getValue());
        }
        shakers.addAll((List<String>) seed.get("shakers"));
        oldVersion.addAll((List<String>) seed.get("oldVersionUsers"));
    }

    synchronized Map<String, Object> handle(String method, Map<String, String> p, Store.Session s) {
        if (!method.matches(METHODS)) {
            return null;
        }
        Map<String, Object> u = s == null ? null : s.user;
        if (u == null) {
            return fail("05", "请先登录");
        }
        String me = s(u, "userId");
        Map<String, Object> other = st.user(p.get("userId"));
        switch (method) {
        case "qryInviteStatus":
            return ok("isExists", contacts.containsKey(me) ? "1" : "0");
        case "qryNewsNum": {
            int unread = 0;
            for (Map<String, Object> inv : inbox(me)) {
                unread += "0".equals(inv.get("read")) ? 1 : 0;
            }
            int unseen = 0;
            for (Map<String, String> f : map(friends, me).values()) {
                unseen += "1".equals(f.get("unseen")) ? 1 : 0;
            }
            return ok("friendNewsNum", unseen, "datingNewsNum", unread);
        }
        case "qryFriends": {
            // with a film, the friends who want to see it
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String id : map(friends, me).keySet()) {
                if (blank(p.get("filmId")) || set(favorites, id).contains(p.get("filmId"))) {
                    out.add(view(u, st.user(id)));
                    map(friends, me).get(id).put("unseen", "0");
                }
            }
            return ok("friends", out);
        }
        case "qryFriendDetail":
            return other == null ? fail("80", "用户不存在") : ok("friend", view(u, other));
        case "userDelFriend":
            if (other == null || !map(friends, me).containsKey(s(other, "userId"))) {
                return fail("81", "对方不是您的好友");
            }
            unfriend(me, s(other, "userId"));
            return ok();
        case "userAddBlacklist":
            if (other == null || other == u) {
                return fail("80", "用户不存在");
            }
            set(blacklists, me).add(s(other, "userId"));
            unfriend(me, s(other, "userId"));
            return ok();
        case "qryBlacklist": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String id : set(blacklists, me)) {
                out.add(view(u, st.user(id)));
            }
            return ok("friends", out);
        }
        case "qryFavoriteFilms":
            return ok("intrstFilms", Store.pageOf(films(set(favorites, me)), p));
        case "userAddFavoriteFilms": {
            List<String> ids = Arrays.asList(s(p, "filmIds").split(","));
            for (String id : ids) {
                if (st.film(id) == null) {
                    return fail("82", "没有该影片");
                }
            }
            set(favorites, me).addAll(ids);
            return ok();
        }
        case "userSendInvite": {
            List<String> ids = Arrays.asList(s(p, "filmIds").split(","));
            if (other == null || other == u) {
                return fail("80", "用户不存在");
            }
            if (set(blacklists, s(other, "userId")).contains(me)) {
                return fail("83", "对方不接受您的约影邀请");
            }
            if (ids.size() > 3 || films(ids).size() != ids.size()) {
                return fail("84", "请选择 1 到 3 部影片");
            }
            inbox(s(other, "userId")).add(0, m("from", me, "filmIds", ids, "time", Store.now(), "read", "0"));
            return ok();
        }
        case "qryInviteMsgs": {
            // the inviters, each with the films of the invitation; they are read now
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> inv : inbox(me)) {
                Map<String, Object> v = view(u, st.user(s(inv, "from")));
                v.put("films", films((List<String>) inv.get("filmIds")));
                v.put("isNew", inv.put("read", "1").equals("0") ? "1" : "0");
                out.add(v);
            }
            return ok("friends", out);
        }
        case "userShake": {
            // people shaking now (the seed's shakers, users who shook within the window); with a
            // film, those who want to see it; added to what the user's shakes found
            long now = System.currentTimeMillis();
            lastShake.put(me, now);
            for (Map<String, Object> o : new ArrayList<Map<String, Object>>(st.users)) {
                String id = s(o, "userId");
                Long t = lastShake.get(id);
                boolean shaking = shakers.contains(id) || t != null && now - t < SHAKE_WINDOW_MS;
                if (shaking && !id.equals(me) && !blocked(me, id)
                        && (blank(p.get("filmId")) || set(favorites, id).contains(p.get("filmId")))) {
                    set(shakeFound, me).add(id);
                }
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String id : set(shakeFound, me)) {
                out.add(0, view(u, st.user(id)));
            }
            return ok("friends", out);
        }
        case "userClearShake":
            shakeFound.remove(me);
            return ok();
        case "userUploadContacts": {
            // "name_phone,name_phone": the users among them become friends (new to both)
            List<String[]> book = parse(p.get("contacts"));
            if (book.isEmpty()) {
                return fail("85", "通讯录为空");
            }
            contacts.put(me, book);
            for (String[] c : book) {
                Map<String, Object> o = st.user(c[1]);
                if (o != null && o != u && !blocked(me, s(o, "userId")) && !oldVersion.contains(s(o, "userId"))
                        && !map(friends, me).containsKey(s(o, "userId"))) {
                    befriend(me, s(o, "userId"), "contacts");
                }
            }
            return ok("isExists", "1");
        }
        case "qryMatchResults": {
            if (!contacts.containsKey(me)) {
                return fail("86", "尚未匹配通讯录");
            }
            List<Map<String, Object>> users = new ArrayList<Map<String, Object>>(), old = new ArrayList<Map<String, Object>>(),
                    none = new ArrayList<Map<String, Object>>();
            for (String[] c : contacts.get(me)) {
                Map<String, Object> o = st.user(c[1]);
                if (o == null) {
                    none.add(m("name", c[0], "phone", c[1]));
                } else if (o != u) {
                    (oldVersion.contains(s(o, "userId")) ? old : users).add(view(u, o));
                }
            }
            return ok("newVersionUsers", users, "oldVersionUsers", old, "noYxtUsers", none,
                    "recommendSms", s(seed, "recommendSms"));
        }
        case "userStopMatch":
            contacts.remove(me);
            return ok();
        }
        return null;
    }

    /** How the user sees another: friends see the phone and WeChat id the other chose to show. */
    Map<String, Object> view(Map<String, Object> me, Map<String, Object> o) {
        String id = s(o, "userId");
        Map<String, String> f = map(friends, s(me, "userId")).get(id);
        String mine = contactName(s(me, "userId"), s(o, "tel")), theirs = contactName(id, s(me, "tel"));
        return m("userId", id, "name", s(o, "userName"), "contactName", mine == null ? "" : mine, "headPic", s(o, "headPic"),
                "sex", s(o, "sex"), "birthday", s(o, "birthday"), "friendType", f != null ? "1" : "0",
                "isFriend", f != null ? "1" : "0", "isNew", f != null ? f.get("unseen") : "0",
                "isExistInAddressbook", (mine != null ? "1" : "0") + (theirs != null ? "1" : "0"),
                "phone", f != null && "1".equals(o.get("phonePrivacy")) ? s(o, "tel") : "",
                "weiXin", f != null && "1".equals(o.get("wxPrivacy")) ? s(o, "weixin") : "",
                "films", films(set(favorites, id)));
    }

    List<Map<String, Object>> films(java.util.Collection<String> ids) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String id : ids) {
            if (st.film(id) != null) {
                out.add(st.catalog.film(st.film(id)));
            }
        }
        return out;
    }

    /** The name under which a user's uploaded address book holds a phone; null when it does not. */
    String contactName(String userId, String phone) {
        for (String[] c : contacts.containsKey(userId) ? contacts.get(userId) : new ArrayList<String[]>()) {
            if (c[1].equals(phone)) {
                return c[0];
            }
        }
        return null;
    }

    boolean blocked(String a, String b) {
        return set(blacklists, a).contains(b) || set(blacklists, b).contains(a);
    }

    void befriend(String a, String b, String source) {
        map(friends, a).put(b, m2("source", source, "unseen", "1"));
        map(friends, b).put(a, m2("source", source, "unseen", "1"));
    }

    void unfriend(String a, String b) {
        map(friends, a).remove(b);
        map(friends, b).remove(a);
    }

    static List<String[]> parse(String book) {
        List<String[]> out = new ArrayList<String[]>();
        for (String c : blank(book) ? new String[0] : book.split(",")) {
            int i = c.lastIndexOf('_');
            if (i > 0 && i < c.length() - 1) {
                out.add(new String[] {c.substring(0, i), c.substring(i + 1)});
            }
        }
        return out;
    }

    static Map<String, String> m2(String... kv) {
        Map<String, String> r = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    static <K, V> Map<K, V> map(Map<String, Map<K, V>> all, String key) {
        return all.computeIfAbsent(key, k -> new java.util.LinkedHashMap<K, V>());
    }

    static Set<String> set(Map<String, Set<String>> all, String key) {
        return all.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    List<Map<String, Object>> inbox(String key) {
        return invitations.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
    }
}
