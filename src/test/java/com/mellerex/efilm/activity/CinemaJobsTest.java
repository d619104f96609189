package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.fragment.EIndexMain2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cinemas and show times as a first start reaches them: Efilm's base-data request goes out before
 * any session and gets nothing; the home tab, which MainIndex starts first, fetches the base data
 * again with the session, and the cinema tab and the show times then work.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaJobsTest extends AppTestBase {

    /**
     * CinemaShowsActivity sets its background's height in every global layout, which asks for the
     * next layout; a device does that once a frame, so frames here wait for their vsync too.
     */
    @Before
    public void freshStartFramesAtTheirVsync() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private static MainIndex firstStart() {
        startApp();
        nextStarted();
        return open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
    }

    private static ExpandableListView cinemaTree(MainIndex index) {
        click(index, R.id.tab_cinema);
        Activity cinemas = index.getLocalActivityManager().getActivity("cinemas");
        return (ExpandableListView) cinemas.findViewById(R.id.expandable_list);
    }

    private static Intent tapCinema(ExpandableListView tree, int group) {
        tree.expandGroup(group);
        int pos = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        tree.performItemClick(null, pos, 0);
        return nextStarted();
    }

    @Test
    public void onAFirstStartTheCinemaTabListsCinemasAndOneOpensItsShowTimes() {
        startApp();
        nextStarted();
        assertNull(RepositoryManager.getInstance().getSettingsRepository(context()).getLastCity());
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        assertEquals("440100", RepositoryManager.getInstance().getSettingsRepository(context()).getLastCity().cityCode);

        ExpandableListView tree = cinemaTree(index);
        assertTrue(tree.getExpandableListAdapter().getGroupCount() > 0);
        assertLaidOut(tree);
        Intent shows = tapCinema(tree, 0);
        assertEquals(CinemaShowsActivity.class.getName(), shows.getComponent().getClassName());
        Cinema cinema = (Cinema) shows.getSerializableExtra("cinema");
        assertEquals("1001", cinema.cinemaId);

        CinemaShowsActivity screen = open(CinemaShowsActivity.class, shows);
        ListView showList = (ListView) screen.findViewById(R.id.list_filmShows);
        assertTrue(showList.getAdapter().getCount() > 0);
        assertLaidOut(showList);
        assertFalse(screen.findViewById(R.id.mProgressBar).isShown());

        click(screen, R.id.ll_top_cinemainfo);
        CinemaIntroduceActivity intro = openNext(CinemaIntroduceActivity.class);
        assertTrue(intro.findViewById(R.id.content_layout).isShown());
        TextView name = (TextView) intro.findViewById(R.id.cinemaName);
        assertTrue(name.isShown() && name.getHeight() > 0);
        assertEquals(cinema.cinemaName, name.getText().toString());
    }

    /** The cinema's phone number, confirmed, opens the dialer with it. */
    @Test
    public void theCinemasPhoneNumberOpensTheDialerWithIt() {
        startApp();
        nextStarted();
        CinemaIntroduceActivity intro = open(CinemaIntroduceActivity.class, "cinema_id", "1001");
        releaseClickLock();
        click(intro, R.id.telLayout);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-81000001", dial.getDataString());
    }

    /** The cinema tab's network-error view: a tap, with the network back, loads the cinemas again. */
    @Test
    public void aTapOnTheNetworkErrorViewLoadsTheCinemasAgain() {
        startApp();
        nextStarted();
        // the place a start saved with the base data; the cinemas of its city not yet loaded
        context().getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences", 0).edit()
                .putString("key_current_place", "{\"cityCode\":\"440100\",\"cityName\":\"广州\"}").commit();
        android.content.SharedPreferences settings = context().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", 0);
        settings.edit().putString("key_base_url", "http://127.0.0.1:1").commit(); // the network is down
        CinemasListActivity cinemas = open(CinemasListActivity.class);
        View error = cinemas.findViewById(R.id.ll_net_error);
        assertTrue(error.isShown());
        settings.edit().putString("key_base_url", baseUrl).commit();
        releaseClickLock();
        click(cinemas, R.id.ll_net_error);
        assertFalse(error.isShown());
        assertTrue(cinemas.findViewById(R.id.expandable_list).isShown());
    }

    /** A list the user sees: shown, with a height, its first row laid out with a height. */
    private static void assertLaidOut(ListView list) {
        assertTrue(list.isShown() && list.getHeight() > 0);
        assertTrue(list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void aReloadThatFailsKeepsTheSavedCinemasForTheSearch() {
        MainIndex index = firstStart();
        cinemaTree(index);
        CinemasListActivity tab = (CinemasListActivity) index.getLocalActivityManager().getActivity("cinemas");
        EfilmServer.stop();
        tab.refreshCinemas(true, "440100");
        settle();
        CinemasList saved = RepositoryManager.getInstance().getCinemasRepository(context()).getCinemasList();
        assertTrue(saved != null && saved.countys.size() > 0);
    }

    @Test
    public void theCinemaTabsSearchFieldOpensTheSearch() {
        MainIndex index = firstStart();
        ExpandableListView tree = cinemaTree(index);
        click(index.getLocalActivityManager().getActivity("cinemas"), R.id.tv_search);
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.et_search)).setText("zh");
        assertTrue(((ListView) search.findViewById(R.id.list_search)).getAdapter().getCount() > 0);
        assertFalse(search.findViewById(R.id.tv_no_content).isShown());
        assertTrue(tree.isShown());
    }

    @Test
    public void theMapSortsCinemasNearestFirstWithThoseWithoutADistanceLast() {
        List<Cinema> cinemas = new ArrayList<Cinema>();
        for (int i = 0; i < 40; i++) {
            Cinema cinema = new Cinema();
            cinema.distance = i % 4 == 0 ? null : (i % 5) + ".5km";
            cinemas.add(cinema);
        }
        CinemaDistanceComparator nearest = new CinemaDistanceComparator(null);
        assertEquals(0, nearest.compare(cinemas.get(1), cinemas.get(6)));
        assertEquals(0, nearest.compare(cinemas.get(0), cinemas.get(4)));
        Collections.sort(cinemas, nearest);
        for (int i = 1; i < 30; i++) {
            assertTrue(cinemas.get(i - 1).distance.compareTo(cinemas.get(i).distance) <= 0);
        }
        for (int i = 30; i < 40; i++) {
            assertNull(cinemas.get(i).distance);
        }
    }

    @Test
    public void aCityPickedOnTheHomeBarReloadsTheCinemaTabForThatCity() {
        MainIndex index = firstStart();
        ExpandableListView tree = cinemaTree(index);
        click(index, R.id.ll_city);
        Intent pick = shadowOf(index).getNextStartedActivityForResult().intent;
        NewSelectCityActivity picker = open(NewSelectCityActivity.class, pick);
        ListView cities = (ListView) picker.findViewById(R.id.city_list);
        assertLaidOut(cities);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object row = cities.getAdapter().getItem(i);
            if (row instanceof City && "440300".equals(((City) row).cityCode)) {
                cities.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(index).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        ExpandableListAdapter cinemas = tree.getExpandableListAdapter();
        assertEquals(1, cinemas.getGroupCount());
        assertEquals("2001", ((Cinema) cinemas.getChild(0, 0)).cinemaId);
    }

    @Test
    public void aFilmsBuyButtonListsTheCinemasShowingItInRowsLaidOut() {
        MainIndex index = firstStart();
        click(index, R.id.tab_film);
        while (nextStarted() != null) {
            // the screens the start opened
        }
        click(index.getLocalActivityManager().getActivity("films"), R.id.btn_buy);
        CinemasListActivity2 cinemas = openNext(CinemasListActivity2.class);
        ExpandableListView tree = (ExpandableListView) cinemas.findViewById(R.id.expandable_list);
        assertTrue(tree.isShown());
        settle();
        View row = null;
        for (int i = 0; i < tree.getChildCount() && row == null; i++) {
            TextView name = (TextView) tree.getChildAt(i).findViewById(R.id.tv_cinemaName);
            row = name != null && "珠江星光影城".equals(name.getText().toString()) ? tree.getChildAt(i) : null;
        }
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertEquals("元起", ((TextView) row.findViewById(R.id.tv_yuanqi)).getText().toString());
        tree.performItemClick(row, tree.getPositionForView(row), 0);
        assertEquals(CinemaShowsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCinemaListedWithoutItsPinyinIsFoundByItsName() {
        cinemaTree(firstStart());
        for (com.mellerex.efilm.model.County county : RepositoryManager.getInstance().getCinemasRepository(context()).getCinemasList().countys) {
            for (Cinema cinema : county.cinemas) {
                cinema.pywhole = null;
                cinema.pyfirst = null;
            }
        }
        CinemaSearchAct search = open(CinemaSearchAct.class);
        type(search, R.id.et_search, "星光");
        settle();
        View row = ((ListView) search.findViewById(R.id.list_search)).getChildAt(0);
        assertEquals("珠江星光影城", ((TextView) row.findViewById(R.id.tv_cinemaName)).getText().toString());
    }

    @Test
    public void theCinemaSearchListsTheMatchingCinemasOrSaysThereIsNone() {
        cinemaTree(firstStart());
        CinemaSearchAct search = open(CinemaSearchAct.class);
        TextView none = (TextView) search.findViewById(R.id.tv_no_content);
        assertEquals("取消", ((TextView) search.findViewById(R.id.tv_cancel)).getText().toString());
        type(search, R.id.et_search, "无此影院");
        assertTrue(none.isShown() && none.getText().length() > 0);

        type(search, R.id.et_search, "星光");
        settle();
        ListView found = (ListView) search.findViewById(R.id.list_search);
        View row = found.getChildAt(0);
        assertEquals("珠江星光影城", ((TextView) row.findViewById(R.id.tv_cinemaName)).getText().toString());
        assertTrue(row.isShown() && row.getHeight() > 0 && !none.isShown());
        assertFalse(row.findViewById(R.id.showList).isShown());
        found.performItemClick(row, 0, 0);
        assertEquals(CinemaShowsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A push's cinema page: the search field opens the search, which lists a nameless cinema its pinyin
     *  matches, and the no-network panel opens the settings. */
    @Test
    public void aPushsCinemaPageOpensItsSearchAndTheSettings() {
        startApp();
        nextStarted();
        EIndexMain2 home = open(EIndexMain2.class, "paras", "x?method=cinema");
        View page = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        for (com.mellerex.efilm.model.County county : RepositoryManager.getInstance().getCinemasRepository(context()).getCinemasList().countys) {
            for (Cinema cinema : county.cinemas) {
                cinema.cinemaName = "haizhuwan".equals(cinema.pywhole) ? null : cinema.cinemaName;
            }
        }
        page.findViewById(R.id.tv_search).performClick();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.et_search)).setText("zh");
        assertEquals(2, ((ListView) search.findViewById(R.id.list_search)).getAdapter().getCount());
        while (nextStarted() != null) {
            // the screens the start opened
        }
        page.findViewById(R.id.no_network_layout).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
    }

    /** A first start, before any city is kept: the cinema page opened on its own still lists the cinemas. */
    @Test
    public void theCinemaPageListsCinemasBeforeAnyCityIsKept() {
        startApp();
        nextStarted();
        Activity page = open(com.mellerex.efilm.activity.fragment.ShowFragAct.class, "frag_content", "CinemaListFragment");
        assertTrue(((ExpandableListView) page.findViewById(R.id.expandable_list)).getExpandableListAdapter().getGroupCount() > 0);
    }
}
