/*
 * Serves pager pages from a list of fragments handed in at construction, so the page count and
 * each position map straight onto that list.
 */
package com.mellerex.efilm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public final class FragmentListAdapter2 extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = null;

    public FragmentListAdapter2(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Position indexes the list directly, so it must lie between zero and size minus one.
        return this.fragments.get(position);
    }
}
