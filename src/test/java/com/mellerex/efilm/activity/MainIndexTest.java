package com.mellerex.efilm.activity;

import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.PluginAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        TextView shows = (TextView) index.findViewById(R.id.tv_yanchu);
        assertTrue(shows.isShown() && shows.getHeight() > 0);
        assertEquals("演出", shows.getText().toString());
        click(index, R.id.tv_yanchu);
        assertEquals(1, ((ViewPager) tabs.getActivity("films").findViewById(R.id.vp_content)).getCurrentItem());

        click(index, R.id.tab_cinema);
        assertEquals("cinemas", tabs.getCurrentId());
        assertEquals(CinemaSearchAct.class.getName(), tapTitleIcon(index).getComponent().getClassName());
        click(index, R.id.tab_find);
        assertEquals("emine", tabs.getCurrentId());
        assertEquals(MoreActivity.class.getName(), tapTitleIcon(index).getComponent().getClassName());
    }

    /** The tab host's title icon (search on the cinemas tab, settings on the mine tab): shown, and what a tap opens. */
    private static Intent tapTitleIcon(MainIndex index) {
        View icon = index.findViewById(R.id.iv_rightIcon);
        assertTrue(icon.isShown() && icon.getHeight() > 0);
        click(index, R.id.iv_rightIcon);
        return nextStarted();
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
        releaseClickLock();
        AdapterView<?> adverts = (AdapterView<?>) home.findViewById(R.id.ad_gallery);
        adverts.performItemClick(null, 0, 0);
        Intent page = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("common_web_url").endsWith("/film/F001.html"));
        releaseClickLock();
        adverts.performItemClick(null, 1, 1);
        settle();
        Intent promotion = nextStarted();
        assertEquals(ActivityDetailWebAct.class.getName(), promotion.getComponent().getClassName());
        assertEquals("AC1", promotion.getStringExtra("activity_id"));
        releaseClickLock();
        click(home, R.id.tv_all_flim);
        assertEquals("films", index.getLocalActivityManager().getCurrentId());
    }

    @Test
    public void anActivityAdvertShowsItsLoadingBoxWhileTheActivityIsAsked() {
        startApp();
        com.mellerex.efilm.model.Advert ad = new com.mellerex.efilm.model.Advert();
        ad.jumpType = "activity";
        ad.jumpUrl = "activityId=AC1";
        com.mellerex.efilm.util.EfilmUtils.handleAdvertClick(open(AboutActivity.class), 1, ad);
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(box instanceof com.mellerex.efilm.view.LoadingDialog && box.isShowing());
        settle();
        assertFalse(box.isShowing()); // the answer closes it
    }

    /** The push/skip receivers of the tab hosts ask the app's signature permission; the app's own jump to the hot films still arrives. */
    @Test
    public void thePushReceiversTakeOnlyTheAppsOwnBroadcasts() {
        startApp();
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        open(MainIndex2.class, new Intent(context(), MainIndex2.class).putExtra("disable_upgrade", true));
        int found = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) context()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(MainIndex.pushAction)) {
                assertEquals(MainIndex.broadcastPermission, w.broadcastPermission);
                found++;
            }
        }
        assertEquals(2, found);
        // what JumpHelper sends for a web page's hot-film link
        context().sendBroadcast(new Intent(MainIndex.skipAction).putExtra("request_flag_index_main", "1").putExtra("film_type", "hot_film"));
        settle();
        assertEquals("films", index.getLocalActivityManager().getCurrentId());
    }

    /**
     * A fix in Shanghai: the first start keeps the session's city (Guangzhou); when the tab host opens
     * again it offers the located city, and taking it switches the title and the last city.
     */
    @Test
    public void theLocatedCityIsOfferedWhenTheTabHostOpensAgain() {
        System.setProperty("baidu.location", "上海市,上海市,31.230416,121.473701");
        try {
            startApp();
            assertEquals("121.473701", RepositoryManager.getInstance().getFilmRepository(context()).getMyLocation()[0]);
            open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
            assertEquals("440100", RepositoryManager.getInstance().getSettingsRepository(context()).getLastCity().cityCode);

            MainIndex again = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
            confirmDialog();
            assertEquals("上海", ((TextView) again.findViewById(R.id.tv_city)).getText().toString());
            assertEquals("310100", RepositoryManager.getInstance().getSettingsRepository(context()).getLastCity().cityCode);
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    /** The tab host's plugin adapter, given to a list before any plugin is known, lists nothing. */
    @Test
    public void thePluginAdapterWithNoPluginsListsNothing() {
        ListView list = new ListView(context());
        list.setAdapter(new PluginAdapter());
        assertEquals(0, list.getCount());
    }
}
