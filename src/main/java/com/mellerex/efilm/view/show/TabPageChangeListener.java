/*
 * Relays ViewPager page events to an AbSlidingTabView. A selected page first selects the matching
 * tab. Each event is then forwarded to the view's own onPageChangeListener when one is set.
 */
package com.mellerex.efilm.view.show;

import android.support.v4.view.ViewPager;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final AbSlidingTabView tabView;

	public TabPageChangeListener(AbSlidingTabView tabView) {
		this.tabView = tabView;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (this.tabView.onPageChangeListener != null) {
			this.tabView.onPageChangeListener.onPageScrollStateChanged(state);
			return;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (this.tabView.onPageChangeListener != null) {
			this.tabView.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			return;
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// The tab is selected even when no listener is registered, which keeps the tab strip in
		// step with the pager.
		this.tabView.selectTab(position);
		if (this.tabView.onPageChangeListener != null) {
			this.tabView.onPageChangeListener.onPageSelected(position);
			return;
		}
	}
}
