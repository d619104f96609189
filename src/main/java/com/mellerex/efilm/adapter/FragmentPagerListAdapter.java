/*
 * Serves a ViewPager its pages straight from a caller-supplied fragment list, so page count and
 * order follow that list while the base class saves and restores page state.
 */
package com.mellerex.efilm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 选项卡分页适配器类
 */
public class FragmentPagerListAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments = null;

	/*********************** 类方法 ************************/

	public FragmentPagerListAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied; a null list makes getCount throw.
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
