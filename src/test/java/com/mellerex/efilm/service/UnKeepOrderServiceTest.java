package com.mellerex.efilm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowFlimsDateResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.EfilmServer;

/**
 * Leaving the pay page without paying starts UnKeepOrderService with the order: it unlocks the
 * seats, cancels the kept order on the server and tells the screens (bc_refresh_minedata).
 */
@RunWith(RobolectricTestRunner.class)
public class UnKeepOrderServiceTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
        LoginResult login = CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(login.sessionInfo);
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    @Test
    public void leavingUnpaidReleasesTheHeldSeats() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryShows");
        p.put("cinemaId", "1001");
        p.put("filmId", "F001");
        p.put("regionCode", "440100");
        Cinema cinema = ApiRequest.request(ctx, p, ShowFlimsDateResult.class).cinemas.get(0);
        Show show = cinema.films.get(0).shows.get(0);
        List<Seat> chosen = new ArrayList<Seat>();
        chosen.add(CinemaService.getShowSeats(ctx, cinema, show).seats.get(4));
        Order order = CinemaService.selectSeats(ctx, cinema.films.get(0), cinema, show, chosen, "13800138000",
                cinema.films.get(0).filmName, "", "0", "", "0", "", "").order;
        assertEquals("0", CinemaService.getShowSeats(ctx, cinema, show).seats.get(4).state);

        Intent start = new Intent(ctx, UnKeepOrderService.class).putExtra("order", order);
        Robolectric.buildService(UnKeepOrderService.class, start).create().startCommand(0, 1);
        boolean told = false;
        long end = System.currentTimeMillis() + 20000;
        while (!told && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf((Application) ctx).getBroadcastIntents()) {
                told |= "bc_refresh_minedata".equals(sent.getAction());
            }
            Thread.sleep(20);
        }

        assertTrue("screens told", told);
        assertEquals("1", CinemaService.getShowSeats(ctx, cinema, show).seats.get(4).state);
    }
}
