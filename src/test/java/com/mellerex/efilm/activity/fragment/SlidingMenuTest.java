package com.mellerex.efilm.activity.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's sliding menus: the title buttons open the left menu and the user's page. */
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
