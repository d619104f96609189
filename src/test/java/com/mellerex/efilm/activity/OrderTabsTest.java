package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowOrderContentActivity;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The order tabs of NewOrderListActivity (as the user's page opens it, its modules loaded): the film tab
 * (fragment.OrderListFragment) pins the unpaid film order, the show tab (ShowOrderFragment) and the goods
 * tab (GoodsOrderFragment) list the show and snack orders from the server; a show order opens
 * ShowOrderContentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTabsTest extends AppTestBase {

    private static String book(String... kv) {
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return ApiRequest.request(context(), p, BaseResult.class).result;
    }

    /** The text of the first row of the tab's list (in the view with that id). */
    private static String firstOrderNo(NewOrderListActivity screen, int tab, int orderNoId) {
        View page = ((android.support.v4.view.ViewPager) screen.findViewById(R.id.nsv_content)).getChildAt(tab);
        ListView list = (ListView) page.findViewById(R.id.plv_content);
        return ((TextView) list.getChildAt(0).findViewById(orderNoId)).getText().toString();
    }

    @Test
    public void eachTabListsItsBusinessOrders() {
        login("13800138000", "123456");
        RepositoryManager.getInstance().getOrderRepository(context()).saveModules(CinemaApi.getMyModules(context()));
        lockSeats(50, 1);
        assertEquals("00", book("method", "createActOrder", "showId", "AS1001", "cycleId", "AC100", "spCode", "SPA",
                "seatIdList", "AS1001-2-2", "seatNameList", "2排2座", "ticketCount", "1", "inceptPhone", "13800138000"));
        assertEquals("00", book("method", "goodsOrderBook", "cinemaId", "1001", "num", "1", "goodsCode", "G01", "userPhone", "13800138000"));
        NewOrderListActivity orders = open(NewOrderListActivity.class);

        assertEquals("星河远航", firstOrderNo(orders, 0, R.id.ll1_tv1)); // the unpaid film order, pinned
        assertEquals("A", firstOrderNo(orders, 1, R.id.tv_2_1).substring(0, 1));
        assertEquals("G", firstOrderNo(orders, 2, R.id.ll2_tv2).substring(0, 1));

        click(orders, R.id.rl_TabSecond);
        ListView shows = (ListView) ((android.support.v4.view.ViewPager) orders.findViewById(R.id.nsv_content)).getChildAt(1).findViewById(R.id.plv_content);
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        ShowOrderContentActivity detail = openNext(ShowOrderContentActivity.class);
        assertEquals("冬日星光演唱会", ((TextView) detail.findViewById(R.id.tv_showName)).getText().toString());
    }

    @Test
    public void aScrollToTheEndWhileTheFilmTabReloadsListsEachOrderOnce() {
        login("13800138000", "123456");
        RepositoryManager.getInstance().getOrderRepository(context()).saveModules(CinemaApi.getMyModules(context()));
        NewOrderListActivity orders = open(NewOrderListActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.nsv_content);
        View page = pager.getChildAt(0);
        ListView list = (ListView) page.findViewById(R.id.plv_content);
        TextView footer = (TextView) page.findViewById(R.id.footerViewText);
        int shown = listed(list);
        assertTrue(shown > 0);
        context().sendBroadcast(new Intent("bc_refresh_minedata")); // a pay screen asks the tab to reload
        // the reload shows the saved list at once ("没有更多了") while page 1 is asked again
        runUntil(() -> "正在加载...".equals(footer.getText().toString()));
        runUntil(() -> "没有更多了".equals(footer.getText().toString()));
        assertEquals("没有更多了", footer.getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), // the next frame lays it out
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        Fragment tab = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // the user's scroll stops at the end of the list
        ((AbsListView.OnScrollListener) tab).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(shown, listed(list));
    }

    /** A reload of the show tab counts the unpaid show order down from the time the server gives it then. */
    @Test
    public void aReloadedShowTabTimesTheOrderOutByTheReloadsTimeLeft() {
        login("13800138000", "123456");
        RepositoryManager.getInstance().getOrderRepository(context()).saveModules(CinemaApi.getMyModules(context()));
        assertEquals("00", book("method", "createActOrder", "showId", "AS1001", "cycleId", "AC100", "spCode", "SPA",
                "seatIdList", "AS1001-2-2", "seatNameList", "2排2座", "ticketCount", "1", "inceptPhone", "13800138000"));
        open(NewOrderListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // the tab reloads; the server (whose clock has hardly moved) gives the order its full time again
        context().sendBroadcast(new Intent("bc_refresh_minedata_wap_show"));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("bc_cancle_keeporder".equals(sent.getAction()));
        }
    }

    /** Runs the main looper's tasks one at a time until the condition holds. */
    private static void runUntil(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
