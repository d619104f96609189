package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.County;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A cinema on the map: its marker with its name at its place; without coordinates, the user is told and no marker
 * shows. The find tab's cinema page opens the map of the cinemas it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaMapTest extends AppTestBase {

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

    @Test
    public void theFindTabsCinemaPageMapsTheCinemasOfTheCityItLists() {
        startApp();
        nextStarted();
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        click(index, R.id.tab_activity);
        Activity find = index.getLocalActivityManager().getActivity("activitylist");
        ExpandableListAdapter tree = ((ExpandableListView) find.findViewById(R.id.expandable_list)).getExpandableListAdapter();
        List<String> districts = new ArrayList<String>();
        HashSet<GeoPoint> listed = new HashSet<GeoPoint>();
        for (int g = 0; g < tree.getGroupCount(); g++) {
            districts.add(((County) tree.getGroup(g)).countyName);
            for (int c = 0; c < tree.getChildrenCount(g); c++) {
                Cinema cinema = (Cinema) tree.getChild(g, c);
                listed.add(CinemasMapAct.parseGeoPoint(cinema.latitude, cinema.longitude));
            }
        }
        assertEquals("广州", text(find, R.id.tv_city));
        assertEquals(Arrays.asList("越秀区", "天河区", "海珠区"), districts);

        View icon = find.findViewById(R.id.MapView);
        assertTrue(icon.isShown());
        tap(icon);
        settle();
        CinemasMapAct map = openNext(CinemasMapAct.class);
        assertTrue(map.findViewById(R.id.rl_titleBar).isShown());
        assertEquals("影院地图", text(map, R.id.tv_title));
        ItemizedOverlay<?> marks = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.bmapView)).getOverlays().get(0);
        HashSet<GeoPoint> marked = new HashSet<GeoPoint>();
        for (int i = 0; i < marks.size(); i++) {
            marked.add(marks.getItem(i).getPoint());
        }
        assertEquals(listed, marked);
    }
}
