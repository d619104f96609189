package com.mellerex.efilm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaving the pay page without paying starts UnKeepOrderService with the order: it unlocks the
 * seats, cancels the kept order on the server and tells the screens (bc_refresh_minedata).
 */
@RunWith(RobolectricTestRunner.class)
public class UnKeepOrderServiceTest extends AppTestBase {

    private static String seatState(int index) {
        Cinema cinema = cinemaWithShows();
        return CinemaService.getShowSeats(context(), cinema, cinema.films.get(0).shows.get(0)).seats.get(index).state;
    }

    @Test
    public void leavingUnpaidReleasesTheHeldSeats() {
        login("13800138000", "123456");
        Order order = lockSeats(4, 1).order;
        assertEquals("0", seatState(4));

        Intent start = new Intent(context(), UnKeepOrderService.class).putExtra("order", order);
        Robolectric.buildService(UnKeepOrderService.class, start).create().startCommand(0, 1);
        idleUntil(() -> shadowOf((Application) context()).getBroadcastIntents().stream()
                .anyMatch(sent -> "bc_refresh_minedata".equals(sent.getAction())));

        assertTrue("screens told", shadowOf((Application) context()).getBroadcastIntents().stream()
                .anyMatch(sent -> "bc_refresh_minedata".equals(sent.getAction())));
        assertEquals("1", seatState(4));
    }
}
