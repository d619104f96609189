package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.SectionSeat;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.view.ZoomSeatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The ticket purchase job: CinemaShowsActivity opens ShowSeatActivity with a cinema, a show and a film;
 * the screen loads the seat map from the server, the user taps seats and "order" goes on to
 * OrderConfirmActivity, which locks them (selectSeats) and opens the pay hub PayOrderActivity; paying
 * with film coins (PayWayByAccountAct) ends on PaySuccessAct. Seats that leave a single empty seat
 * between them stay on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatScreenTest extends AppTestBase {

    private ShowSeatActivity openSeatScreen() {
        Cinema cinema = cinemaWithShows();
        Intent intent = new Intent(context(), ShowSeatActivity.class);
        intent.putExtra("select_seat_cinema", cinema);
        intent.putExtra("select_seat_show", cinema.films.get(0).shows.get(0));
        intent.putExtra("select_seat_film", cinema.films.get(0));
        final ShowSeatActivity screen = open(ShowSeatActivity.class, intent);
        assertTrue("seat map laid out", seatMap(screen.getWindow().getDecorView()).getHeight() > 0);
        assertTrue(screen.findViewById(R.id.btn_order).getHeight() > 0);
        assertTrue(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        return screen;
    }

    private static ZoomSeatView seatMap(View v) {
        if (v instanceof ZoomSeatView) {
            return (ZoomSeatView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ZoomSeatView found = seatMap(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the seats of the map's first section at these graph rows/columns ("row:col"). */
    @SuppressWarnings("unchecked")
    private static void tapSeats(ShowSeatActivity screen, String... rowCols) throws Exception {
        ZoomSeatView map = seatMap(screen.getWindow().getDecorView());
        Field f = ZoomSeatView.class.getDeclaredField("sections");
        f.setAccessible(true);
        for (String rc : rowCols) {
            for (SectionSeat section : (List<SectionSeat>) f.get(map)) {
                for (Seat s : section.seats) {
                    if (rc.equals(s.graphRow + ":" + s.graphCol)) {
                        map.selectSeat(s);
                    }
                }
            }
        }
    }

    @Test
    public void seatsPaidWithFilmCoinsEndOnTheSuccessPage() throws Exception {
        loginBySmsCode("13800138000"); // after an SMS-code login the pay page asks for no second code
        ShowSeatActivity seats = openSeatScreen();
        tapSeats(seats, "1:1", "1:2");
        click(seats, R.id.btn_order);
        OrderConfirmActivity confirm = openNext(OrderConfirmActivity.class);
        assertEquals("1排1座\t\t1排2座\t\t", ((TextView) confirm.findViewById(R.id.tv_seats)).getText().toString());

        click(confirm, R.id.btn_order);
        PayOrderActivity hub = openNext(PayOrderActivity.class);
        ExpandableListView list = (ExpandableListView) hub.findViewById(R.id.expandable_list);
        ExpandableListAdapter types = list.getExpandableListAdapter();
        assertEquals("1700", ((PayType) types.getGroup(0)).payTypeCode);
        types.getGroupView(0, false, null, list).findViewById(R.id.ll_pay_item).performClick();
        click(hub, R.id.ll_pay);
        PayWayByAccountAct coins = openNext(PayWayByAccountAct.class);
        click(coins, R.id.btn_commit);
        confirmDialog();
        PaySuccessAct done = openNext(PaySuccessAct.class);

        assertTrue(((TextView) done.findViewById(R.id.tv2_value)).getText().toString().startsWith("F"));
        assertEquals(18, CinemaApi.getAccountInfo(context(), "10001").accountInfo.useableNum);
        done.onBackPressed();
        assertEquals(NewOrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void seatsLeavingOneEmptySeatBetweenThemStayOnTheMap() throws Exception {
        login("13800138000", "123456");
        ShowSeatActivity screen = openSeatScreen();
        tapSeats(screen, "2:1", "2:3");
        click(screen, R.id.btn_order);

        assertNull(nextStarted());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void sectionsWhoseSeatsGiveAnAxisAreSortedByIt() {
        startApp();
        java.util.List<Seat> seats = new java.util.ArrayList<Seat>();
        for (String[] s : new String[][] {{"02", "2"}, {"01", "1"}}) {
            Seat seat = new Seat();
            seat.sectionId = s[0];
            seat.axis = s[1];
            seat.state = "1";
            seats.add(seat);
        }
        List<SectionSeat> sections = openSeatScreen().groupSeatsBySection(seats);
        assertEquals("01", sections.get(0).sectionId);
        assertEquals("02", sections.get(1).sectionId);
    }

    @Test
    public void aSeatMapThatFailsToLoadLeavesTheScreenOpen() {
        startApp();
        Cinema cinema = cinemaWithShows();
        // the app's start found no network: no session, so the seat list comes back null
        context().getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences", 0).edit().clear().commit();
        ((com.mellerex.efilm.EfilmApplication) context()).putAttribute("temp_cache_key_session", null);
        ShowSeatActivity screen = open(ShowSeatActivity.class, new Intent(context(), ShowSeatActivity.class)
                .putExtra("select_seat_cinema", cinema).putExtra("select_seat_show", cinema.films.get(0).shows.get(0))
                .putExtra("select_seat_film", cinema.films.get(0)));
        assertTrue(!screen.isFinishing());
    }
}
