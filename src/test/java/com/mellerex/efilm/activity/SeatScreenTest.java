package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.SectionSeat;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.ShowFlimsDateResult;
import com.mellerex.efilm.view.ZoomSeatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.EfilmServer;

/**
 * The seat job: CinemaShowsActivity opens ShowSeatActivity with a cinema, a show and a film; the
 * screen loads the seat map from the server, the user taps seats on the map and "order" goes on to
 * OrderConfirmActivity with the seats, unless the seats leave a single empty seat between them.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatScreenTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
        LoginResult login = CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "");
        assertEquals("00", login.result);
        RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(login.sessionInfo);
        LoginUserInfo user = new LoginUserInfo();
        user.userId = login.sessionInfo.userId;
        user.userPhone = login.sessionInfo.userPhone;
        RepositoryManager.getInstance().getUserRepository(ctx).saveLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    /** Cinema 1001 with its shows of film F001, as CinemaShowsActivity has them. */
    private Cinema cinemaWithShows() {
        Map<String, String> p = new HashMap<String, String>();
        String[] kv = {"method", "qryShows", "cinemaId", "1001", "showDate", "", "filmId", "F001", "showCode", "",
                "regionCode", "440100", "activityId", ""};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        ShowFlimsDateResult r = ApiRequest.request(ctx, p, ShowFlimsDateResult.class);
        assertEquals("00", r.result);
        return r.cinemas.get(0);
    }

    private ShowSeatActivity openSeatScreen() throws Exception {
        Cinema cinema = cinemaWithShows();
        Intent intent = new Intent(ctx, ShowSeatActivity.class);
        intent.putExtra("select_seat_cinema", cinema);
        intent.putExtra("select_seat_show", cinema.films.get(0).shows.get(0));
        intent.putExtra("select_seat_film", cinema.films.get(0));
        ActivityController<ShowSeatActivity> c = Robolectric.buildActivity(ShowSeatActivity.class, intent).setup();
        ShowSeatActivity screen = c.get();
        long end = System.currentTimeMillis() + 20000;
        while (seatMap(screen) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("seat map shown", seatMap(screen));
        return screen;
    }

    private static ZoomSeatView seatMap(View v) {
        if (v instanceof ZoomSeatView) {
            return (ZoomSeatView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ZoomSeatView found = seatMap(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ZoomSeatView seatMap(ShowSeatActivity screen) {
        return seatMap(screen.getWindow().getDecorView());
    }

    /** The seat of the map's first section at row graphRow, column graphCol. */
    @SuppressWarnings("unchecked")
    private static Seat seatAt(ZoomSeatView map, String row, String col) throws Exception {
        Field f = ZoomSeatView.class.getDeclaredField("sections");
        f.setAccessible(true);
        for (SectionSeat section : (List<SectionSeat>) f.get(map)) {
            for (Seat s : section.seats) {
                if (row.equals(s.graphRow) && col.equals(s.graphCol)) {
                    return s;
                }
            }
        }
        throw new AssertionError("no seat " + row + "/" + col);
    }

    @Test
    public void adjacentSeatsGoOnToOrderConfirm() throws Exception {
        ShowSeatActivity screen = openSeatScreen();
        ZoomSeatView map = seatMap(screen);

        map.selectSeat(seatAt(map, "1", "1"));
        map.selectSeat(seatAt(map, "1", "2"));
        screen.findViewById(R.id.btn_order).performClick();
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        List seats = ((EfilmApplication) screen.getApplication()).getListAttribute("temp_cache_key_select_seats");
        assertEquals(2, seats.size());
    }

    @Test
    public void seatsLeavingOneEmptySeatBetweenThemStayOnTheMap() throws Exception {
        ShowSeatActivity screen = openSeatScreen();
        ZoomSeatView map = seatMap(screen);

        map.selectSeat(seatAt(map, "1", "1"));
        map.selectSeat(seatAt(map, "1", "3"));
        screen.findViewById(R.id.btn_order).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
    }
}
