package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.ViewFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The order list host (as PaySuccessAct opens it after a payment) and the order preview dialog (as
 * the pay screens open it with the seat order), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends AppTestBase {

    @Test
    public void ordersOpenOnTheTabOfThePaidBusinessAndBackGoesHome() {
        login("13800138000", "123456");
        open(EMineActivity2.class); // MainIndex's mine tab: it loads the modules the order rows read
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderListActivity.class)
                .putExtra("isFromPaySuceess", true).putExtra("pay_busi_type", "goods");
        NewOrderListActivity screen = Robolectric.buildActivity(NewOrderListActivity.class, intent).setup().get();
        releaseClickLock();

        ViewPager pager = (ViewPager) screen.findViewById(R.id.nsv_content);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_line_thread).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_line_first).getVisibility());

        screen.findViewById(R.id.rl_TabFirst).performClick();
        assertEquals(0, pager.getCurrentItem());

        screen.onBackPressed();
        assertEquals(MainIndex.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidOrderOfAShowThatIsOverShowsItsPickupNumberAndALongPressDeletesIt() {
        login("13800138000", "123456");
        EMineActivity2 mine = open(EMineActivity2.class);
        click(mine, R.id.ll_myOrder);
        NewOrderListActivity orders = open(NewOrderListActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
        ListView films = (ListView) ((ViewPager) orders.findViewById(R.id.nsv_content)).getChildAt(0).findViewById(R.id.plv_content);
        View past = films.getChildAt(0); // the seed's paid order of a show on 2025-10-01
        assertTrue(past.getHeight() > 0);
        assertEquals("城南旧梦", ((TextView) past.findViewById(R.id.ll1_tv1)).getText().toString());
        assertEquals("取票号：20251001", ((TextView) past.findViewById(R.id.ll2_tv1)).getText().toString()
                + ((TextView) past.findViewById(R.id.ll2_tv2)).getText().toString());

        films.getOnItemLongClickListener().onItemLongClick(films, past, 0, 0);
        confirmDialog();

        assertEquals(0, listed(films));
    }

    @Test
    public void theOrderDetailScrollsToItsServiceLineWhoseTouchDialsTheServiceNumber() {
        login("13800138000", "123456");
        OrderDetailAct detail = open(OrderDetailAct.class, "order_id", "F2510011930001");
        ScrollView scroll = (ScrollView) detail.findViewById(R.id.scrollView1);
        View tel = detail.findViewById(R.id.tv_yxt_tel);
        Rect line = new Rect(0, 0, tel.getWidth(), tel.getHeight());
        scroll.offsetDescendantRectToMyCoords(tel, line); // throws unless the line is in the scrolled column
        assertTrue(tel.getHeight() > 0 && line.bottom > scroll.getHeight()); // past the screen's foot

        scroll.scrollTo(0, line.bottom - scroll.getHeight());
        touch(tel);

        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-81000000", dial.getDataString());
    }

    @Test
    public void aGuestIsSentToTheHomeScreen() {
        startApp();
        NewOrderListActivity screen = Robolectric.buildActivity(NewOrderListActivity.class).setup().get();

        assertEquals(MainIndex.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aKeptOrderWithoutBusinessCountsAsAFilmOrder() {
        login("13800138000", "123456");
        Order film = new Order();
        film.orderNo = "F1";
        film.busiType = "";
        Order goods = new Order();
        goods.orderNo = "G1";
        goods.busiType = "goods";
        KeepOrdersResult kept = new KeepOrdersResult();
        kept.orders = new ArrayList<Order>(Arrays.asList(goods, film));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RepositoryManager.getInstance().getOrderRepository(activity).saveKeepOrders(kept);

        assertEquals("F1", NewOrderListActivity.getKeepOrder(activity, "film").orderNo);
        assertEquals("G1", NewOrderListActivity.getKeepOrder(activity, "goods").orderNo);
        assertNull(NewOrderListActivity.getKeepOrder(activity, "act"));
    }

    private static OrderResult seatOrder() {
        Order order = new Order();
        order.orderNo = "T0001";
        order.filmId = "1001";
        order.filmName = "测试影片";
        order.cinemaName = "测试影城";
        order.hallName = "1号厅";
        order.showDate = "2026-12-16";
        order.showTime = "1930";
        order.price = "70.00";
        order.vipPrice = "60.00";
        order.priceNum = "70";
        order.fee = "0";
        order.inceptPhone = "13900139000";
        order.tickets = new ArrayList<Order.Ticket>();
        for (int i = 5; i <= 6; i++) {
            Order.Ticket t = new Order.Ticket();
            t.seatRow = "6";
            t.seatCol = String.valueOf(i);
            order.tickets.add(t);
        }
        order.viewFiles = new ArrayList<ViewFile>();
        OrderResult result = new OrderResult();
        result.result = "00";
        result.order = order;
        return result;
    }

    private static OrderPreviewAct preview() {
        return preview(seatOrder());
    }

    private static OrderPreviewAct preview(OrderResult order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPreviewAct.class)
                .putExtra("select_seat_order_result", order);
        return Robolectric.buildActivity(OrderPreviewAct.class, intent).setup().get();
    }

    @Test
    public void thePreviewShowsTheSeatOrder() {
        login("13800138000", "123456");
        OrderPreviewAct screen = preview();

        assertEquals("测试影片", text(screen, R.id.tv1));
        assertEquals("测试影城", text(screen, R.id.tv2));
        assertTrue(text(screen, R.id.tv3).contains("12-16"));
        assertTrue(text(screen, R.id.tv3).contains("1号厅"));
        assertTrue(text(screen, R.id.tv4).contains("6排5座"));
        assertTrue(text(screen, R.id.tv4).contains("6排6座"));
        assertEquals("70元", text(screen, R.id.tv5));
        assertEquals("13900139000", text(screen, R.id.tv_account));
    }

    @Test
    public void aServiceFeeIsShownWithThePrice() {
        login("13800138000", "123456");
        OrderResult order = seatOrder();
        order.order.fee = "2.00";

        assertEquals("70元（含服务费2元）", text(preview(order), R.id.tv5));
    }

    @Test
    public void aGoldMemberSeesTheVipPrice() {
        login("13900139000", "654321");
        OrderPreviewAct screen = preview();

        assertEquals("60元", text(screen, R.id.tv5));
    }
}
