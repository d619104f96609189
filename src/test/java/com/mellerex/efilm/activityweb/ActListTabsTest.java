package com.mellerex.efilm.activityweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActListActivity;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.CinemaShowsActivity;
import com.mellerex.efilm.activity.InfoWebDetailAct;
import com.mellerex.efilm.adapter.BaseFragmentPagerAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.view.show.AbSlidingTabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.EfilmServer;

/**
 * activityweb's fragments as their host screen (ActListActivity, MainIndex's "find" tab) builds them
 * from the stand-in server's plugin list: the offers list, the web page, the cinema list and the
 * offer page with its share channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ActListTabsTest extends AppTestBase {

    private String base;
    private ActListActivity screen;

    @Before
    public void openTheFindTab() throws Exception {
        base = baseUrl;
        startApp();
        // the city MainIndex keeps once it has located the user
        BaseDataResult.CurPlace place = new BaseDataResult.CurPlace();
        place.provCode = "440000";
        place.provName = "广东省";
        place.cityCode = "440100";
        place.cityName = "广州市";
        RepositoryManager.getInstance().getSettingsRepository(context()).setLastPlace(place);
        // MainIndex's "find" tab opens it with the current city
        screen = open(ActListActivity.class, new Intent(context(), ActListActivity.class).putExtra("cityCode", "440100"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.plugins.size() > 0;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(Class<T> type) {
        PagerAdapter pages = ((AbSlidingTabView) screen.findViewById(R.id.ast_content)).getViewPager().getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            Fragment f = ((BaseFragmentPagerAdapter) pages).getItem(i);
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void theActivityTabListsTheCitysOffersAndOpensOne() {
        final ActivityListFragment list = tab(ActivityListFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.listView.getAdapter() != null;
            }
        });
        // AC1 is for every city, AC2 for 440100
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals(View.GONE, list.loadingView.getVisibility());

        list.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetailWebAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("AC1", detail.getStringExtra("activity_id"));
        assertEquals(base + "/act/1.html", detail.getStringExtra("common_web_url"));
    }

    @Test
    public void withTheServerGoneTheOffersTabKeepsTheCachedOffers() throws Exception {
        final ActivityListFragment list = tab(ActivityListFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.listView.getAdapter() != null;
            }
        });
        int port = Uri.parse(base).getPort();
        EfilmServer.stop();
        try {
            list.loadData();
            settle();
            // the failed request falls back to the offers saved for the city, no error view
            assertEquals(2, list.listView.getAdapter().getCount());
            assertEquals(View.VISIBLE, list.listView.getVisibility());
            assertEquals(View.GONE, list.noContentView.getVisibility());
        } finally {
            EfilmServer.start(port);
        }
    }

    @Test
    public void theWebTabLoadsThePluginPageAndOpensItsLinksInTheDetailPage() {
        WebFragment web = tab(WebFragment.class);
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(base + "/news/index.html"));

        String link = base + "/news/1.html";
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link));
        Intent detail = null;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(InfoWebDetailAct.class.getName())) {
                detail = next;
            }
        }
        assertEquals(link, detail.getStringExtra("common_web_url"));
    }

    @Test
    public void aVideoLinkInTheWebTabPlaysThatLink() {
        WebFragment web = tab(WebFragment.class);
        String link = base + "/video/1.mp4";
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link);
        Intent play = null;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            play = Intent.ACTION_VIEW.equals(next.getAction()) ? next : play;
        }
        assertEquals(Uri.parse(link), play.getData());
    }

    @Test
    public void aWebTabThatFailedOnceShowsThePageWhenItsReloadLoads() {
        WebFragment web = tab(WebFragment.class);
        android.webkit.WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onReceivedError(web.webView, -2, "offline", web.url);
        web.loadData();
        client.onPageFinished(web.webView, web.url);
        assertEquals(View.VISIBLE, web.webView.getVisibility());
    }

    @Test
    public void theCinemaTabGroupsTheCitysCinemasByCountyAndOpensOnesShows() {
        final CinemaListFragment cinemas = tab(CinemaListFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cinemas.countyList.getExpandableListAdapter() != null;
            }
        });
        ExpandableListAdapter tree = cinemas.countyList.getExpandableListAdapter();
        assertTrue(tree.getGroupCount() > 0);
        Cinema first = (Cinema) tree.getChild(0, 0);
        assertTrue(first.cinemaName, first.cinemaId.startsWith("10"));

        int row = cinemas.countyList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        cinemas.countyList.performItemClick(null, row, 0);
        Intent shows = shadowOf(screen).getNextStartedActivity();
        assertEquals(CinemaShowsActivity.class.getName(), shows.getComponent().getClassName());
        assertEquals(first.cinemaId, ((Cinema) shows.getSerializableExtra("cinema")).cinemaId);
    }

    @Test
    public void theActivityPageTabLoadsTheOffersPageForSharing() {
        final ActivityWebFragment page = tab(ActivityWebFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf(page.webView).getLastLoadedUrl();
                return url != null && url.startsWith(base + "/act/1.html");
            }
        });
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "/act/1.html?"));
        assertTrue(url, url.contains("sourceTag=APP") && url.contains("activityId=AC1") && url.contains("cityid=440100"));
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        // the share text of an offer with a share detail is that detail
        assertEquals("周二半价, 一起看电影", ActivityWebFragment.shareText);
    }

    @Test
    public void theOfferPagesBackIconClosesIt() {
        tab(ActivityWebFragment.class).getView().findViewById(R.id.iv_leftIcon).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anSmsShareOfTheOfferCarriesTitleDetailAndAFreshShareLink() {
        final ActivityWebFragment page = tab(ActivityWebFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page.webView).getLastLoadedUrl() != null;
            }
        });
        GridView channels = (GridView) page.getView().findViewById(R.id.shareGridView);
        channels.performItemClick(null, 6, 6); // "DX"
        Intent sms = null;
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_SENDTO.equals(next.getAction())) {
                sms = next;
            }
        }
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.startsWith("周二半价日，周二半价, 一起看电影；详情见：" + base + "/act/1.html?shareId="));
        assertEquals(base + "/act/1.html?shareId=" + page.shareId, ActivityWebFragment.shareLink);
    }

    @Test
    public void theCinemaTabsSearchListsCinemasWithoutAPinyinOrAName() {
        final CinemaListFragment cinemas = tab(CinemaListFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cinemas.countyList.getExpandableListAdapter() != null;
            }
        });
        cinemas.getView().findViewById(R.id.tv_search).performClick();
        for (County county : cinemas.cinemasList.countys) {
            for (Cinema cinema : county.cinemas) {
                cinema.pywhole = "1002".equals(cinema.cinemaId) ? null : cinema.pywhole;
                cinema.cinemaName = "haizhuwan".equals(cinema.pywhole) ? null : cinema.cinemaName;
            }
        }
        cinemas.searchEdit.setText("zh");
        assertEquals(2, cinemas.searchList.getAdapter().getCount());
    }

    @Test
    public void withNoCityKeptYetTheCinemaTabListsCinemas() {
        context().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", 0).edit().remove("key_last_city").commit();
        screen = open(ActListActivity.class, new Intent(context(), ActListActivity.class).putExtra("cityCode", "440100"));
        final CinemaListFragment cinemas = tab(CinemaListFragment.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cinemas.countyList.getExpandableListAdapter() != null;
            }
        });
        assertTrue(cinemas.countyList.getExpandableListAdapter().getGroupCount() > 0);
    }
}
