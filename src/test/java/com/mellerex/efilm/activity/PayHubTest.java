package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay hub PayOrderActivity as OrderConfirmActivity opens it (the locked order): an exchange voucher
 * picked on PayByVoucherActivity covers the ticket, so "pay" submits the free order at once and the
 * success page follows; the bank choice opens PayByWapBank on the server's bank page, and leaving it
 * while the order is unpaid asks, closes and opens no success page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a 360dp phone
public class PayHubTest extends AppTestBase {

    private static PayOrderActivity openHub(OrderResult locked) {
        Intent intent = new Intent(context(), PayOrderActivity.class)
                .putExtra("select_seat_order_result", locked).putExtra("select_seat_show_save_order", false);
        return open(PayOrderActivity.class, intent);
    }

    @Test
    public void aTicketCoveredByAnExchangeVoucherIsPaidAtOnce() {
        login("13800138000", "123456");
        PayOrderActivity hub = openHub(lockSeats(30, 1));
        // laid out: the pay types' rows (ScrollMarqueeView reads its child on the first layout), the coupon rows of pay
        // types 1600/2100, the pay button
        ExpandableListView list = (ExpandableListView) hub.findViewById(R.id.expandable_list);
        View coins = list.getChildAt(1);
        assertEquals("影币支付", ((TextView) coins.findViewById(R.id.tv_pay_type)).getText().toString());
        assertTrue(coins.getHeight() > 0 && hub.findViewById(R.id.ll_pay).getHeight() > 0);
        assertTrue(hub.findViewById(R.id.cil_duihuanquan_film).isShown() && hub.findViewById(R.id.cil_diyongquan).isShown());
        hub.findViewById(R.id.cil_duihuanquan_film).findViewById(R.id.ll).performClick();
        Intent ask = nextStarted();
        PayByVoucherActivity vouchers = open(PayByVoucherActivity.class, ask);
        touch(vouchers.findViewById(R.id.coupon_check_box)); // a finger on the seeded D20001's box (one ticket's worth) picks its row
        assertEquals("0", text(vouchers, R.id.count_one)); // 还需选择0张
        click(vouchers, R.id.sure_button);
        shadowOf(hub).receiveResult(ask, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        settle();
        assertEquals("0元", ((TextView) hub.findViewById(R.id.tv_order_should_pay)).getText().toString());

        click(hub, R.id.ll_pay);
        assertTrue(openNext(PaySuccessAct.class) != null);
    }

    @Test
    public void thePickedVouchersPageClosesItsSendingBoxWithItself() {
        login("13800138000", "123456");
        PayOrderActivity hub = openHub(lockSeats(34, 1));
        hub.findViewById(R.id.cil_duihuanquan_film).findViewById(R.id.ll).performClick();
        PayByVoucherActivity vouchers = open(PayByVoucherActivity.class, nextStarted());
        touch(vouchers.findViewById(R.id.coupon_check_box));
        click(vouchers, R.id.sure_button); // the phone check needs no code: the picked voucher is checked and the page closes
        assertTrue(vouchers.isFinishing() && !vouchers.loadingDialog.isShowing());
    }

    @Test
    public void aCouponPickedOnTheCouponPageTakesItsValueOff() {
        loginBySmsCode("13800138000"); // after an SMS-code login the coupon page asks for no second code
        OrderResult locked = lockSeats(31, 1);
        PayOrderActivity hub = openHub(locked);
        hub.findViewById(R.id.cil_diyongquan).findViewById(R.id.ll).performClick();
        Intent ask = nextStarted();
        PayByCouponActivity coupons = open(PayByCouponActivity.class, ask);
        View y10001 = ((android.view.ViewGroup) coupons.findViewById(R.id.ll_coupons)).getChildAt(0); // the seeded 10-yuan coupon
        assertTrue(y10001.getHeight() > 0);
        ((android.widget.CheckBox) y10001.findViewById(R.id.coupon_check_box)).setChecked(true);
        click(coupons, R.id.sure_button);
        shadowOf(hub).receiveResult(ask, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        settle();

        double price = Double.parseDouble(locked.order.orderPrice);
        assertEquals(com.mellerex.efilm.util.StringUtils.stripTrailingZeros(String.valueOf(price - 10)) + "元",
                ((TextView) hub.findViewById(R.id.tv_order_should_pay)).getText().toString());
    }

    @Test
    public void backingOutOfTheBalancePageKeepsThePickedCoupon() {
        loginBySmsCode("13800138000");
        PayOrderActivity hub = openHub(lockSeats(35, 1));
        hub.findViewById(R.id.cil_diyongquan).findViewById(R.id.ll).performClick();
        Intent ask = nextStarted();
        PayByCouponActivity coupons = open(PayByCouponActivity.class, ask);
        ((android.widget.CheckBox) coupons.findViewById(R.id.coupon_check_box)).setChecked(true);
        click(coupons, R.id.sure_button);
        shadowOf(hub).receiveResult(ask, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        settle();
        ExpandableListView list = (ExpandableListView) hub.findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if ("1100".equals(((PayType) list.getExpandableListAdapter().getGroup(i)).payTypeCode)) {
                list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.ll_pay_item).performClick();
            }
        }
        click(hub, R.id.ll_pay);
        Intent balance = nextStarted(); // PayWayByAccountAct, left with back
        assertEquals(PayWayByAccountAct.class.getName(), balance.getComponent().getClassName());
        shadowOf(hub).receiveResult(balance, android.app.Activity.RESULT_CANCELED, null);
        releaseClickLock();

        hub.findViewById(R.id.cil_diyongquan).findViewById(R.id.ll).performClick();
        assertNull(nextStarted()); // the coupon is still applied: its row opens no second pick
    }

    @Test
    public void aCouponTypedOnTheCouponPageIsAnsweredThere() {
        login("13800138000", "123456");
        PayOrderActivity hub = openHub(lockSeats(32, 1));
        hub.findViewById(R.id.cil_diyongquan).findViewById(R.id.ll).performClick();
        Intent ask = nextStarted();
        PayByCouponActivity coupons = open(PayByCouponActivity.class, ask);
        type(coupons, R.id.coupon_number_edit, "Y30001");
        type(coupons, R.id.coupon_password_edit, "0000");
        click(coupons, R.id.add_button);
        assertTrue(coupons.findViewById(R.id.tv_coupon_vefity_result).isShown());
        assertEquals("券号或密码错误", text(coupons, R.id.tv_coupon_vefity_result));

        releaseClickLock();
        type(coupons, R.id.coupon_password_edit, "1111");
        click(coupons, R.id.add_button);
        assertEquals("添加成功", text(coupons, R.id.tv_coupon_vefity_result)); // "00" takes the page's other branch, which shows the reason
        android.view.ViewGroup rows = (android.view.ViewGroup) open(PayByCouponActivity.class, ask).findViewById(R.id.ll_coupons);
        assertEquals("券号：Y30001", ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_coupon_id)).getText().toString());
    }

    @Test
    public void aCouponWhoseAddAnswerIsLostKeepsTheCouponPage() {
        login("13800138000", "123456");
        PayOrderActivity hub = openHub(lockSeats(33, 1));
        hub.findViewById(R.id.cil_diyongquan).findViewById(R.id.ll).performClick();
        PayByCouponActivity coupons = open(PayByCouponActivity.class, nextStarted());
        type(coupons, R.id.coupon_number_edit, "Y30001");
        type(coupons, R.id.coupon_password_edit, "1111");
        com.mellerex.efilm.data.ServiceFactory.getVersionInfo(context()).getSessionInfo().priKey = ""; // the answer can't be read: null
        click(coupons, R.id.add_button);
        assertTrue(!coupons.isFinishing() && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Y30001", text(coupons, R.id.coupon_number_edit)); // nothing added, what was typed kept
    }

    @Test
    public void leavingTheBankPageUnpaidOpensNoSuccessPage() {
        login("13900139000", "654321");
        PayOrderActivity hub = openHub(lockSeats(40, 1));
        ExpandableListView list = (ExpandableListView) hub.findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if ("1".equals(((PayType) list.getExpandableListAdapter().getGroup(i)).payTag)) {
                list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.ll_pay_item).performClick();
            }
        }
        click(hub, R.id.ll_pay);
        PayByWapBank bank = openNext(PayByWapBank.class);
        Order order = (Order) bank.getIntent().getSerializableExtra("order");
        assertTrue(shadowOf((android.webkit.WebView) bank.findViewById(R.id.wv1)).getLastLoadedUrl()
                .startsWith(baseUrl + "/pay/bank.html?orderNo=" + order.orderNo));

        bank.onBackPressed();
        settle();
        confirmDialog();
        assertTrue(bank.isFinishing());
        assertNull(nextStarted());
        assertEquals("1", PayApi.queryPayStatus(context(), order.orderNo, order.inceptPhone).status);
    }

    @Test
    public void aGoodsOnlyOrderRunsNoPayCountdown() {
        login("13800138000", "123456");
        java.util.Map<String, String> p = new java.util.HashMap<String, String>();
        p.put("method", "goodsOrderBook"); p.put("cinemaId", "1001"); p.put("num", "1"); p.put("goodsCode", "G01"); p.put("userPhone", "13800138000");
        OrderResult booked = com.mellerex.efilm.cinema.ApiRequest.request(context(), p, OrderResult.class);
        Order order = new Order(); // as PayOrderCallback makes it from the booked snacks
        order.orderNo = booked.orderId; order.inceptPhone = "13800138000"; order.cinemaId = "1001";
        order.goodsname = "爆米花"; order.goodscount = "1"; order.goodsUnitPrice = "30"; order.goodsTotalPrice = "30.0";
        booked.order = order;
        PayOrderActivity hub = open(PayOrderActivity.class, new Intent(context(), PayOrderActivity.class)
                .putExtra("select_seat_order_result", booked).putExtra("select_seat_is_from_buy_goods", true));
        assertEquals("", text(hub, R.id.tv_left_time));
    }
}
