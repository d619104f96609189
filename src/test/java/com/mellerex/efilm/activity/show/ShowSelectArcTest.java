package com.mellerex.efilm.activity.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimListActivity;
import com.mellerex.efilm.fragment.AcShowWapDetailActivity;
import com.mellerex.efilm.activity.PayWayByAccountAct;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ActCyclesResult;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.GoodsOrderResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.show.ShowPayWayEntity;
import com.mellerex.efilm.model.show.ShowSelectArcToolModel;
import com.mellerex.efilm.view.show.ArcTableView;
import com.mellerex.efilm.view.show.SeatTableView;
import com.mellerex.view.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The performance-ticket job: the show tab of the film page (fragment.ShowListFragment) lists the
 * city's shows and opens a show's web page (AcShowWapDetailActivity) or, for a show without one, its
 * ShowDetailActivity, whose "buy" opens ShowSelectArcActivity with the show;
 * the screen lists the show's times from the server, a tap on an area of
 * the venue map opens ShowSelectSeatActivity, a tapped seat is ordered (createActOrder) and
 * ShowCommitOrderActivity offers the server's pay types; the account balance (200) does not cover
 * two 380-yuan tickets (760.0元(2张) on the seat page), so the account page warns and keeps "pay" off; it pays a 180-yuan back-row seat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the seat art as drawn
public class ShowSelectArcTest extends AppTestBase {

    private static ShowSelectArcActivity openShow() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryActCycles");
        p.put("regionCode", "440100");
        ActCyclesResult cycles = ApiRequest.request(context(), p, ActCyclesResult.class);
        Intent intent = new Intent(context(), ShowSelectArcActivity.class);
        intent.putExtra(ShowSelectArcActivity.SHOW_INFO_EXTRA, cycles.actCycles.get(0));
        return open(ShowSelectArcActivity.class, intent);
    }

    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theShowListOpensAShowsPageAndTheDetailsBuyListsItsTimes() {
        login("13800138000", "123456");
        FlimListActivity films = open(FlimListActivity.class, new Intent(context(), FlimListActivity.class).putExtra("film_type", "act"));
        ListView shows = (ListView) films.findViewById(R.id.show_listView); // the show tab (fragment.ShowListFragment)
        assertEquals("冬日星光演唱会", ((TextView) shows.getChildAt(0).findViewById(R.id.show_name)).getText().toString());
        assertTrue(shows.getChildAt(0).getHeight() > 0);
        shows.performItemClick(shows.getChildAt(1), 1, 1); // a show with a web page opens it
        AcShowWapDetailActivity page = openNext(AcShowWapDetailActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl().startsWith(baseUrl + "/show/200.html"));

        settle();
        shows.performItemClick(shows.getChildAt(0), 0, 0); // one without opens its detail
        ShowDetailActivity detail = openNext(ShowDetailActivity.class);
        assertTrue(detail.findViewById(R.id.show_title).isShown() && detail.findViewById(R.id.getTickeyLayout).getHeight() > 0);
        click(detail, R.id.getTickeyLayout); // "buy"
        final GridView times = (GridView) openNext(ShowSelectArcActivity.class).findViewById(R.id.mgv_select_time);
        idleUntil(() -> listed(times) > 0);

        assertEquals(2, listed(times));
    }

    @Test
    public void aPullOfTheShowListTakenOverByAParentSpringsBack() {
        login("13800138000", "123456");
        FlimListActivity films = open(FlimListActivity.class, new Intent(context(), FlimListActivity.class).putExtra("film_type", "act"));
        PullToRefreshLayout pull = (PullToRefreshLayout) films.findViewById(R.id.ac_refresh_view);
        View shows = films.findViewById(R.id.show_listView);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 140, 0)); // the list comes 20 px down
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 100, 140, 0)); // a parent takes the gesture
        assertTrue(pull.pullDownDistance > 0);
        idleUntil(() -> pull.pullDownDistance == 0 && shows.getTop() == 0);

        assertEquals(0, shows.getTop());
    }

    /** The seat page of the first show's area, as a tap on the venue map opens it. */
    private static ShowSelectSeatActivity seatsOfTheFirstArea() {
        ArcTableView map = (ArcTableView) openShow().findViewById(R.id.stv_content);
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect area = map.floors.get(0).mRect; // the areas are placed as the map draws them
        tap(map, area.centerX(), area.centerY());
        return openNext(ShowSelectSeatActivity.class);
    }

    /** Taps the first seat of the table's seat row n (0: the first row, its rows above are the stage). */
    private static void tapSeatRow(ShowSelectSeatActivity seats, int n) {
        SeatTableView table = (SeatTableView) seats.findViewById(R.id.stv_content);
        ShowSelectArcToolModel tool = table.selectArcTool;
        float w = table.getSeatWidth();
        int row = 0;
        while (tool.seatTable[row][0] == null) {
            row++;
        }
        tap(table, tool.mFocusX + w / 2, tool.mFocusY + (row + n + 0.5f) * w);
    }

    @Test
    public void eachSeatHasItsLegendPriceColourAndTheRightColumnShowsWhole() {
        login("13800138000", "123456");
        ShowSelectSeatActivity seats = seatsOfTheFirstArea();
        SeatTableView table = (SeatTableView) seats.findViewById(R.id.stv_content);
        int h = table.getHeight(), v = table.getWidth(), row = 0;
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v - 10, h - 10, 0)); // a finger drags the map up and left
        table.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, v / 2, h / 2, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 10, 0));
        Bitmap shot = Bitmap.createBitmap(v, h, Bitmap.Config.ARGB_8888);
        table.draw(new Canvas(shot));
        int w = table.getSeatWidth();
        GridView legend = (GridView) seats.findViewById(R.id.gv_show_price_color);
        while (table.selectArcTool.seatTable[row][0] == null) {
            row++;
        }
        int left = (int) table.offsetX + w * (table.getColumnSize() - 1); // the right column, shown whole
        assertTrue(left + w <= v);
        for (int g = 0; g < 3; g++) { // rows 1-2 A (380), 3-4 B (280), 5-6 C (180)
            int top = (int) table.offsetY + (row + 2 * g) * w;
            int colour = ((ColorDrawable) legend.getChildAt(g).findViewById(R.id.tv_color).getBackground()).getColor();
            assertEquals(colour, shot.getPixel(left + w / 2, top + w / 2));
            assertEquals(0, shot.getPixel(left, top + w / 2) >>> 24); // the seat leaves its cell's edge clear
        }
    }

    @Test
    public void aDragOfTheSeatMapToTheLeftPicksNoSeat() {
        login("13800138000", "123456");
        ShowSelectSeatActivity seats = seatsOfTheFirstArea();
        SeatTableView table = (SeatTableView) seats.findViewById(R.id.stv_content);
        ShowSelectArcToolModel tool = table.selectArcTool;
        String before = text(seats, R.id.tv_total_price) + text(seats, R.id.tv_total_count);
        float w = table.getSeatWidth(), focusX = tool.mFocusX;
        int row = 0;
        while (tool.seatTable[row][0] == null) {
            row++;
        }
        float x = tool.mFocusX + w / 2, y = tool.mFocusY + (row + 0.5f) * w;
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)); // on the row's first seat (as tapSeatRow)
        for (int step = 1; step <= 6; step++) { // the map dragged a little to the left, under the finger
            table.dispatchTouchEvent(MotionEvent.obtain(0, 10 * step, MotionEvent.ACTION_MOVE, x - 4 * step, y, 0));
        }
        table.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_UP, x - 24, y, 0));
        settle();

        assertEquals(before, text(seats, R.id.tv_total_price) + text(seats, R.id.tv_total_count));
        assertTrue(tool.mFocusX < focusX); // the map moved with the finger
    }

    @Test
    public void aSeatPickedOnTheMapIsOrderedAndTooLittleBalanceKeepsPayOff() {
        login("13800138000", "123456");
        ShowSelectSeatActivity seats = seatsOfTheFirstArea();
        tapSeatRow(seats, 0);
        tapSeatRow(seats, 1); // two seats of grade A: the page prices them by the grade's 2-seat package
        assertEquals("760.0元(2张)", text(seats, R.id.tv_total_price) + text(seats, R.id.tv_total_count));
        click(seats, R.id.ll_show_pay);
        ShowCommitOrderActivity commit = openNext(ShowCommitOrderActivity.class);
        assertEquals("1排1座   2排1座   ", ((TextView) commit.findViewById(R.id.tv_showSeats)).getText().toString());

        ListView payWays = (ListView) commit.findViewById(R.id.mlv_pay_way);
        payWays.performItemClick(null, 0, 0); // 账户余额 (1100)
        click(commit, R.id.ll_show_pay);
        PayWayByAccountAct balance = openNext(PayWayByAccountAct.class);

        assertEquals(View.VISIBLE, balance.findViewById(R.id.tv_warn_msg).getVisibility());
        assertFalse(balance.findViewById(R.id.btn_commit).isEnabled());
        assertTrue(((TextView) balance.findViewById(R.id.tv_pay_price)).getText().toString().startsWith("760"));
    }

    @Test
    public void anExpressSnackOrderIsPaidWithItsDeliveryFeeOnce() {
        login("13800138000", "123456");
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "goodsOrderBook");
        p.put("cinemaId", "1001");
        p.put("num", "1");
        p.put("goodsCode", "G01"); // 30 yuan
        p.put("userPhone", "13800138000");
        Map<String, String> q = new HashMap<String, String>();
        q.put("method", "qryGoodsOrderInfos"); // as JumpHelper fetches the order for this page
        q.put("pageNum", "1");
        q.put("pageSize", "15");
        q.put("orderNo", ApiRequest.request(context(), p, GoodsOrderResult.class).orderId);
        GoodsOrderInfosResult goods = ApiRequest.request(context(), q, GoodsOrderInfosResult.class);
        goods.goodsOrders.get(0).sendTypes = "4"; // sent by express: the user's default address, 10 yuan
        ShowCommitOrderActivity commit = open(ShowCommitOrderActivity.class, new Intent(context(), ShowCommitOrderActivity.class)
                .putExtra("isFromWapShow", true).putExtra("goodOrderResult", goods));
        ListView payWays = (ListView) commit.findViewById(R.id.mlv_pay_way);
        shown(commit, R.id.tv_address_name_phone);
        idleUntil(() -> listed(payWays) > 0);
        assertEquals("40元", text(commit, R.id.tv_total_price));

        click(commit, R.id.ll_show_pay); // no pay way chosen yet
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        releaseClickLock();
        for (int i = 0; i < listed(payWays); i++) {
            if ("1100".equals(((ShowPayWayEntity) payWays.getAdapter().getItem(i)).payTypeCode)) {
                payWays.performItemClick(null, i, i); // 账户余额
            }
        }
        click(commit, R.id.ll_show_pay);
        Intent pay = nextStarted();

        assertEquals("40", pay.getStringExtra("pay_price"));
        assertEquals("40", ((Order) pay.getSerializableExtra("order")).price);
    }

    @Test
    public void aBackRowSeatIsPaidFromTheBalance() {
        loginBySmsCode("13800138000"); // after an SMS-code login the pay page asks for no second code
        ShowSelectSeatActivity seats = seatsOfTheFirstArea();
        tapSeatRow(seats, 4); // row 5: grade C, 180
        click(seats, R.id.ll_show_pay);
        ShowCommitOrderActivity commit = openNext(ShowCommitOrderActivity.class);
        ListView payWays = (ListView) commit.findViewById(R.id.mlv_pay_way);
        assertTrue(payWays.getChildAt(0).getHeight() > 0 && commit.findViewById(R.id.ll_show_pay).getHeight() > 0);
        payWays.performItemClick(null, 0, 0); // 账户余额 (1100)
        click(commit, R.id.ll_show_pay);
        PayWayByAccountAct balance = openNext(PayWayByAccountAct.class);
        click(balance, R.id.btn_commit);
        confirmDialog();
        ShowCommitOrderOkActivity done = openNext(ShowCommitOrderOkActivity.class);

        assertEquals("5排1座   ", ((TextView) done.findViewById(R.id.tv_5)).getText().toString().replace("座位：", ""));
        assertEquals("180元", ((TextView) done.findViewById(R.id.tv_7)).getText().toString());
    }
}
