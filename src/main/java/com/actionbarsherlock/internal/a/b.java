/*
 * Wraps the platform action bar of an activity and registers itself as its menu visibility
 * listener. a() returns the platform bar's themed context, and navigation selections go to the
 * field c.
 */
package com.actionbarsherlock.internal.a;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;

import java.util.HashSet;
import java.util.Set;

/**
 * ActionBar wrapper for the native {@link android.app.ActionBar} implementation.
 */
public final class b extends ActionBar
        implements android.app.ActionBar.OnMenuVisibilityListener,
                   android.app.ActionBar.OnNavigationListener {
    private final Activity a;
    private final android.app.ActionBar b;

    private Set<Object> d = new HashSet<Object>(1);
    private com.actionbarsherlock.app.a c;

    public b(Activity activity) {
        this.a = activity;

        this.b = activity.getActionBar();
        // getActionBar returns null when the window has no action bar, so registration and the
        // home button setup are skipped.
        if (b != null) {
            b.addOnMenuVisibilityListener(this);
            // The home button is enabled exactly when the home-as-up display option is already
            // set.
            b.setHomeButtonEnabled((b.getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
    }

    @Override
    public Context a() {
        return b.getThemedContext();
    }


    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        for (Object callback : d) {
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return c.a();
    }
}
