package com.mellerex.efilm.activity;

import com.mellerex.view.PullToRefreshLayout;

final class MainActivity$1 implements PullToRefreshLayout.OnRefreshListener {

	MainActivity$1(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshLayout layout) {
		// Created on the main thread here, so refreshComplete runs there.
		android.os.Handler handler = new MainActivity$1$1(this);
		// Reset before the poller starts; otherwise it could see the previous round as done and
		// end the refresh at once.
		activity.ajaxStatus.resetToWaiting();
		Thread thread = new Thread(new MainActivity$1$2(this, handler));
		thread.start();

		activity.loadHomeData();
	}

	@Override
	public final void onLoadMore(PullToRefreshLayout layout) {
	}

	// final from parent MainActivity
	final MainActivity activity;
}
