package com.mellerex.efilm.activity.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.manager.RepositoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.EfilmServer;

/** The home screen's sliding menus: the title buttons open the left menu and the user's page. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {
    /** One stand-in server for the whole class: the app keeps the first base URL it reads. */
    private static String base;

    private static String server() throws java.io.IOException {
        if (base == null) {
            base = EfilmServer.start(0);
        }
        return base;
    }

    private EIndexMain2 home;
    private SlidingMenu menu;

    @Before
    public void setUp() throws Exception {
        System.setProperty("efilm.quiet", "true");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
                Context.MODE_PRIVATE).edit().putString("key_base_url", server()).commit();
        LoginResult login = CinemaApi.login(RuntimeEnvironment.getApplication(), "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(RuntimeEnvironment.getApplication()).saveSessionInfo(login.sessionInfo);
        home = Robolectric.buildActivity(EIndexMain2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertFalse(menu.isSecondaryMenuShowing());
        assertTrue(home.findViewById(R.id.filmBtnLayout).isShown());

        Object before = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        click(R.id.mainBtnLayout);
        assertFalse(menu.isMenuShowing());
        Object after = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(after instanceof MainFragment && after != before);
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
        assertTrue(menu.isSecondaryMenuShowing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_right_fragment).getView().isShown());

        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isMenuShowing());
        assertFalse(home.isFinishing());
    }
}
