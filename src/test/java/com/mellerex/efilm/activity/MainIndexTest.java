package com.mellerex.efilm.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tab host as Instruction opens it: its tab screens, the bottom tabs, and the home tab's content and links. */
@RunWith(RobolectricTestRunner.class)
public class MainIndexTest extends AppTestBase {

    @Test
    public void startsTheTabScreensAndSwitchesByTheBottomTabs() {
        startApp();
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        LocalActivityManager tabs = index.getLocalActivityManager();
        assertTrue(tabs.getActivity("main") instanceof MainActivity);
        assertTrue(tabs.getActivity("emine") instanceof EMineActivity2);
        ViewGroup container = (ViewGroup) index.findViewById(R.id.container_layout);

        click(index, R.id.tab_film);
        assertEquals("films", tabs.getCurrentId());
        assertTrue(container.getChildCount() > 0);
        click(index, R.id.tab_cinema);
        assertEquals("cinemas", tabs.getCurrentId());
        click(index, R.id.tab_find);
        assertEquals("emine", tabs.getCurrentId());
    }

    @Test
    public void theHomeTabShowsTheCitysFilmsAndCinemasAndItsLinksLeadOn() {
        startApp();
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        MainActivity home = (MainActivity) index.getLocalActivityManager().getActivity("main");
        GridView films = (GridView) home.findViewById(R.id.flim_grid_view);
        ListView cinemas = (ListView) home.findViewById(R.id.listview);
        assertTrue(films.getAdapter().getCount() > 0);
        assertTrue(cinemas.getAdapter().getCount() > 0);
        // the films are the grid's posters; the poster block nothing fills stays hidden
        assertTrue(films.isShown() && films.getChildAt(0).getHeight() > 0);
        assertFalse(home.findViewById(R.id.mcl).isShown());

        cinemas.performItemClick(null, 0, 0);
        Intent shows = nextStarted();
        assertEquals(CinemaShowsActivity.class.getName(), shows.getComponent().getClassName());
        assertTrue(((Cinema) shows.getSerializableExtra("cinema")).cinemaId.startsWith("10"));
        StandInSession.releaseClickLock();
        click(home, R.id.tv_all_flim);
        assertEquals("films", index.getLocalActivityManager().getCurrentId());
    }
}
