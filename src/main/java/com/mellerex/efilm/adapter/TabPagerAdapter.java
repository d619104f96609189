/*
 * Pages sharing options with one ShareFragment per page. The page lists are kept in a static field
 * that each constructor call overwrites, and every fragment receives the whole list along with its
 * own 1-based page number.
 */
package com.mellerex.efilm.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mellerex.efilm.activity.fragment.ShareFragment;

import java.util.List;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {
	/** 分享方式的分页列表 */
	public static List<List<String>> pageLists;

	public TabPagerAdapter(FragmentManager supportFragmentManager,
			List<List<String>> pageLists) {
		super(supportFragmentManager);
		// Because the field is static, the latest adapter's lists replace those of any earlier
		// adapter.
		TabPagerAdapter.pageLists = pageLists;
	}

	@Override
	public int getCount() {
		return pageLists.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ShareFragment(TabPagerAdapter.pageLists);
		Bundle bundle = new Bundle();
		// The page number is 1-based under key "object", so position 0 passes 1.
		bundle.putInt("object", position + 1);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "OBJECT " + (position + 1);
	}
}
