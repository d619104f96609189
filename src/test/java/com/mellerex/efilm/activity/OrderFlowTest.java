package com.mellerex.efilm.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowFlimsDateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders as the screens make and show them, for the seed user 13800138000 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest extends AppTestBase {

    /** What ShowSeatActivity hands to OrderConfirmActivity: cinema 1001's first show of F001 and two free seats. */
    private static Intent confirmOfTwoSeats() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryShows");
        p.put("cinemaId", "1001");
        p.put("filmId", "F001");
        p.put("regionCode", "440100");
        Cinema cinema = ApiRequest.request(context(), p, ShowFlimsDateResult.class).cinemas.get(0);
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
        click(confirm, R.id.btn_order);
        Intent pay = nextStarted();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        String orderNo = ((OrderResult) pay.getSerializableExtra("select_seat_order_result")).order.orderNo;

        EMineActivity2 mine = open(EMineActivity2.class);
        click(mine, R.id.ll_myOrder);
        NewOrderListActivity orders = open(NewOrderListActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
        ListView films = (ListView) orders.findViewById(R.id.plv_content);
        int row = films.getHeaderViewsCount();
        films.performItemClick(films.getAdapter().getView(row, null, films), row, row);
        Intent detail = nextStarted();
        assertEquals(orderNo, detail.getStringExtra("order_id"));
        OrderDetailAct screen = open(OrderDetailAct.class, detail);
        assertEquals(orderNo, ((TextView) screen.findViewById(R.id.tv_orderNo)).getText().toString());
        assertEquals("星河远航", ((TextView) screen.findViewById(R.id.tv_filmName)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_seats)).getText().toString().contains("1排2座"));
    }
}
