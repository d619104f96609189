/*
 * Builds an action bar on top of views that it finds in the activity's window decor. The
 * constructor looks up the bar, context and container views by id and then places the tab view
 * through c(boolean); a(Configuration) repeats that placement after a configuration change. The
 * two animation listeners d and e both clear the running animation u, and d also resets
 * translation and hides the containers. a() builds a themed context once and caches it in g.
 */
package com.actionbarsherlock.internal.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.c;
import com.actionbarsherlock.internal.nineoldandroids.widget.NineFrameLayout;
import com.actionbarsherlock.internal.widget.ActionBarContainer;
import com.actionbarsherlock.internal.widget.ActionBarContextView;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.internal.widget.ScrollingTabContainerView;
import com.actionbarsherlock.j;
import com.actionbarsherlock.k;
import com.actionbarsherlock.n;

import java.util.ArrayList;

/**
 * ActionBar implementation which supports ABS API.
 */
public final class a extends ActionBar {
    private Activity h;
    private Context f;
    private ActionBarView j_2;
    private ActionBarContextView k_2;
    ActionBarContainer i;
    ActionBarContainer l;
    NineFrameLayout m;

    int s;

    private ArrayList<Object> o = new ArrayList<Object>();
    private int p = -1;
    private ScrollingTabContainerView n_2;
    private ArrayList<Object> r = new ArrayList<Object>();

    private boolean t;
    private boolean q;

    private Context g;

    private boolean v;
    com.actionbarsherlock.internal.nineoldandroids.a.a u;
    final Handler c_3 = new Handler();
    com.actionbarsherlock.a.b b;
    com.actionbarsherlock.a.a a;

    /**
     * Runs when an animation ends. It resets the translation of the content frame and the
     * container, hides the split container only when s is 1, hides container i and drops the
     * animation and the a/b pair.
     */
    final com.actionbarsherlock.internal.nineoldandroids.a.b d = new com.actionbarsherlock.internal.nineoldandroids.a.c() {
        @Override
        public void a(com.actionbarsherlock.internal.nineoldandroids.a.a animation) {
            // m is null when the overlay feature bit was set, so the translation reset is skipped
            // in overlay mode.
            if (a.this.m != null) {
                a.this.m.setTranslationY(0);
                a.this.i.setTranslationY(0);
            }
            if (a.this.l != null && a.this.s == 1) {
                a.this.l.setVisibility(View.GONE);
            }
            a.this.i.setVisibility(View.GONE);
            a.this.i.a();
            a.this.u = null;

            if (a.this.b != null) {
                a.this.a = null;
                a.this.b = null;
            }
        }
    };

    /**
     * Ends an animation with only a relayout of container i, leaving its visibility as it is.
     */
    final com.actionbarsherlock.internal.nineoldandroids.a.b e = new com.actionbarsherlock.internal.nineoldandroids.a.c() {
        @Override
        public void a(com.actionbarsherlock.internal.nineoldandroids.a.a animator) {
            a.this.u = null;
            a.this.i.requestLayout();
        }
    };

    public a(Activity activity, int feature) {
        this.h = activity;

        View decor = activity.getWindow().getDecorView();
        f = decor.getContext();
        j_2 = (ActionBarView)decor.findViewById(n.a);
        k_2 = (ActionBarContextView)decor.findViewById(n.e);
        i = (ActionBarContainer)decor.findViewById(n.b);
        l = (ActionBarContainer)decor.findViewById(n.A);

        // The split container l may be missing, but the bar, context view and main container are
        // required, so a decor without any of them fails here at construction.
        if (j_2 == null || k_2 == null || i == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " can only be used " +
                    "with a compatible window decor layout");
        }

        j_2.a(k_2);
        // s becomes 1 when j_2.i() returns true, and d reads it to decide whether to hide l.
        s = j_2.i() == true ? 1 : 0;
        // The argument is true when the app targets an SDK below Ice Cream Sandwich or the current
        // display options include home-as-up; the non-short-circuit | evaluates both sides.
        j_2.c(
                f.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH |
                ((j_2.n() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0));

        // The result of c.a is passed straight into c(boolean), so the tab placement follows it
        // from the start.
        boolean embedTabs = c.a(f, k.a);
        c(embedTabs);

        // 0x200 is the action bar overlay feature bit
        if ((feature & 0x200) == 0) {
            // Only without the overlay bit is the content frame kept: for feature 0x200 the test
            // gives nonzero and m stays null.
            m = (NineFrameLayout)decor.findViewById(android.R.id.content);
        }
    }

    /**
     * Moves the tab view n_2 between the bar and the container: when not embedded the container
     * gets it and the bar gets null, and when embedded it is the reverse.
     */
    private void c(boolean embedded) {
        t = embedded;
        if (!t) {
            j_2.a((ScrollingTabContainerView) null);
            i.a(n_2);
        } else {
            i.a(null);
            j_2.a(n_2);
        }
        // Tab mode means j_2.m() returns 2, and only then is the tab view shown, when one exists.
        boolean isInTabMode = j_2.m() == 2;
        if (n_2 != null) {
            n_2.setVisibility(isInTabMode ? View.VISIBLE : View.GONE);
        }
        // True only when tabs sit in the container and the bar is in tab mode, for example t false
        // with m() equal to 2.
        final boolean makeSpaceForSplitAction = !t && isInTabMode;
        j_2.d(makeSpaceForSplitAction);
    }

    @Override
    public Context a() {
        // Resolved once, then cached in g. If the theme attribute j.c resolves to resource id 0,
        // there is no separate theme, and f itself is used.
        if (g == null) {
            TypedValue outValue = new TypedValue();
            Resources.Theme currentTheme = f.getTheme();
            currentTheme.resolveAttribute(j.c, outValue, true);
            final int targetThemeRes = outValue.resourceId;

            if (targetThemeRes != 0) {
                g = new ContextThemeWrapper(f, targetThemeRes);
            } else {
                g = f;
            }
        }
        return g;
    }

    public void a(Configuration newConfig) {
        c(c.a(f, k.a));

        // Below Froyo the bar and context views are handed the new configuration here directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            j_2.onConfigurationChanged(newConfig);
            if (k_2 != null) {
                k_2.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Turning the bar inactive while an animation u is running calls c() on that animation;
     * turning it active only stores the flag.
     */
    public void a(boolean active) {
        v = active;
        if (!active && u != null) {
            u.c();
        }
    }

    public void b(boolean hiddenByOverlay) {
        // Acts only on a change of value, so repeated calls with the same flag do nothing.
        if (hiddenByOverlay != this.q) {
            this.q = hiddenByOverlay;
            final int savedTabsCount = r.size();
            for (int i = 0; i < savedTabsCount; i++) {
                r.get(i);
            }
        }
    }
}
