package com.mellerex.efilm.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import com.mellerex.efilm.adapter.FragmentPagerListAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders as the screens make and show them, for the seed user 13800138000 against the stand-in
 * server: a seat order from the order confirmation, a goods order from the cinema's goods screen,
 * each found again through the mine tab's order list and opened in its detail; a membership
 * picked on the mine tab, booked for payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest extends AppTestBase {

    /** What ShowSeatActivity hands to OrderConfirmActivity: cinema 1001's first show of F001 and two free seats. */
    private static Intent confirmOfTwoSeats() {
        Cinema cinema = cinemaWithShows();
        Show show = cinema.films.get(0).shows.get(0);
        List<Seat> seats = new ArrayList<Seat>();
        for (Seat seat : CinemaService.getShowSeats(context(), cinema, show).seats) {
            if ("1".equals(seat.state) && seats.size() < 2) {
                seats.add(seat);
            }
        }
        ((EfilmApplication) context()).putListAttribute("temp_cache_key_select_seats", seats);
        return new Intent(context(), OrderConfirmActivity.class).putExtra("select_seat_cinema", cinema)
                .putExtra("select_seat_show", show).putExtra("select_seat_film", cinema.films.get(0));
    }

    @Test
    public void confirmedSeatsBecomeAnOrderThatTheOrderListOpensInTheDetail() {
        login("13800138000", "123456");
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, confirmOfTwoSeats());
        assertEquals("2", ((TextView) confirm.findViewById(R.id.tv_seat_num)).getText().toString());
        // laid out under the title: the show (its time as HH:mm) and the seats above the bottom bar's order button
        assertTrue(((TextView) confirm.findViewById(R.id.tv_date)).getText().toString().matches(".*\\) \\d\\d:\\d\\d .*"));
        assertTrue(confirm.findViewById(R.id.tv_seats).getHeight() > 0 && confirm.findViewById(R.id.btn_order).getHeight() > 0);
        click(confirm, R.id.btn_order);
        Intent pay = nextStarted();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        String orderNo = ((OrderResult) pay.getSerializableExtra("select_seat_order_result")).order.orderNo;

        NewOrderListActivity orders = ordersOfTheMineTab();
        ListView films = (ListView) orders.findViewById(R.id.plv_content);
        int row = films.getHeaderViewsCount();
        films.performItemClick(films.getAdapter().getView(row, null, films), row, row);
        Intent detail = nextStarted();
        assertEquals(orderNo, detail.getStringExtra("order_id"));
        OrderDetailAct screen = open(OrderDetailAct.class, detail);
        assertEquals(orderNo, ((TextView) screen.findViewById(R.id.tv_orderNo)).getText().toString());
        assertEquals("星河远航", ((TextView) screen.findViewById(R.id.tv_filmName)).getText().toString());
        Seat second = (Seat) ((EfilmApplication) context()).getListAttribute("temp_cache_key_select_seats").get(1);
        assertTrue(((TextView) screen.findViewById(R.id.tv_seats)).getText().toString().contains(second.seatRow + "排" + second.seatCol + "座"));
    }

    private static NewOrderListActivity ordersOfTheMineTab() {
        EMineActivity2 mine = open(EMineActivity2.class);
        click(mine, R.id.ll_myOrder);
        return open(NewOrderListActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
    }

    @Test
    public void goodsBoughtAtTheCinemaBecomeAGoodsOrderThatTheGoodsTabOpens() {
        login("13800138000", "123456");
        BuyGoodsAct buy = open(BuyGoodsAct.class, new Intent(context(), BuyGoodsAct.class).putExtra("cinema", cinemaWithShows()));
        ViewGroup goods = (ViewGroup) buy.findViewById(R.id.ll_selllist);
        assertTrue(goods.getChildCount() > 0);
        goods.getChildAt(0).findViewById(R.id.cb_goods).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_add).performClick();
        popup.getContentView().findViewById(R.id.btn_order).performClick();
        settle();
        Intent pay = nextStarted();
        assertEquals(PayOrderActivity_just_for_goods.class.getName(), pay.getComponent().getClassName());
        String orderNo = ((OrderResult) pay.getSerializableExtra("select_seat_order_result")).order.orderNo;

        NewOrderListActivity orders = ordersOfTheMineTab();
        click(orders, R.id.rl_TabThread);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.nsv_content);
        Fragment goodsTab = ((FragmentPagerListAdapter) pager.getAdapter()).getItem(2);
        ListView list = (ListView) goodsTab.getView().findViewById(R.id.plv_content);
        // the unpaid goods order heads the list, with its countdown
        assertEquals(1, list.getHeaderViewsCount());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(orderNo, detail.getStringExtra("goods_order"));
        GoodsOrderDetailAct screen = open(GoodsOrderDetailAct.class, detail);
        assertEquals(orderNo, ((TextView) screen.findViewById(R.id.tv_goodsNo)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_goodsName)).getText().toString().startsWith("爆米花"));
    }

    @Test
    public void aMembershipPickedFromTheMineTabIsPaidFromTheBalance() {
        loginBySmsCode("13800138000"); // after an SMS-code login the pay page asks for no second code
        EMineActivity2 mine = open(EMineActivity2.class);
        click(mine, R.id.ll_vip);
        BuyLevelOrderAct buy = open(BuyLevelOrderAct.class, shadowOf(mine).getNextStartedActivityForResult().intent);
        View gold = ((ListView) buy.findViewById(R.id.list)).getChildAt(0); // the products laid out under the account's line
        assertTrue(gold.getHeight() > 0);
        assertEquals("开通", ((TextView) gold.findViewById(R.id.tv_upgrand)).getText().toString());
        gold.findViewById(R.id.tv_upgrand).performClick();
        settle();
        PopupWindow levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String monthOn = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        assertTrue(((TextView) levels.getContentView().findViewById(R.id.tv_level_endDate)).getText().toString().contains(monthOn));
        levels.getContentView().findViewById(R.id.ll_order).performClick();
        settle();
        Intent pay = nextStarted();
        assertEquals(PayOrderActivity_just_for_member.class.getName(), pay.getComponent().getClassName());
        assertEquals("13800138000", ((OrderResult) pay.getSerializableExtra("select_seat_order_result")).order.inceptPhone);
        PayOrderActivity_just_for_member hub = open(PayOrderActivity_just_for_member.class, pay);
        assertEquals("10元", ((TextView) hub.findViewById(R.id.tv_order_should_pay)).getText().toString());
        assertEquals("", ((TextView) hub.findViewById(R.id.tv_left_time)).getText().toString()); // no pay countdown for a membership
        ExpandableListView types = (ExpandableListView) hub.findViewById(R.id.expandable_list);
        View balanceRow = types.getChildAt(1); // 账户余额, laid out under the order's head
        assertTrue(balanceRow.getHeight() > 0);
        balanceRow.findViewById(R.id.ll_pay_item).performClick();
        click(hub, R.id.ll_pay);
        PayWayByAccountAct balance = openNext(PayWayByAccountAct.class);
        click(balance, R.id.btn_commit);
        confirmDialog();

        assertTrue(openNext(PaySuccessAct.class) != null);
        assertEquals("2", com.mellerex.efilm.cinema.CinemaApi.getUserInfo(context(), "10001").userInfo.userLevel);
    }

    @Test
    public void theOlderOrderListHeadsWithTheUnpaidOrderAndOpensItWithItsOrder() {
        // the other seed user: one unpaid film order a user at a time (the server answers 301)
        login("13900139000", "654321");
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, confirmOfTwoSeats());
        click(confirm, R.id.btn_order);
        String orderNo = ((OrderResult) nextStarted().getSerializableExtra("select_seat_order_result")).order.orderNo;
        open(EMineActivity2.class);
        OrderListActivity list = open(OrderListActivity.class);
        ListView films = (ListView) list.findViewById(R.id.list_filmorder);
        assertEquals(1, films.getHeaderViewsCount());
        films.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, ((OrderResult) detail.getSerializableExtra("select_seat_order_result")).order.orderNo);
    }
}
