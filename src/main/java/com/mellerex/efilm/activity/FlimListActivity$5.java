/*
 * Tracks paging in the film list's ViewPager. onPageScrolled sets efilmApp.isExiting to false on
 * page 0 and true on page 1, leaving other pages unchanged. onPageSelected broadcasts each
 * selected index as the tab extra of a TAB_SWITCH intent.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

final class FlimListActivity$5 implements ViewPager.OnPageChangeListener{
	final FlimListActivity activity;

	FlimListActivity$5(FlimListActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int v) {
		
	}

	@Override
	public final void onPageScrolled(int v, float f, int i) {
		if(v == 0) {
			activity.efilmApp.isExiting = false;
		} else if (v == 1) {
			activity.efilmApp.isExiting = true;
		}
	}

	@Override
	public final void onPageSelected(int index) {
		Intent intent = new Intent("TAB_SWITCH");
		intent.putExtra("tab", index);
		activity.activity.sendBroadcast(intent);
	}
	
}
