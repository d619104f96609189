package com.mellerex.efilm.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.Efilm;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.MorePluginAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/**
 * EIndexMain2 (the home of a push or link start): the title buttons open the left menu and the user's page;
 * the home page's tabs show the city's films, cinemas and news from the server, and the left menu's
 * choices show the cinema tree, the offers list and the news page.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest extends AppTestBase {

    private EIndexMain2 home;
    private SlidingMenu menu;

    @Before
    public void setUp() {
        login("13800138000", "123456");
        home = open(EIndexMain2.class);
        menu = home.getSlidingMenu();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLeftButtonOpensTheMenuAndAMenuChoiceClosesIt() {
        assertFalse(menu.isMenuShowing());
        assertFalse(home.findViewById(R.id.filmBtnLayout).isShown());

        click(R.id.ivTitleBtnLeft);
        assertTrue(menu.isMenuShowing());
        assertTrue(home.findViewById(R.id.filmBtnLayout).isShown());
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.main_right_fragment).getView().isShown());
        // the entries the user reads
        TextView cinemas = (TextView) home.findViewById(R.id.cinemaBtnLayout);
        assertEquals("影院", cinemas.getText().toString());
        assertTrue(cinemas.getHeight() > 0);

        Object before = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        click(R.id.mainBtnLayout);
        assertFalse(menu.isMenuShowing());
        Object after = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(after instanceof MainFragment && after != before);
    }

    /**
     * The job: a tapped push message (method cinema) starts the app, which opens this home on the
     * cinema page: its title and the city's cinemas laid out under it.
     */
    @Test
    public void aTappedPushOpensTheHomeOnItsPage() {
        Bundle push = new Bundle();
        push.putString("method", "cinema");
        push.putString("autoLogin", "1");
        // what the push receiver starts for a tapped message
        Robolectric.buildActivity(Efilm.class, new Intent(context(), Efilm.class).putExtra("bundle", push)).setup();
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent started = nextStarted();
            next[0] = started != null && EIndexMain2.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            return next[0] != null;
        });
        EIndexMain2 pushed = open(EIndexMain2.class, next[0]);
        settle();
        View page = pushed.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        TextView title = (TextView) page.findViewById(R.id.cinema_title);
        assertTrue(title.isShown() && title.getText().length() > 0);
        ExpandableListView tree = (ExpandableListView) page.findViewById(R.id.expandable_list);
        assertTrue(tree.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(tree.isShown() && tree.getChildCount() > 0 && tree.getChildAt(0).getHeight() > 0);
    }

    /** The left menus and the home page take the city switch only from the app: their receivers ask the app's signature permission. */
    @Test
    public void theLeftMenusTakeTheAppsOwnCitySwitch() {
        MainLeftFragment left = new MainLeftFragment();
        home.getSupportFragmentManager().beginTransaction().add(left, "left").commit();
        shadowOf(Looper.getMainLooper()).idle();
        int found = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) context()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("intent_action_switch_city") || w.intentFilter.hasAction("left_slide_menu_show_more_plugin")) {
                assertEquals(w.broadcastReceiver.getClass().getName(), MainIndex.broadcastPermission, w.broadcastPermission);
                found++;
            }
        }
        assertEquals(5, found);
        // what the city list sends when the user picks a city
        context().sendBroadcast(new Intent("intent_action_switch_city").putExtra("selectCity", "上海市"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", left.cityText.getText().toString());
    }

    @Test
    public void theLeftButtonAgainClosesTheMenu() {
        click(R.id.ivTitleBtnLeft);
        click(R.id.ivTitleBtnLeft);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void theRightButtonOpensTheUsersPageAndBackClosesIt() {
        click(R.id.ivTitleBtnRight);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_right_fragment).getView().isShown());
        assertFalse(home.findViewById(R.id.filmBtnLayout).isShown());
        // the page lies in the room the slid content leaves: its left entries (影币, 我的订单) beside the content, not under it
        View content = content(R.id.content_frame);
        int[] contentAt = new int[2];
        content.getLocationOnScreen(contentAt);
        for (int id : new int[] {R.id.ll_coin, R.id.ll_myOrder}) {
            int[] at = new int[2];
            home.findViewById(id).getLocationOnScreen(at);
            assertTrue(at[0] >= contentAt[0] + content.getWidth());
        }

        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isMenuShowing());
        assertFalse(home.isFinishing());
    }

    private View content(int frame) {
        return home.getSupportFragmentManager().findFragmentById(frame).getView();
    }

    @Test
    public void theHomeTabsShowTheCitysFilmsCinemasAndNews() {
        assertEquals("星河远航", ((TextView) content(R.id.ll_content).findViewById(R.id.block1_item1).findViewById(R.id.img_text)).getText());

        home.findViewById(R.id.tab_cinema).findViewById(R.id.img_tab).performClick();
        settle();
        assertTrue(listed((ListView) content(R.id.ll_content).findViewById(R.id.listview)) > 0);

        home.findViewById(R.id.tab_info).findViewById(R.id.img_tab).performClick();
        settle();
        assertEquals("《星河远航》票房破十亿", ((TextView) content(R.id.ll_content).findViewById(R.id.block1_item1).findViewById(R.id.img_text)).getText());
    }

    @Test
    public void theLeftMenuShowsTheCinemaTreeTheOffersAndTheNewsPage() {
        click(R.id.cinemaBtnLayout);
        settle();
        assertEquals(3, ((ExpandableListView) content(R.id.content_frame).findViewById(R.id.expandable_list)).getExpandableListAdapter().getGroupCount());

        click(R.id.activityBtnLayout);
        settle();
        ListView offers = (ListView) content(R.id.content_frame).findViewById(android.R.id.list);
        offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
        assertEquals(ActivityDetailWebAct.class.getName(), nextStarted().getComponent().getClassName());

        click(R.id.infoBtnLayout);
        settle();
        assertEquals(baseUrl + "/news/index.html", shadowOf((WebView) content(R.id.content_frame).findViewById(R.id.webview_content)).getLastLoadedUrl());
    }

    @Test
    public void theHomesMorePluginsCellOpensThePluginList() {
        click(R.id.ivTitleBtnLeft);
        click(R.id.mainBtnLayout);
        while (nextStarted() != null) {
            // screens the home opened by itself
        }
        content(R.id.content_frame).findViewById(R.id.ll_more).performClick();
        assertEquals(MorePluginAct.class.getName(), nextStarted().getComponent().getClassName());
    }
}
