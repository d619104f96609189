/*
 * Serves a list of fragments to a ViewPager, giving each fragment an id from its hash code. After
 * a data change, the pager drops any page whose fragment is no longer in the list.
 */
package com.mellerex.efilm.view.show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.mellerex.efilm.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager适配器
 */
public class ShowFragmentAdapter extends BaseFragmentPagerAdapter {

	private ArrayList<Fragment> fragments = null;

	public ShowFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position past the end falls back to the first fragment, which needs a non-empty list.
		if (position < fragments.size()){
			return fragments.get(position);
		}else{
			return fragments.get(0);
		}
	}

	@Override
	public long getItemId(int position) {
		// Because the id comes from the fragment object, putting a different fragment at the same
		// position gives a new id.
		return fragments.get(position).hashCode();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager remove pages whose fragment has left the list when
		// notifyDataSetChanged runs.
		if (fragments == null || fragments.isEmpty() || fragments.contains(object)) {
			return PagerAdapter.POSITION_UNCHANGED;
		} else {
			return PagerAdapter.POSITION_NONE;
		}
	}

}
