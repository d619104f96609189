/*
 * Stand-in server (see EfilmServer): orders and payment. selectSeats locks seats and keeps an
 * unpaid order (15 minutes); unlock/unKeep release it; payOrder pays from film coins, balance or
 * vouchers; goods, performance and member orders; third-party payment pre-requests are answered
 * but the payment stays unpaid (qryPayStatus says so until a test marks it paid).
 */
package stubs.server;

import static stubs.server.Store.blank;
import static stubs.server.Store.fail;
import static stubs.server.Store.list;
import static stubs.server.Store.m;
import static stubs.server.Store.money;
import static stubs.server.Store.num;
import static stubs.server.Store.ok;
import static stubs.server.Store.s;
import static stubs.server.Store.without;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class OrderApi {

    static final long KEEP_MILLIS = 15 * 60 * 1000L;
    static final String UNPAID = "1", PAID = "4", CANCELLED = "10";
    static final String[] INTERNAL = {"userId", "created", "seatList", "paidWith", "goodsList", "voucherAmount"};

    final Store st;
    /** the partner (Wanda) seat page's temporary orders: order id -> {showCode, "row:col|row:col"} */
    final Map<String, String[]> wandaTemp = new java.util.concurrent.ConcurrentHashMap<String, String[]>();

    OrderApi(Store st) {
        this.st = st;
    }

    Map<String, Object> handle(String method, Map<String, String> p, Store.Session s) throws Exception {
        Map<String, Object> u = s == null ? null : s.user;
        expire();
        switch (method) {
        case "getWandaShowSeatURL":
            return ok("userId", s(st.user(p.get("phone")), "userId"), "url", st.baseUrl + "/wanda/seat.html?showid=" + s(p, "showid"));
        case "spWandaTempOrder": {
            // the seats picked on the partner's seat page (Pages: /wanda/seat.html -> /wanda/pick.htm)
            String[] temp = wandaTemp.get(s(p, "orderid"));
            if (temp == null) {
                return fail("90", "没有该合作方订单");
            }
            Map<String, Object> show = st.show(temp[0]);
            return ok("snid", p.get("orderid"), "seats", temp[1], "showdate", s(show, "showDate"), "showtime", s(show, "showTime"),
                    "hallname", s(show, "hallName"), "unitprice", s(show, "price"));
        }
        }
        if (s == null) {
            return null;
        }
        if (u == null) {
            return method.matches("selectSeats|unlockSeats|qryKeepOrders|unKeepOrder|qryOrderInfos|qryOrderDetail|delOrders"
                    + "|goodsOrderBook|qryGoodsOrderInfos|qryGoodsOrderDetail|createActOrder|unlockActSeats|qryActOrders"
                    + "|qryActOrderDetail|bookMember|qryPayTypes|qryPayCoupon|isUseCouponAble|qryAccounts|preRecordCoupon"
                    + "|unRecordCoupon|payOrder|qryPayStatus|redirectPayReq|tenpayPreRequest|alipaySDK|upmpPreRequest"
                    + "|bestpayPreRequest|alipayPreRequest|qryShareRedpktInfo")
                    ? fail("05", "请先登录") : null;
        }
        Map<String, Object> gone = mine(u, p.get("orderNo"));
        if (gone != null && CANCELLED.equals(gone.get("state"))
                && method.matches("payOrder|preRecordCoupon|redirectPayReq|tenpayPreRequest|alipaySDK|alipayPreRequest|upmpPreRequest|bestpayPreRequest")) {
            return fail("22", "订单已超时或已取消");
        }
        switch (method) {
        case "selectSeats":
            return selectSeats(p, u);
        case "unlockSeats": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            if (o == null) {
                return fail("91", "没有该订单");
            }
            if (!UNPAID.equals(o.get("state"))) {
                return ok("unlockFlag", "0");
            }
            cancel(o);
            return ok("unlockFlag", "1");
        }
        case "unKeepOrder": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            if (o == null) {
                return fail("91", "没有该订单");
            }
            if (UNPAID.equals(o.get("state"))) {
                cancel(o);
            }
            return ok();
        }
        case "qryKeepOrders": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            // no busiType: the film orders (the seat map, the film order tab); "all": every business
            for (Map<String, Object> o : orders(u, blank(p.get("busiType")) ? "film" : "all".equals(p.get("busiType")) ? null : p.get("busiType"))) {
                if (UNPAID.equals(o.get("state"))) {
                    out.add(view(o));
                }
            }
            return ok("busiType", s(p, "busiType"), "orders", out);
        }
        case "qryOrderInfos": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : orders(u, "film")) {
                out.add(view(o));
            }
            return ok("totalRecord", String.valueOf(out.size()), "orders", Store.pageOf(out, p));
        }
        case "qryOrderDetail": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            return o == null ? fail("91", "没有该订单") : ok("order", view(o));
        }
        case "delOrders": {
            List<String> done = new ArrayList<String>();
            for (String no : s(p, "orderNos").split("[,|]")) {
                Map<String, Object> o = mine(u, no);
                if (o != null && !UNPAID.equals(o.get("state"))) {
                    st.orders.remove(o);
                    done.add(no);
                }
            }
            return done.isEmpty() ? fail("92", "没有可删除的订单（未支付订单请先取消）")
                    : ok("totalCount", String.valueOf(done.size()), "reason", "订单已删除");
        }
        case "goodsOrderBook":
            return goodsOrderBook(p, u);
        case "qryGoodsOrderInfos": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            // the unpaid order is the kept one (qryKeepOrders), which GoodsOrderFragment pins above these
            for (Map<String, Object> o : orders(u, "goods")) {
                if (blank(p.get("orderNo")) ? !UNPAID.equals(o.get("state")) : p.get("orderNo").equals(o.get("orderNo"))) {
                    out.add(goodsView(o));
                }
            }
            return ok("totalCount", String.valueOf(out.size()), "goodsOrders", Store.pageOf(out, p));
        }
        case "qryGoodsOrderDetail": {
            Map<String, Object> o = mine(u, p.get("goodsId"));
            if (o == null) {
                return fail("91", "没有该订单");
            }
            return ok("goodsOrder", m("id", o.get("orderNo"), "status", o.get("state"), "cinemaName", o.get("cinemaName"),
                    "ticketName", o.get("goodsname"), "exEndTime", o.get("goodsExchangeEndDate"), "showName", o.get("goodsname"),
                    "goodsName", o.get("goodsname"), "payStyle", s(o, "payType"), "goodsDes", o.get("goodsDesc"),
                    "realPrice", o.get("orderPrice"), "num", o.get("goodscount"), "cinemaId", o.get("cinemaId"),
                    "goodsCode", o.get("goodsCode"), "specialAttribute", ""));
        }
        case "createActOrder":
            return createActOrder(p, u);
        case "unlockActSeats": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            if (o == null) {
                return fail("91", "没有该订单");
            }
            boolean unpaid = UNPAID.equals(o.get("state"));
            if (unpaid) {
                cancel(o);
            }
            return ok("unlockActFlag", unpaid ? "1" : "0");
        }
        case "qryActOrders": {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : orders(u, "act")) {
                out.add(actView(o));
            }
            return ok("orders", Store.pageOf(out, p));
        }
        case "qryActOrderDetail": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            return o == null ? fail("91", "没有该订单") : ok("orders", Arrays.asList(actView(o)), "order", actView(o));
        }
        case "bookMember": {
            Map<String, Object> pr = Store.find(st.levels, p.get("productId"), "productId");
            if (pr == null) {
                return fail("93", "没有该会员产品");
            }
            int months = Math.max(1, (int) num(p.get("ktsc")));
            double price = num(p.get("yfjg")) > 0 ? num(p.get("yfjg")) : num(s(pr, "monthPrice")) * months;
            Map<String, Object> o = newOrder(u, "member", price);
            o.put("goodsname", pr.get("productName"));
            o.put("productLevel", pr.get("productLevel"));
            o.put("months", months);
            // what the pay screens read of every order: film coins (one a month) and the vouchers it takes (none)
            o.put("coinPrice", String.valueOf(months));
            o.put("voucherPrices", new ArrayList<Object>());
            return ok("orderId", o.get("orderNo"), "order", view(o), "payTypes", st.seed.get("payTypes"));
        }
        case "qryPayTypes":
            return ok("payTypes", st.seed.get("payTypes"));
        case "qryPayCoupon":
        case "isUseCouponAble": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            if (o == null) {
                return fail("91", "没有该订单");
            }
            // useCouponAble: only PayByCouponActivity reads it, against a blanked ""
            return ok("useCouponAble", "", "couponWords", "", "coupon", m("amount", s(o, "voucherAmount").isEmpty() ? "0" : o.get("voucherAmount"),
                    "status", s(o, "couponStatus"), "payType", "", "orderNo", o.get("orderNo"), "supportPayTypes", ""));
        }
        case "qryAccounts": {
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, String> a : AccountApi.xml(p.get("paramXml"), "accountinfo")) {
                Map<String, Object> v = voucher(u, a.get("account"), a.get("password"));
                if (v == null) {
                    return fail("50", "券号或密码错误");
                }
                found.add(checked(v));
            }
            return ok("accountInfos", found, "supportPayTypes", "", "status", "1");
        }
        case "preRecordCoupon": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            if (o == null || !UNPAID.equals(o.get("state"))) {
                return fail("91", "没有未支付的订单 " + s(p, "orderNo"));
            }
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            double value = 0;
            for (Map<String, String> a : AccountApi.xml(p.get("paramXml"), "accountinfo")) {
                Map<String, Object> v = voucher(u, a.get("account"), a.get("password"));
                if (v == null || !"1".equals(s(v, "useStatus"))) {
                    return fail("50", "券 " + a.get("account") + " 不可使用");
                }
                found.add(checked(v));
                // an exchange voucher (type 2) is worth one ticket of the order's show (or one piece of its goods), whatever its price
                String one = blank(s(o, "singlePrice")) ? s(o, "goodsUnitPrice") : s(o, "singlePrice");
                value += "2".equals(s(v, "type")) && !blank(one) ? num(one) : num(s(v, "cost"));
            }
            value = Math.min(value, num(s(o, "orderPrice")));
            o.put("voucherAmount", money(value));
            o.put("couponStatus", "1");
            o.put("recordedVouchers", found);
            double last = num(s(o, "orderPrice")) - value;
            // PayByCouponActivity (the coupon screen, which sends no payType) takes a blanked "" as the
            // result and as a usable coupon's status; the voucher screens (payType 8/6) compare "00" and "0"
            if (blank(p.get("payType"))) {
                for (Map<String, Object> v : found) {
                    v.put("status", "");
                }
                return ok("result", "", "accountInfos", found, "lastAmount", money(last), "lastCoinAmount", money(last),
                        "status", "1", "orderNo", o.get("orderNo"), "supportPayTypes", "");
            }
            return ok("accountInfos", found, "lastAmount", money(last), "lastCoinAmount", money(last), "status", "1",
                    "orderNo", o.get("orderNo"), "supportPayTypes", "");
        }
        case "unRecordCoupon": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            if (o == null) {
                return fail("91", "没有该订单");
            }
            o.put("voucherAmount", "0");
            o.put("couponStatus", "0");
            o.remove("recordedVouchers");
            return ok();
        }
        case "payOrder":
            return payOrder(p, u);
        case "qryPayStatus": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            // status 0 paid, 1 in progress (what PayByWapBank reads); a third-party payment never completes here
            if (o != null && CANCELLED.equals(o.get("state"))) {
                return fail("22", "订单已超时或已取消");
            }
            return o == null ? fail("91", "没有该订单") : ok("orderNo", o.get("orderNo"), "status", PAID.equals(o.get("state")) ? "0" : "1");
        }
        case "redirectPayReq": {
            Map<String, Object> o = mine(u, p.get("orderNo"));
            return o == null ? fail("91", "没有该订单")
                    : ok("type", "1", "req_url", st.baseUrl + "/pay/bank.html?orderNo=" + o.get("orderNo"));
        }
        case "tenpayPreRequest": {
            Map<String, Object> o = unpaid(u, p.get("orderNo"));
            return o == null ? fail("91", "没有未支付的订单") : ok("appid", "", "partnerid", "", "prepayid", "P" + o.get("orderNo"),
                    "noncestr", st.key(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packages", "Sign=WXPay", "sign", "");
        }
        case "alipaySDK":
        case "alipayPreRequest": {
            Map<String, Object> o = unpaid(u, p.get("orderNo"));
            return o == null ? fail("91", "没有未支付的订单") : ok("data", "out_trade_no=" + o.get("orderNo") + "&total_fee="
                    + o.get("orderPrice"), "sign", "", "sign_type", "RSA", "out_trade_no", o.get("orderNo"),
                    "total_fee", o.get("orderPrice"), "subject", s(p, "subject"), "status", "1");
        }
        case "upmpPreRequest": {
            Map<String, Object> o = unpaid(u, p.get("orderNo"));
            return o == null ? fail("91", "没有未支付的订单") : ok("tn", "TN" + o.get("orderNo"));
        }
        case "bestpayPreRequest": {
            Map<String, Object> o = unpaid(u, p.get("orderNo"));
            return o == null ? fail("91", "没有未支付的订单") : ok("status", "1", "partnerid", "", "partnername", "",
                    "productno", s(u, "tel"), "partnerorderid", o.get("orderNo"), "orderid", o.get("orderNo"),
                    "txnamount", o.get("orderPrice"), "rating", "", "goodsname", s(o, "filmName"), "goodscount", s(o, "ticketCount"), "sig", "");
        }
        case "qryShareRedpktInfo":
            return ok("type", s(p, "type"), "shareUrl", st.baseUrl + "/share/" + s(p, "orderNo") + ".html", "imgUrl", "",
                    "content", "给朋友发红包", "title", "红包", "orderNo", s(p, "orderNo"));
        }
        return null;
    }

    // ---------------------------------------------------------------- film orders

    Map<String, Object> selectSeats(Map<String, String> p, Map<String, Object> u) {
        Map<String, Object> show = st.show(p.get("showCode"));
        if (show == null || !CatalogApi.upcoming(show)) {
            return fail("82", "没有该场次或已开场");
        }
        for (Map<String, Object> o : orders(u, "film")) {
            if (UNPAID.equals(o.get("state"))) {
                return fail("301", "您有未支付的订单，请先支付或取消");
            }
        }
        List<String> seatIds = Arrays.asList(s(p, "seatIds").split("\\|"));
        int count = (int) num(p.get("ticketCount"));
        if (seatIds.isEmpty() || blank(seatIds.get(0)) || count != seatIds.size() || count > 4) {
            return fail("301", "请选择 1 到 4 个座位");
        }
        Map<String, Object> free = new LinkedHashMap<String, Object>();
        Map<String, String> byRowCol = new LinkedHashMap<String, String>();
        for (Map<String, Object> seat : st.catalog.seats(show)) {
            free.put(s(seat, "seatId"), seat);
            byRowCol.put(s(seat, "seatRow") + ":" + s(seat, "seatCol"), s(seat, "seatId"));
        }
        // seats without an id come as "row:col" (the partner seat page's, CinemaService.selectSeats)
        List<String> ids = new ArrayList<String>();
        for (String id : seatIds) {
            ids.add(byRowCol.containsKey(id) && !free.containsKey(id) ? byRowCol.get(id) : id);
        }
        seatIds = ids;
        String showCode = s(show, "showCode");
        synchronized (st.seatLocks) {
            Map<String, String> locks = st.seatLocks.computeIfAbsent(showCode, k -> new LinkedHashMap<String, String>());
            for (String id : seatIds) {
                if (!free.containsKey(id) || locks.containsKey(id)) {
                    return fail("303", "座位 " + id + " 已被占用，请重新选座");
                }
            }
            double each = "2".equals(s(u, "userLevel")) || "3".equals(s(u, "userLevel")) ? num(s(show, "vipPrice")) : num(s(show, "price"));
            Map<String, Object> f = st.film(s(show, "filmId"));
            Map<String, Object> c = st.cinema(s(show, "cinemaId"));
            Map<String, Object> o = newOrder(u, "film", each * count);
            List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
            for (String id : seatIds) {
                locks.put(id, s(o, "orderNo"));
                Map<String, Object> seat = (Map<String, Object>) free.get(id);
                tickets.add(m("seatRow", seat.get("seatRow"), "seatCol", seat.get("seatCol"), "sectionId", "01", "seatId", id, "ticketId", ""));
            }
            o.putAll(m("filmId", show.get("filmId"), "filmName", s(f, "filmName"), "filmImg", s(f, "imgUrl"), "imageUrl", s(f, "imgUrl"),
                    "filmType", s(f, "filmType"), "filmAttr", s(show, "filmAttr"), "language", s(show, "language"),
                    "cinemaId", c.get("cinemaId"), "cinemaName", c.get("cinemaName"), "cinemaCode", c.get("cinemaCode"),
                    "cinemaLinkId", c.get("cinemaLinkId"), "spCode", c.get("spCode"), "hallName", show.get("hallName"),
                    "showDate", show.get("showDate"), "showTime", show.get("showTime"), "showCode", showCode,
                    "sectionId", "01", "seatIds", s(p, "seatIds"), "seatCross", s(p, "seatCross"), "ticketCount", String.valueOf(count),
                    "singlePrice", money(each), "seatPrice", money(each), "standPrice", show.get("standPrice"),
                    "vipPrice", show.get("vipPrice"), "coinPrice", String.valueOf(count), "couponNum", String.valueOf(count), "groupVoucherCount", String.valueOf(count), "inceptPhone", s(p, "inceptPhone"),
                    "grouponFlag", s(p, "grouponFlag"), "activityId", s(p, "activityId"), "tickets", tickets,
                    "provider", c.get("cinemaName"), "providerTel", c.get("contactTel"), "seatList", new ArrayList<String>(seatIds),
                    // exchange vouchers (type 2) the order takes: one a ticket (PayByVoucherActivity groups them by this count)
                    "voucherPrices", Arrays.asList(m("type", "2", "count", String.valueOf(count)))));
            if (!blank(p.get("goodsCode")) && num(p.get("goodsCount")) > 0) {
                Map<String, Object> g = Store.find(st.goods, p.get("goodsCode"), "goodsCode");
                if (g != null) {
                    double gp = num(s(g, "goodsDiscountPrice")) * num(p.get("goodsCount"));
                    o.putAll(m("goodsCode", g.get("goodsCode"), "goodsname", g.get("goodsDesc"), "goodscount", p.get("goodsCount"),
                            "goodsOrderPrice", money(gp), "goodsTotalPrice", money(gp), "isHaveGoods", "1"));
                    o.put("orderPrice", money(each * count + gp));
                    o.put("price", o.get("orderPrice"));
                    o.put("money", o.get("orderPrice"));
                    o.put("totalPrice", o.get("orderPrice"));
                }
            }
            return ok("orderId", o.get("orderNo"), "order", view(o), "payTypes", st.seed.get("payTypes"));
        }
    }

    /** payOrder: payType 33 film coins (one a ticket), 7 account balance, 0/105 or vouchers recorded; others are third-party. */
    Map<String, Object> payOrder(Map<String, String> p, Map<String, Object> u) {
        Map<String, Object> o = unpaid(u, p.get("orderNo"));
        if (o == null) {
            return fail("91", "没有未支付的订单 " + s(p, "orderNo"));
        }
        List<Map<String, String>> pays = AccountApi.xml(p.get("paramXml"), "payOrder");
        String payType = pays.isEmpty() ? "" : pays.get(0).get("payType");
        double due = num(s(o, "orderPrice")) - num(s(o, "voucherAmount"));
        synchronized (st) {
            if ("33".equals(payType)) {
                long coins = (long) num(s(o, "coinPrice"));
                if (num(s(u, "coins")) < coins) {
                    return fail("32", "影币不足");
                }
                u.put("coins", (long) num(s(u, "coins")) - coins);
                st.account.coinRecord(u, "订单 " + o.get("orderNo"), (int) coins, 2);
            } else if ("7".equals(payType)) {
                if (num(s(u, "balance")) < due) {
                    return fail("33", "余额不足");
                }
                u.put("balance", num(s(u, "balance")) - due);
            } else if ("0".equals(payType) || "105".equals(payType) || due <= 0) {
                double value = 0;
                List<Map<String, Object>> used = new ArrayList<Map<String, Object>>();
                for (Map<String, String> a : pays) {
                    Map<String, Object> v = voucher(u, a.get("account"), a.get("password"));
                    if (v != null && "1".equals(s(v, "useStatus"))) {
                        // a group voucher (type 3, PayByBusinessVoucherAct's payType 105) is worth one ticket of the order
                        value += "3".equals(s(v, "type")) && !blank(s(o, "singlePrice")) ? num(s(o, "singlePrice")) : num(s(v, "cost"));
                        used.add(v);
                    }
                }
                if (value + num(s(o, "voucherAmount")) < num(s(o, "orderPrice")) && due > 0) {
                    return fail("34", "所选券不足以支付订单");
                }
                for (Map<String, Object> v : used) {
                    v.put("useStatus", "2");
                    v.put("useStatusDesc", "已使用");
                    v.put("orderId", o.get("orderNo"));
                }
            } else {
                return fail("35", "支付方式 " + payType + " 需通过其支付渠道支付");
            }
        }
        for (Map<String, Object> v : list(u, "vouchers")) {
            for (Map<String, Object> r : list(o, "recordedVouchers")) {
                if (s(v, "voucherId").equals(r.get("voucherId"))) {
                    v.put("useStatus", "2");
                    v.put("useStatusDesc", "已使用");
                }
            }
        }
        paid(o, payType);
        // PayWayByAccountAct (coins 33, phone bill 7, card 0) compares the result with a blanked "";
        // the free order and group vouchers (PayOrderActivity, PayByBusinessVoucherAct) compare "00"
        return ok("result", payType.matches("33|7|0") ? "" : "00", "orderNo", o.get("orderNo"), "spOrderNo", o.get("spOrderNo"), "spTicketNo", o.get("spTicketNo"),
                "spValidCode", o.get("validCode"), "imageUrl", s(o, "imageUrl"), "status", "0", "voucherValue", s(o, "voucherAmount"),
                "accountInfos", new ArrayList<Object>());
    }

    /** The partner seat page's pick: a temporary order of these free seats ("row:col|..."), or null. */
    String wandaPick(String showCode, String seats) {
        Map<String, Object> show = st.show(showCode);
        if (show == null || blank(seats)) {
            return null;
        }
        String id = "W" + st.ids.incrementAndGet();
        wandaTemp.put(id, new String[] {showCode, seats});
        return id;
    }

    /** Marks an order paid (also for tests: a third-party payment completed). */
    void paid(Map<String, Object> o, String payType) {
        o.put("state", PAID);
        o.put("stateDescribe", "已支付");
        o.put("payType", payType);
        o.put("leftTime", 0);
        o.put("spOrderNo", "SP" + o.get("orderNo"));
        o.put("spTicketNo", String.format("%08d", st.random.nextInt(100000000)));
        o.put("validCode", String.format("%06d", st.random.nextInt(1000000)));
        // the pickup number the order rows show (取票号) and the guide the order detail shows with it
        o.put("voucherValue", o.get("spTicketNo"));
        o.put("takeGuard", "取票号 " + o.get("spTicketNo") + "，验证码 " + o.get("validCode") + "，请到影院自助机取票");
        if ("member".equals(o.get("busiType"))) {
            Map<String, Object> u = st.user(s(o, "userId"));
            u.put("userLevel", s(o, "productLevel"));
        }
    }

    // ---------------------------------------------------------------- goods, performance

    Map<String, Object> goodsOrderBook(Map<String, String> p, Map<String, Object> u) {
        Map<String, Object> g = Store.find(st.goods, p.get("goodsCode"), "goodsCode");
        int n = (int) num(p.get("num"));
        if (g == null || n <= 0) {
            return fail("94", "没有该商品或数量为零");
        }
        if (n > num(s(g, "goodsInventory"))) {
            return fail("95", "库存不足");
        }
        g.put("goodsInventory", String.valueOf((long) num(s(g, "goodsInventory")) - n));
        double unit = num(s(g, "goodsDiscountPrice"));
        Map<String, Object> o = newOrder(u, "goods", unit * n);
        Map<String, Object> c = st.cinema(p.get("cinemaId"));
        o.putAll(m("goodsCode", g.get("goodsCode"), "goodsname", g.get("goodsDesc"), "goodsDesc", g.get("goodsDesc"),
                "goodscount", String.valueOf(n), "goodsUnitPrice", money(unit), "goodsTotalPrice", money(unit * n),
                "cinemaId", s(p, "cinemaId"), "cinemaName", c == null ? s(p, "cinemaName") : c.get("cinemaName"),
                "goodsExchangeEndDate", g.get("exchangeEndDate"), "inceptPhone", s(p, "userPhone"),
                "coinPrice", String.valueOf(n), "voucherPrices", Arrays.asList(m("type", "2", "count", String.valueOf(n)))));
        return ok("orderId", o.get("orderNo"), "orderPrice", o.get("orderPrice"), "goodsUnitPrice", money(unit),
                "count", String.valueOf(n), "deliveryPrice", "0", "payTypes", st.seed.get("payTypes"),
                "voucherPrices", o.get("voucherPrices"), "payBackTips", "", "leftTime", (int) (KEEP_MILLIS / 1000));
    }

    Map<String, Object> createActOrder(Map<String, String> p, Map<String, Object> u) {
        Map<String, Object> show = st.catalog.actShow(p.get("showId"));
        if (show == null) {
            return fail("83", "没有该场次");
        }
        List<String> seatIds = Arrays.asList(s(p, "seatIdList").split("[,|]"));
        Map<String, Object> free = new LinkedHashMap<String, Object>();
        for (Map<String, Object> seat : st.catalog.actSeats(show)) {
            free.put(s(seat, "seatId"), seat);
        }
        synchronized (st.seatLocks) {
            Map<String, String> locks = st.seatLocks.computeIfAbsent(s(show, "showId"), k -> new LinkedHashMap<String, String>());
            double total = 0;
            List<Map<String, Object>> seats = new ArrayList<Map<String, Object>>();
            for (String id : seatIds) {
                if (!free.containsKey(id) || locks.containsKey(id)) {
                    return fail("303", "座位 " + id + " 已被占用，请重新选座");
                }
                Map<String, Object> seat = (Map<String, Object>) free.get(id);
                total += num(s(seat, "price"));
                seats.add(m("seatId", id, "seatName", seat.get("seatName")));
            }
            Map<String, Object> cycle = st.actCycle(s(show, "cycleId"));
            Map<String, Object> o = newOrder(u, "act", total);
            for (String id : seatIds) {
                locks.put(id, s(o, "orderNo"));
            }
            o.putAll(m("showCode", show.get("showId"), "seatList", new ArrayList<String>(seatIds), "actSeats", seats,
                    "cycleId", cycle.get("cycleId"), "cycleName", cycle.get("fTitle"), "theatreId", show.get("theatreId"),
                    "threatreName", s(cycle, "venue"), "showDate", show.get("showDate"), "showTime", show.get("showTime"),
                    "showDay", show.get("showDay"), "ticketCount", String.valueOf(seatIds.size()), "spCode", cycle.get("spCode"),
                    "inceptPhone", s(p, "inceptPhone"), "seatIds", s(p, "seatIdList"), "seatNames", s(p, "seatNameList"),
                    "actName", cycle.get("fTitle"), "actShowName", show.get("showName"), "actShowDate", show.get("showDate")));
            Map<String, Object> view = m("orderNo", o.get("orderNo"), "cycleName", cycle.get("fTitle"), "threatreName", s(cycle, "venue"),
                    "showDate", show.get("showDate"), "showTime", show.get("showTime"), "totalPrice", money(total),
                    "fTitle", cycle.get("fTitle"), "showDay", show.get("showDay"), "actPayPrice", money(total));
            // ShowCommitOrderActivity lists the pay types as given: a performance is paid by the ways a user pays with
            // (couponUseable 1), not by the film vouchers and coupons (1600/2100), the goods vouchers (1601) nor by film coins (1700, one a film ticket)
            List<Map<String, Object>> payTypes = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : (List<Map<String, Object>>) st.seed.get("payTypes")) {
                if ("1".equals(t.get("couponUseable")) && !"1601".equals(t.get("payTypeCode"))) {
                    payTypes.add(t);
                }
            }
            return ok("order", view, "actSeats", seats, "payTypes", payTypes, "reminder", "");
        }
    }

    // ---------------------------------------------------------------- helpers

    Map<String, Object> newOrder(Map<String, Object> u, String busiType, double price) {
        String no = st.newId(busiType.substring(0, 1).toUpperCase());
        Map<String, Object> o = m("orderNo", no, "busiType", busiType, "userId", u.get("userId"), "created", System.currentTimeMillis(),
                "state", UNPAID, "stateDescribe", "待支付", "orderPrice", money(price), "price", money(price),
                "money", money(price), "totalPrice", money(price), "originalOrderPrice", money(price), "voucherAmount", "0",
                "fee", "0", "priceNum", "1", "leftTime", (int) (KEEP_MILLIS / 1000), "payBackTips", "", "inceptPhone", s(u, "tel"));
        st.orders.add(0, o);
        return o;
    }

    /** Unpaid orders older than the keep time are cancelled and their seats released. */
    void expire() {
        long now = System.currentTimeMillis();
        synchronized (st.orders) {
            for (Map<String, Object> o : st.orders) {
                if (UNPAID.equals(o.get("state"))) {
                    long left = KEEP_MILLIS - (now - (Long) o.get("created"));
                    if (left <= 0) {
                        cancel(o);
                    } else {
                        o.put("leftTime", (int) (left / 1000));
                    }
                }
            }
        }
    }

    void cancel(Map<String, Object> o) {
        o.put("state", CANCELLED);
        o.put("stateDescribe", "已取消");
        o.put("leftTime", 0);
        Map<String, String> locks = st.seatLocks.get(s(o, "showCode"));
        if (locks != null) {
            synchronized (st.seatLocks) {
                locks.values().removeIf(no -> no.equals(o.get("orderNo")));
            }
        }
        if ("goods".equals(o.get("busiType"))) {
            Map<String, Object> g = Store.find(st.goods, s(o, "goodsCode"), "goodsCode");
            if (g != null) {
                g.put("goodsInventory", String.valueOf((long) num(s(g, "goodsInventory")) + (long) num(s(o, "goodscount"))));
            }
        }
    }

    List<Map<String, Object>> orders(Map<String, Object> u, String busiType) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        synchronized (st.orders) {
            for (Map<String, Object> o : st.orders) {
                if (s(u, "userId").equals(o.get("userId")) && (busiType == null || busiType.equals(o.get("busiType")))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    Map<String, Object> mine(Map<String, Object> u, String orderNo) {
        Map<String, Object> o = st.orderByNo(orderNo);
        return o != null && s(u, "userId").equals(o.get("userId")) ? o : null;
    }

    Map<String, Object> unpaid(Map<String, Object> u, String orderNo) {
        Map<String, Object> o = mine(u, orderNo);
        return o != null && UNPAID.equals(o.get("state")) ? o : null;
    }

    /** A voucher of the user's by number (and password when it has one). */
    Map<String, Object> voucher(Map<String, Object> u, String account, String password) {
        Map<String, Object> v = Store.find(list(u, "vouchers"), account, "voucherId", "account");
        return v != null && (blank(s(v, "password")) || s(v, "password").equals(password)) ? v : null;
    }

    /** A voucher as the check of qryAccounts/preRecordCoupon answers it: status "0" = passed the check (what the pay screens read). */
    static Map<String, Object> checked(Map<String, Object> v) {
        Map<String, Object> out = without(v, "owner");
        out.put("status", "0");
        return out;
    }

    static Map<String, Object> view(Map<String, Object> o) {
        Map<String, Object> v = without(o, INTERNAL);
        v.remove("recordedVouchers");
        return v;
    }

    static Map<String, Object> goodsView(Map<String, Object> o) {
        // GoodsOrder: id the order number, number the count (the rows show 数量：number)
        return m("exEndTime", o.get("goodsExchangeEndDate"), "id", o.get("orderNo"), "number", o.get("goodscount"), "cinemaName", o.get("cinemaName"),
                "totalPrice", o.get("orderPrice"), "unitPrice", o.get("goodsUnitPrice"), "stateDescribe", o.get("stateDescribe"),
                "cinemaID", o.get("cinemaId"), "showName", o.get("goodsname"), "ticketName", o.get("goodsname"), "shareFlag", "0",
                "status", o.get("state"), "deliveryPrice", "0", "actPayPrice", o.get("orderPrice"), "leftTime", o.get("leftTime"),
                "payBackTips", "", "payTime", "", "orderNo", o.get("orderNo"), "goodsCode", o.get("goodsCode"), "num", o.get("goodscount"));
    }

    static Map<String, Object> actView(Map<String, Object> o) {
        return m("orderNo", o.get("orderNo"), "spCode", o.get("spCode"), "theatreId", o.get("theatreId"),
                "threatreName", o.get("threatreName"), "cycleId", o.get("cycleId"), "cycleName", o.get("cycleName"),
                "showId", o.get("showCode"), "showDate", o.get("showDate"), "showDay", o.get("showDay"), "showTime", o.get("showTime"),
                "state", o.get("state"), "stateDesc", o.get("stateDescribe"), "ticketCount", (int) num(s(o, "ticketCount")),
                "deadLine", "", "orderTime", Store.now(), "electronicCode", s(o, "validCode"), "seatIds", o.get("seatIds"),
                "seatNames", o.get("seatNames"), "fTitle", o.get("cycleName"), "unitPrice", o.get("orderPrice"),
                "realRec", o.get("orderPrice"), "showName", o.get("actShowName"), "ticketName", o.get("actShowName"), "sendType", "0");
    }
}
