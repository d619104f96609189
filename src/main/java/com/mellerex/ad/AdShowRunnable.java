/*
 * Posted by AdFetchThread once ads exist, it makes the view visible. Then, under the lock, it
 * shows the ad at adIndex and animates only when no ad was shown before.
 */
package com.mellerex.ad;

import android.view.View;

final class AdShowRunnable implements Runnable {
	private AdFetchThread task;

	AdShowRunnable(AdFetchThread task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.adView.setVisibility(View.VISIBLE);
		
		synchronized (task.adView.lock) {
			boolean shouldAnimate = task.adView.currentAd == null;
			int bgColor = task.adView.nextAnimationColor();
			task.adView.showAd(task.adView.adIndex);
			task.adView.startTransition(bgColor, shouldAnimate);
		}
	}
}
