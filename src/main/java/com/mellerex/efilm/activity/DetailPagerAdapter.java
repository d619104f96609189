/*
 * Feeds a ViewPager from `MicroFilmDetailCommentAct`. The page count, each page's Fragment and
 * each tab title are all read live from the activity's parallel `fragments` and `titles` lists, so
 * both lists must stay the same length.
 */
package com.mellerex.efilm.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class DetailPagerAdapter extends FragmentPagerAdapter {
	final MicroFilmDetailCommentAct activity;

	public DetailPagerAdapter(MicroFilmDetailCommentAct activity,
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
		return (CharSequence) activity.titles.get(position);
	}

}
