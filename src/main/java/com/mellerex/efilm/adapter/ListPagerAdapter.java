/*
 * Pages a static list of string lists through fragments. Each page is a new ShareFragment given
 * the whole list, plus a 1-based "object" argument for its page, and is titled "OBJECT n". Each
 * constructor call replaces the static field, so every instance reads the latest list.
 */
package com.mellerex.efilm.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mellerex.efilm.activity.fragment.ShareFragment;

import java.util.List;

public class ListPagerAdapter extends FragmentStatePagerAdapter {

    public static List<List<String>> pages;

    public ListPagerAdapter(FragmentManager fm, List<List<String>> list) {
        super(fm);
        pages = list;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ShareFragment(pages);
        Bundle args = new Bundle();
        // Stored 1-based: position 0 passes 1.
        args.putInt("object", position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "OBJECT " + (position + 1);
    }
}
