/*
 * Feeds a ViewPager from `FilmDetailCommentAct`. The page count, each page's Fragment and each tab
 * title are read live from the activity's `fragments` and `tabTitles` lists, which must be the
 * same length.
 */
package com.mellerex.efilm.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TabPagerAdapter extends FragmentPagerAdapter {
	final FilmDetailCommentAct activity;

	public TabPagerAdapter(FilmDetailCommentAct activity,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.fragments.size();
	}

	@Override
	public final Fragment getItem(int index) {
		return (Fragment) activity.fragments.get(index);
	}
	
	@Override
	public final CharSequence getPageTitle(int position){
		return (CharSequence) activity.tabTitles.get(position);
	}

}
