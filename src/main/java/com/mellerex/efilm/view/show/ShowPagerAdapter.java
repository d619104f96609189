/*
 * Pager adapter that serves fragments from a caller-supplied list, with the page count equal to
 * the list size.
 */
package com.mellerex.efilm.view.show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class ShowPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments = null;

	public ShowPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
		super(fragmentManager);

		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		return this.fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		// Positions past the end fall back to the first fragment; for example, position 5 with 3
		// fragments returns fragment 0.
		return position < this.fragments.size() ? this.fragments.get(position) : this.fragments.get(0);
	}
}
