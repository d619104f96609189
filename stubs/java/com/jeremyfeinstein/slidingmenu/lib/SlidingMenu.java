// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
// (an apklib that no registry serves). A view holding the content ("above") over a left menu
// ("behind") and a right menu ("secondary"): showMenu()/showSecondaryMenu() show a menu and slide
// the content aside, showContent() hides both. No drag gesture.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;

    private final FrameLayout behind;
    private final FrameLayout secondary;
    private final FrameLayout above;
    private int mode = LEFT;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        secondary = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(GONE);
        secondary.setVisibility(GONE);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setSecondaryMenu(int res) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, secondary, false));
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = view;
        secondary.removeAllViews();
        secondary.addView(view);
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
    }

    // Touch mode, fade, scroll scale and shadow change only how the slide looks and feels.
    public void setTouchModeAbove(int i) { }
    public void setFadeDegree(float f) { }
    public void setFadeEnabled(boolean b) { }
    public void setBehindScrollScale(float f) { }
    public void setShadowDrawable(int resId) { }

    private int offset() {
        return getWidth() * 4 / 5;
    }

    /** Shows the left menu (the behind view); in mode RIGHT, the right one. */
    public void showMenu() {
        if (mode == RIGHT) {
            show(secondaryOrBehind(), -1);
        } else {
            show(behind, 1);
        }
    }

    private FrameLayout secondaryOrBehind() {
        return secondaryMenu != null ? secondary : behind;
    }

    /** Shows the right menu (mode LEFT_RIGHT); otherwise the menu. */
    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(secondary, -1);
        } else {
            showMenu();
        }
    }

    private void show(FrameLayout menu, int direction) {
        (menu == behind ? secondary : behind).setVisibility(GONE);
        menu.setVisibility(VISIBLE);
        // the menu takes the room the slid content leaves: the left part for the left menu, the right part for the right one
        menu.setLayoutParams(new LayoutParams(offset(), LayoutParams.MATCH_PARENT, direction > 0 ? Gravity.LEFT : Gravity.RIGHT));
        above.setTranslationX(direction * offset());
    }

    public void showContent() {
        behind.setVisibility(GONE);
        secondary.setVisibility(GONE);
        above.setTranslationX(0);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** True while the left or the right menu shows. */
    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE || secondary.getVisibility() == VISIBLE;
    }
}
