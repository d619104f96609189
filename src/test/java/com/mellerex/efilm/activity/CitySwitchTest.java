package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Locate and switch city: the city list offers the located city; picking it makes it current. */
@RunWith(RobolectricTestRunner.class)
public class CitySwitchTest extends AppTestBase {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("baidu.location", "none"); // the start finds no fix; each test sets the city list's
        login("13800138000", "123456");
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryBasedata");
        p.put("isNeedProvs", "1");
        RepositoryManager.getInstance().getBaseDataRepository(app)
                .saveBaseData(true, ApiRequest.request(app, p, BaseDataResult.class));
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
    }

    /** Opens the city list and lets it locate (it does on a network change); returns row 0's grid. */
    private GridView locate(NewSelectCityActivity screen) {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.city_list);
        return (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_citys);
    }

    @Test
    public void theLocatedCityIsOfferedAndPickingItSwitchesToIt() {
        System.setProperty("baidu.location", "深圳市,广东省,22.543099,114.057868");
        NewSelectCityActivity screen = Robolectric.buildActivity(NewSelectCityActivity.class).setup().get();
        GridView located = locate(screen);

        assertEquals("深圳市", RepositoryManager.getInstance().getFilmRepository(app).getLocationCity());
        City offered = (City) located.getAdapter().getItem(0);
        assertEquals("440300", offered.cityCode);

        located.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        City picked = shadowOf(screen).getResultIntent().getParcelableExtra("select_city_string");
        assertEquals("440300", picked.cityCode);
    }

    @Test
    public void aFailedFixOffersTheLocationSettings() {
        System.setProperty("baidu.location", "none");
        NewSelectCityActivity screen = Robolectric.buildActivity(NewSelectCityActivity.class).setup().get();
        GridView located = locate(screen);

        City offered = (City) located.getAdapter().getItem(0);
        assertEquals("location_error", offered.cityCode);
        located.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(!screen.isFinishing());
    }

    /** The picker opens on the city list with the hot cities; a search by pinyin lists the matching city in its place. */
    @Test
    public void aSearchByPinyinListsTheMatchingCity() {
        NewSelectCityActivity screen = open(NewSelectCityActivity.class);
        assertTrue(screen.findViewById(R.id.city_list).isShown());
        GridView hot = (GridView) ((ListView) screen.findViewById(R.id.city_list)).getChildAt(1).findViewById(R.id.gv_citys);
        assertEquals(4, hot.getChildCount()); // each hot city laid out in its row
        assertTrue(hot.getChildAt(3).getRight() <= hot.getWidth() && hot.getChildAt(3).getBottom() <= hot.getHeight());
        type(screen, R.id.tv_search, "shen");
        settle();
        ListView found = (ListView) screen.findViewById(R.id.search_city_list);
        assertTrue(found.isShown() && found.getChildAt(0).getHeight() > 0);
        assertEquals("深圳", ((City) found.getAdapter().getItem(0)).cityName);
    }
}
