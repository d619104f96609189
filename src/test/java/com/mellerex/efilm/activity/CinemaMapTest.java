package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A cinema on the map: its marker with its name at its place; without coordinates, the user is told and no marker shows. */
@RunWith(RobolectricTestRunner.class)
public class CinemaMapTest {

    private MapView open(Cinema cinema) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaIntroMapActivity.class);
        intent.putExtra("cinema", cinema);
        Activity screen = Robolectric.buildActivity(CinemaIntroMapActivity.class, intent).setup().get();
        return (MapView) screen.findViewById(R.id.bmapView);
    }

    @Test
    public void theCinemaIsMarkedWithItsNameAtItsPlace() {
        Cinema cinema = new Cinema();
        cinema.cinemaName = "Star Cinema";
        cinema.latitude = "23.125";
        cinema.longitude = "113.315";
        MapView map = open(cinema);

        assertEquals(1, map.getOverlays().size());
        ItemizedOverlay<?> marks = (ItemizedOverlay<?>) map.getOverlays().get(0);
        assertEquals("Star Cinema", marks.getItem(0).getTitle());
        assertEquals(new GeoPoint(23125000, 113315000), marks.getItem(0).getPoint());
    }

    @Test
    public void withoutCoordinatesTheUserIsToldAndNoMarkerShows() {
        Cinema cinema = new Cinema();
        cinema.cinemaName = "Star Cinema";
        MapView map = open(cinema);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_cinema_info), ShadowToast.getTextOfLatestToast());
        assertTrue(map.getOverlays().isEmpty());
    }
}
