// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
// (an apklib that no registry serves). A view holding the content ("above") over a left menu
// ("behind") and a right menu ("secondary"): showMenu()/showSecondaryMenu() show a menu and slide
// the content aside, showContent() (the obfuscated c() the app calls) hides both. No drag gesture.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout secondary;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private boolean fadeEnabled;
    private float behindScrollScale;
    private Drawable shadow;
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

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public View getMenu() {
        return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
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

    public int getMode() { return mode; }
    public void setTouchModeAbove(int i) { touchModeAbove = i; }
    public int getTouchModeAbove() { return touchModeAbove; }
    public void setFadeDegree(float f) { fadeDegree = f; }
    public void setFadeEnabled(boolean b) { fadeEnabled = b; }
    public void setBehindScrollScale(float f) { behindScrollScale = f; }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getResources().getDrawable(resId);
    }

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
        above.setTranslationX(direction * offset());
    }

    public void showContent() {
        behind.setVisibility(GONE);
        secondary.setVisibility(GONE);
        above.setTranslationX(0);
    }

    /** The obfuscated name the app calls: showContent(). */
    public void c() {
        showContent();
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

    public boolean isSecondaryMenuShowing() {
        return secondary.getVisibility() == VISIBLE;
    }
}
