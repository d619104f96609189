package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The goods copy of the pay hub: snacks picked on BuyGoodsAct (the cinema page's "buy snacks") open
 * PayOrderActivity_just_for_goods, and the account balance pays them (PayWayByAccountAct, pay_way 1)
 * up to PaySuccessAct, and back there shows the paid order on the goods tab; or the seeded goods voucher
 * (PayByVoucherActivity_MaiPin, from the hub's goods voucher row) takes the whole order. The member copy is in OrderFlowTest (a membership booked for payment).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsAndMemberPayTest extends AppTestBase {

    private static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void choose(Object hub, String payTypeCode) {
        ExpandableListView list = (ExpandableListView) ((android.app.Activity) hub).findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (payTypeCode.equals(((PayType) list.getExpandableListAdapter().getGroup(i)).payTypeCode)) {
                list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.ll_pay_item).performClick();
            }
        }
    }

    /** One popcorn picked on BuyGoodsAct, ordered: the goods hub. */
    private static PayOrderActivity_just_for_goods snacksHub() {
        BuyGoodsAct buy = open(BuyGoodsAct.class, new Intent(context(), BuyGoodsAct.class).putExtra("cinema", cinemaWithShows()));
        View popcorn = ((ViewGroup) buy.findViewById(R.id.ll_selllist)).getChildAt(0);
        assertTrue(popcorn.getHeight() > 0 && buy.findViewById(R.id.btn_order).getHeight() > 0);
        ((CheckBox) popcorn.findViewById(R.id.cb_goods)).setChecked(true);
        settle();
        popup().getContentView().findViewById(R.id.btn_add).performClick();
        popup().getContentView().findViewById(R.id.btn_order).performClick();
        settle();
        return openNext(PayOrderActivity_just_for_goods.class);
    }

    @Test
    public void snacksArePaidFromTheAccountBalance() {
        loginBySmsCode("13800138000"); // after an SMS-code login the pay page asks for no second code
        open(EMineActivity2.class); // MainIndex's mine tab: it loads the modules the order rows read
        float before = CinemaApi.getAccountInfo(context(), "10001").accountInfo.canuseAmount;
        PayOrderActivity_just_for_goods hub = snacksHub();
        choose(hub, "1100");
        click(hub, R.id.ll_pay);
        PayWayByAccountAct balance = openNext(PayWayByAccountAct.class);
        click(balance, R.id.btn_commit);
        confirmDialog();
        PaySuccessAct done = openNext(PaySuccessAct.class);

        assertEquals("30.00元", ((TextView) done.findViewById(R.id.tv9_value)).getText().toString());
        assertEquals(before - 30, CinemaApi.getAccountInfo(context(), "10001").accountInfo.canuseAmount, 0.01f);

        // back goes on to the orders on the goods tab: the paid snacks' row reads its count after 数量：
        done.onBackPressed();
        NewOrderListActivity orders = openNext(NewOrderListActivity.class);
        ListView list = (ListView) ((ViewPager) orders.findViewById(R.id.nsv_content)).getChildAt(2).findViewById(R.id.plv_content);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(row.getHeight() > 0);
        assertEquals("数量：1", ((TextView) row.findViewById(R.id.ll2_tv1)).getText().toString()
                + ((TextView) row.findViewById(R.id.ll2_tv2)).getText().toString());
    }

    @Test
    public void theSeededGoodsVoucherTakesTheSnacksToThePaidOrder() {
        loginBySmsCode("13800138000");
        PayOrderActivity_just_for_goods hub = snacksHub();
        View row = hub.findViewById(R.id.cil_duihuanquan_goods); // the goods voucher row (pay type 1601)
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.findViewById(R.id.ll).performClick();
        Intent ask = nextStarted();
        PayByVoucherActivity_MaiPin vouchers = open(PayByVoucherActivity_MaiPin.class, ask);
        ExpandableListView list = (ExpandableListView) vouchers.findViewById(R.id.list_coupons);
        View g20001 = list.getChildAt(1);
        assertTrue(g20001.getHeight() > 0);
        assertEquals("券号：G20001", ((TextView) g20001.findViewById(R.id.tv_coupon_id)).getText().toString());
        touch(g20001.findViewById(R.id.coupon_check_box)); // a finger on the box picks the row
        assertEquals("0", ((TextView) vouchers.findViewById(R.id.count_one)).getText().toString());
        click(vouchers, R.id.sure_button);
        shadowOf(hub).receiveResult(ask, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        settle();
        assertEquals("0元", ((TextView) hub.findViewById(R.id.tv_order_should_pay)).getText().toString());

        click(hub, R.id.ll_pay);
        PaySuccessAct done = openNext(PaySuccessAct.class);
        assertEquals("30.0元", ((TextView) done.findViewById(R.id.tv8_value)).getText().toString());
        assertEquals("0.0元", ((TextView) done.findViewById(R.id.tv9_value)).getText().toString());
    }

    @Test
    public void aPayLinkShowsItsLoadingBoxWhileTheOrderIsAsked() {
        login("13800138000", "123456");
        java.util.Map<String, String> p = new java.util.HashMap<String, String>();
        p.put("method", "goodsOrderBook"); p.put("cinemaId", "1001"); p.put("num", "1"); p.put("goodsCode", "G01"); p.put("userPhone", "13800138000");
        String orderNo = com.mellerex.efilm.cinema.ApiRequest.request(context(), p, com.mellerex.efilm.model.OrderResult.class).orderId;
        AboutActivity page = open(AboutActivity.class); // the page a web link to skipToPay is followed on
        com.mellerex.efilm.util.EfilmUtils.handleSkipUrl(page, "http://m.example/skipToPay?orderNo=" + orderNo);
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(box instanceof com.mellerex.efilm.view.LoadingDialog && box.isShowing());
        settle();
        assertTrue(!box.isShowing() && openNext(PayOrderActivity.class) != null); // the answers close it and open the pay hub
    }
}
