/*
 * Stand-in server (see EfilmServer): accounts. Login/session, register, SMS codes (printed on the
 * console), passwords (HMAC signKey checked), profile, head picture, account/coins/points,
 * messages, addresses, vouchers, invitations, shares.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
class AccountApi {

    /** User fields that are not sent in UserInfo. */
    static final String[] PRIVATE = {"password", "coins", "balance", "amountLimit", "points", "devices", "addresses",
            "vouchers", "messages", "coinRecords", "userId", "invitedBy", "memberException"};
    static final String[] EDITABLE = {"userName", "eMail", "sex", "birthday", "weixin", "phonePrivacy", "wxPrivacy",
            "cityid", "provid", "headPic"};

    final Store st;

    AccountApi(Store st) {
        this.st = st;
    }

    // ---------------------------------------------------------------- login

    /** /qgApi/authorize: loginType 0 guest, 1/4 this device's saved account, 2 password, 3 SMS code. */
    Map<String, Object> authorize(Map<String, String> p) {
        String type = p.get("loginType");
        String account = p.get("account");
        String device = blank(p.get("imei")) ? p.get("isDoLogin") : p.get("imei");
        Map<String, Object> user = null;
        if ("2".equals(type)) {
            user = st.user(account);
            if (user == null) {
                return fail("05", "该手机号尚未注册");
            }
            if (!s(user, "password").equals(p.get("password")) || blank(p.get("password"))) {
                return fail("06", "账号或密码错误");
            }
        } else if ("3".equals(type)) {
            if (!checkCode(account, p.get("verifyCode"))) {
                return fail("10", "验证码错误");
            }
            user = st.user(account);
            if (user == null) {
                user = newUser(account, "", "");
            }
        } else if ("1".equals(type) || "4".equals(type)) {
            synchronized (st.users) {
                for (Map<String, Object> u : st.users) {
                    if ((blank(account) || account.equals(u.get("tel"))) && !blank(device) && list(u, "devices").contains(device)) {
                        user = u;
                    }
                }
            }
            if (user == null) {
                return fail("05", "本机没有保存的登录");
            }
        }
        List<Object> devices = user == null ? null : (List<Object>) (List<?>) list(user, "devices");
        if (devices != null && !blank(device) && !devices.contains(device)) {
            devices.add(device);
        }
        Store.Session s = st.newSession(user);
        String city = p.get("regionCode");
        if (user != null && !blank(s(user, "cityid"))) {
            city = s(user, "cityid");
        }
        if (st.city(city) == null) {
            city = s(list(st.provinces.get(0), "citys").get(0), "cityCode");
        }
        Map<String, Object> info = m("sessionId", s.sessionId, "pubKey", s.pubKey, "priKey", s.priKey,
                "userId", user == null ? "" : s(user, "userId"), "userPhone", user == null ? "" : s(user, "tel"),
                "userLevel", user == null ? "" : s(user, "userLevel"), "cityCode", city,
                "provCode", s(st.provinceOf(city), "provCode"), "codeFlag", "0", "shareTag", "0",
                "deviceNo", device == null ? "" : device, "userType", "1", "canSendVoucher", "1",
                "hasPwd", user == null || blank(s(user, "password")) ? "0" : "1", "last_dt", Store.now());
        return ok("sessionInfo", info, "sysInfos", st.seed.get("sysInfos"), "flashImgs", st.seed.get("flashImgs"),
                "jumpUrl", "", "autoFlag", "0", "intercept", "1");
    }

    Map<String, Object> newUser(String tel, String pwd, String name) {
        Map<String, Object> u = m("userId", String.valueOf(st.ids.incrementAndGet()), "tel", tel, "password", pwd,
                "userName", blank(name) ? tel : name, "userLevel", "1", "eMail", "", "sex", "", "birthday", "",
                "headPic", "", "inviteCode", "I" + tel.substring(Math.max(0, tel.length() - 4)), "coins", 0, "balance", 0,
                "amountLimit", 500, "points", 100, "beginDate", Store.now().substring(0, 10), "endDate", "");
        st.users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- dispatch

    Map<String, Object> handle(String method, Map<String, String> p, Store.Session s) throws Exception {
        Map<String, Object> u = s == null ? null : s.user;
        switch (method) {
        case "userSendVerifyCode": {
            String tel = p.get("tel");
            if (blank(tel) || !tel.matches("1\\d{10}")) {
                return fail("11", "手机号码格式不正确");
            }
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.smsCodes.put(tel, new String[] {code, s(p, "oType")});
            System.out.println("[efilm-server] SMS to " + tel + ": verification code " + code);
            return ok("reason", "验证码已发送");
        }
        case "checkVerifyCode":
            return st.smsCodes.containsKey(p.get("tel")) && st.smsCodes.get(p.get("tel"))[0].equals(p.get("verifyCode"))
                    ? ok("reason", "验证通过") : fail("10", "验证码错误");
        case "userFeedback":
            // a guest may send feedback too; it is kept on the console for a person to read
            System.out.println("[efilm-server] feedback from " + (u == null ? "a guest" : s(u, "tel")) + ": " + p.get("feedbackMsg"));
            return ok();
        case "qryServicesInfos":
            return ok("servicesInfos", st.seed.get("servicesInfos"));
        case "qryShareMsg":
            return ok("shareTitle", "手机购票", "shareMsg", "用手机买电影票: " + st.baseUrl);
        case "getImageVerifyCode":
            return ok("imageVerifyCodeUrl", "", "isNeed", "0");
        case "qryVerifyCodeConfig":
            return ok("config", st.seed.get("verifyCodeConfig"), "sum", "0");
        case "userRegister": {
            if (!signed(p, "tel", "userPwd", "userName", "eMail", "verifyCode", "userLevel", "systemTag")) {
                return fail("12", "签名校验失败");
            }
            if (st.user(p.get("tel")) != null) {
                return fail("13", "该手机号已注册");
            }
            if (!checkCode(p.get("tel"), p.get("verifyCode"))) {
                return fail("10", "验证码错误");
            }
            Map<String, Object> nu = newUser(p.get("tel"), p.get("userPwd"), p.get("userName"));
            nu.put("eMail", s(p, "eMail"));
            return ok("userId", nu.get("userId"), "reason", "注册成功");
        }
        case "setUserPwd": {
            if (!signed(p, "userId", "userPwd", "systemTag")) {
                return fail("12", "签名校验失败");
            }
            // sent after the logout (Setting -> 退出 -> SetPasswordNoOldPasswordWhenExitActivity), with the guest
            // session: the signature over userId is the check
            Map<String, Object> t = st.user(p.get("userId"));
            if (t == null) {
                return fail("05", "用户不存在");
            }
            t.put("password", p.get("userPwd"));
            return ok("reason", "密码已设置");
        }
        case "userPwdReset": {
            if (!signed(p, "tel", "verifyCode", "userPwd", "systemTag")) {
                return fail("12", "签名校验失败");
            }
            Map<String, Object> t = st.user(p.get("tel"));
            if (t == null) {
                return fail("05", "该手机号尚未注册");
            }
            if (!checkCode(p.get("tel"), p.get("verifyCode"))) {
                return fail("10", "验证码错误");
            }
            t.put("password", p.get("userPwd"));
            return ok("reason", "密码已重置");
        }
        case "changeUserPwd": {
            if (!signed(p, "userId", "userPwd", "olduserPwd", "systemTag")) {
                return fail("12", "签名校验失败");
            }
            Map<String, Object> t = st.user(p.get("userId"));
            if (t == null || t != u) {
                return fail("05", "请先登录");
            }
            if (!s(t, "password").equals(s(p, "olduserPwd"))) {
                return fail("06", "原密码错误");
            }
            t.put("password", p.get("userPwd"));
            return ok("reason", "密码已修改");
        }
        }
        if (u == null) {
            return method.matches("userInfo|userInfoMod|userAccountInfo|qryUserPoints|pointsExchange|qryUserMessage|userMessage"
                    + "|userFilmCoinSent|askForFilmcoin|qryUserFilmcoinRecord|qryAddresses|editAddress|delAddress|userVoucherList"
                    + "|userVoucherAdd|userVoucherSent|useInviteCode|qryInviteInfos|qryMemberIfException")
                    ? fail("05", "请先登录") : null;
        }
        switch (method) {
        case "userInfo":
            return ok("userInfo", userInfo(u));
        case "userInfoMod":
            for (String k : EDITABLE) {
                if (p.containsKey(k)) {
                    u.put(k, p.get(k));
                }
            }
            return ok("reason", "修改成功");
        case "userAccountInfo":
            return ok("accountInfo", accountInfo(u));
        case "qryUserPoints":
            return ok("pointBalance", s(u, "points"), "exchangeFlag", "1", "products", st.products);
        case "pointsExchange": {
            Map<String, Object> pr = Store.find(st.products, p.get("productCode"), "productCode");
            int n = Math.max(1, (int) num(p.get("exchangeNum")));
            if (pr == null) {
                return fail("20", "没有该商品");
            }
            double cost = num(s(pr, "productAmount")) * n;
            if (num(s(u, "points")) < cost) {
                return fail("21", "积分不足");
            }
            u.put("points", (long) (num(s(u, "points")) - cost));
            for (int i = 0; i < n; i++) {
                list(u, "vouchers").add(voucher(s(pr, "productType").isEmpty() ? "1" : s(pr, "productType"), s(pr, "productName"),
                        s(pr, "productValue")));
            }
            // JiFenActivity / ExchangeTask count an exchange done on "00" with exchangeFlag "0"
            return ok("pointBalance", s(u, "points"), "exchangeFlag", "0", "products", st.products, "reason", "兑换成功");
        }
        case "qryUserMessage":
        case "userMessage":
            return ok("listMessage", list(u, "messages"));
        case "userFilmCoinSent": {
            if (!signed(p, "tel", "amount", "destTel", "systemTag")) {
                return fail("12", "签名校验失败");
            }
            Map<String, Object> dest = st.user(p.get("destTel"));
            int amount = (int) num(p.get("amount"));
            if (dest == null) {
                return fail("30", "接收方手机号尚未注册");
            }
            if (!s(u, "tel").equals(p.get("tel")) || dest == u || amount <= 0) {
                return fail("31", "转赠信息有误");
            }
            synchronized (st) {
                if (num(s(u, "coins")) < amount) {
                    return fail("32", "影币不足");
                }
                u.put("coins", (long) num(s(u, "coins")) - amount);
                dest.put("coins", (long) num(s(dest, "coins")) + amount);
            }
            coinRecord(u, "赠送给 " + dest.get("tel") + " " + s(p, "content"), amount, 2);
            coinRecord(dest, "来自 " + u.get("tel") + " " + s(p, "content"), amount, 1);
            message(dest, "收到影币", u.get("tel") + " 赠送给您 " + amount + " 枚影币。" + s(p, "content"));
            return ok("reason", "转赠成功");
        }
        case "askForFilmcoin": {
            Map<String, Object> dest = st.user(p.get("tel"));
            if (dest == null) {
                return fail("30", "该手机号尚未注册");
            }
            message(dest, "索要影币", u.get("tel") + " 向您索要 " + s(p, "count") + " 枚影币。" + s(p, "content"));
            return ok("reason", "已向好友索要影币");
        }
        case "qryUserFilmcoinRecord":
            return ok("records", Store.pageOf(list(u, "coinRecords"), p));
        case "qryAddresses":
            return ok("addresses", list(u, "addresses"));
        case "editAddress": {
            Map<String, Object> a = Store.find(list(u, "addresses"), p.get("addressId"), "addressId");
            if (a == null) {
                a = m("addressId", String.valueOf(st.ids.incrementAndGet()), "deliveryPrice", "10");
                list(u, "addresses").add(a);
            }
            for (String k : new String[] {"name", "tel", "provCode", "cityCode", "areaCode", "addressInfo", "identification", "isDefault"}) {
                if (p.containsKey(k)) {
                    a.put(k, p.get(k));
                }
            }
            if (p.containsKey("addressInfo")) { // kept as "region;detail", as the editor and the lists read it
                Map<String, Object> area = Store.find(((Map<String, List<Map<String, Object>>>) st.seed.get("areas"))
                        .getOrDefault(s(a, "cityCode"), new ArrayList<Map<String, Object>>()), s(a, "areaCode"), "regionCode");
                a.put("addressInfo", s(st.provinceOf(s(a, "cityCode")), "provName") + s(st.city(s(a, "cityCode")), "cityName")
                        + s(area, "regionName") + ";" + p.get("addressInfo"));
            }
            if ("1".equals(a.get("isDefault"))) {
                for (Map<String, Object> o : list(u, "addresses")) {
                    if (o != a) {
                        o.put("isDefault", "0");
                    }
                }
            }
            return ok("addressId", a.get("addressId"), "reason", "保存成功");
        }
        case "delAddress":
            return list(u, "addresses").remove(Store.find(list(u, "addresses"), p.get("addressId"), "addressId"))
                    ? ok("reason", "删除成功") : fail("40", "没有该地址");
        case "userVoucherList":
            return vouchers(u, p);
        case "userVoucherAdd": {
            Map<String, Object> v = Store.find(st.voucherPool, p.get("voucherId"), "voucherId");
            if (v == null || !s(v, "password").equals(s(p, "password"))) {
                return fail("50", "券号或密码错误");
            }
            if (!blank(s(v, "owner"))) {
                return fail("51", "该券已被添加");
            }
            v.put("owner", u.get("userId"));
            list(u, "vouchers").add(v);
            return ok("reason", "添加成功", "cost", s(v, "cost"), "validDate", s(v, "endLife"), "voucherDesc", s(v, "voucherDesc"),
                    "voucherName", s(v, "voucherName"), "useScope", s(v, "useScope"), "type", (int) num(s(v, "type")),
                    "coupons", new ArrayList<Object>(Arrays.asList(v)));
        }
        case "userVoucherSent": {
            Map<String, Object> dest = st.user(p.get("destTel"));
            if (dest == null || dest == u) {
                return fail("30", "接收方手机号尚未注册");
            }
            int n = 0;
            for (String id : s(p, "vouchers").split("[,|]")) {
                Map<String, Object> v = Store.find(list(u, "vouchers"), id, "voucherId");
                if (v != null && "1".equals(s(v, "useStatus"))) {
                    list(u, "vouchers").remove(v);
                    v.put("owner", dest.get("userId"));
                    list(dest, "vouchers").add(v);
                    n++;
                }
            }
            if (n == 0) {
                return fail("52", "没有可转赠的券");
            }
            message(dest, "收到券", u.get("tel") + " 赠送给您 " + n + " 张券。");
            return ok("reason", "已成功转赠 " + n + " 张券"); // SendResultActivity shows the reason
        }
        case "qryInviteInfos": {
            // the users who used this user's invite code
            List<Object> infos = new ArrayList<Object>();
            for (Map<String, Object> o : st.users) {
                if (s(u, "userId").equals(s(o, "invitedBy"))) {
                    infos.add(m("userName", s(o, "userName"), "headPic", s(o, "headPic"), "birthday", s(o, "birthday")));
                }
            }
            return ok("inviteInfos", infos);
        }
        case "useInviteCode": {
            for (Map<String, Object> o : st.users) {
                if (o != u && s(o, "inviteCode").equalsIgnoreCase(s(p, "inviteCode"))) {
                    o.put("points", (long) num(s(o, "points")) + 50);
                    u.put("invitedBy", o.get("userId"));
                    return ok("reason", "邀请码已使用");
                }
            }
            return fail("60", "邀请码不存在");
        }
        case "qryMemberIfException":
            // "1": the account asks an SMS code before it pays with its balance or points
            return ok("flag", blank(s(u, "memberException")) ? "0" : s(u, "memberException"));
        }
        return null;
    }

    /** The SMS code sent to tel, used once. */
    boolean checkCode(String tel, String code) {
        String[] c = tel == null ? null : st.smsCodes.get(tel);
        if (c == null || blank(code) || !c[0].equals(code)) {
            return false;
        }
        st.smsCodes.remove(tel);
        return true;
    }

    boolean signed(Map<String, String> p, String... keys) throws Exception {
        List<String> fields = new ArrayList<String>();
        for (String k : keys) {
            fields.add(p.get(k));
        }
        return EfilmServer.signKey(fields).equals(p.get("signKey"));
    }

    static Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> i = without(u, PRIVATE);
        i.put("existPwd", blank(s(u, "password")) ? "0" : "1");
        return i;
    }

    Map<String, Object> accountInfo(Map<String, Object> u) {
        int[] c = new int[12];
        for (Map<String, Object> v : list(u, "vouchers")) {
            int type = (int) num(s(v, "type"));
            int kind = type == 1 ? 0 : type == 2 ? 1 : type == 3 ? 2 : 3;
            int state = "1".equals(s(v, "useStatus")) ? 0 : "2".equals(s(v, "useStatus")) ? 1 : 2;
            c[kind * 3 + state]++;
        }
        int orders = 0;
        synchronized (st.orders) {
            for (Map<String, Object> o : st.orders) {
                orders += s(u, "userId").equals(o.get("userId")) ? 1 : 0;
            }
        }
        int unread = 0;
        for (Map<String, Object> msg : list(u, "messages")) {
            unread += "0".equals(msg.get("status")) ? 1 : 0;
        }
        return m("yhqCountUsable", c[0], "yhqCountUsed", c[1], "yhqCountOther", c[2],
                "dhqCountUsable", c[3], "dhqCountUsed", c[4], "dhqCountOther", c[5],
                "sqqCountUsable", c[6], "sqqCountUsed", c[7], "sqqCountOther", c[8],
                "tdqCountUsable", c[9], "tdqCountUsed", c[10], "tdqCountOther", c[11],
                "useableNum", (long) num(s(u, "coins")), "canuseAmount", num(s(u, "balance")), "amountLimit", num(s(u, "amountLimit")),
                "ybAccFlag", blank(s(u, "ybAccFlag")) ? "0" : s(u, "ybAccFlag"), "orderCount", orders, "newMessageNum", unread, "isNewMessage", unread > 0 ? "1" : "0",
                "supportPayTypes", "");
    }

    /** userVoucherList: the user's vouchers of a type (or all) and status (1 usable, 2 used, else other). */
    Map<String, Object> vouchers(Map<String, Object> u, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : list(u, "vouchers")) {
            boolean type = blank(p.get("type")) || p.get("type").equals(s(v, "type"))
                    || "13".equals(p.get("type")) && s(v, "type").matches("1|3");
            boolean status = blank(p.get("status")) || p.get("status").equals(s(v, "useStatus"));
            // asked for an order: the vouchers of its business (goods vouchers for a goods order)
            Map<String, Object> o = st.orderByNo(p.get("orderNo"));
            if (type && status && (o == null || s(o, "busiType").equals(s(v, "bussType")))) {
                out.add(without(v, "owner"));
            }
        }
        // the coupon screen (PayByCouponActivity: type 13, no busiType) compares the result with a blanked "";
        // the pay hubs ask type 13 for busiType film and compare "00"
        return ok("result", "13".equals(p.get("type")) && blank(p.get("busiType")) ? "" : "00", "listVoucher", out, "data", out);
    }

    Map<String, Object> voucher(String type, String name, String value) {
        return m("voucherId", "V" + st.ids.incrementAndGet(), "type", type, "voucherName", name, "cost", value,
                "discountCash", value, "password", "", "useStatus", "1", "useStatusDesc", "可使用",
                "startLife", Store.now().substring(0, 10), "endLife", "2099-12-31", "useScope", "全部影院",
                "voucherDesc", name, "bussType", "film", "status", "1");
    }

    /** type 1 a gain, 2 a spend; count without sign (CoinRecordAdapter adds "+" or "-" by type) */
    void coinRecord(Map<String, Object> u, String detail, int count, int type) {
        list(u, "coinRecords").add(0, m("detail", detail, "createTime", Store.now(), "count", count, "type", type));
    }

    void message(Map<String, Object> u, String subject, String content) {
        list(u, "messages").add(0, m("id", String.valueOf(st.ids.incrementAndGet()), "subject", subject, "content", content,
                "type", "1", "status", "0", "createDate", Store.now(), "wapUrl", ""));
    }

    /** /mbiface/uploadUserHead (multipart userId, headPic, headPicFileName): stores the picture, serves it under /head/. */
    Map<String, Object> uploadHead(Map<String, Object> parts) {
        Map<String, Object> u = st.user(String.valueOf(parts.get("userId")));
        Object pic = parts.get("headPic");
        if (u == null || !(pic instanceof byte[]) || ((byte[]) pic).length == 0) {
            return fail("70", "用户不存在或图片为空");
        }
        st.pages.heads.put(s(u, "userId"), (byte[]) pic);
        u.put("headPic", st.baseUrl + "/head/" + u.get("userId") + "-" + st.ids.incrementAndGet() + ".jpg");
        return ok("headPic", u.get("headPic"), "reason", "头像已更新");
    }

    static final Pattern TAG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    /** The elements of name in an XML fragment, each as a map of its simple child elements. */
    static List<Map<String, String>> xml(String text, String name) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        Matcher blocks = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(text == null ? "" : text);
        while (blocks.find()) {
            Map<String, String> one = new java.util.LinkedHashMap<String, String>();
            Matcher t = TAG.matcher(blocks.group(1));
            while (t.find()) {
                one.put(t.group(1), t.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
            }
            out.add(one);
        }
        return out;
    }
}
