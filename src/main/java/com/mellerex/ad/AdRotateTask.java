/*
 * Timer task for ad rotation that acts only while the view is running with a positive refresh
 * interval. With no ads loaded it requests new ones; otherwise it advances adIndex and posts an
 * AdIndexRunnable to draw the ad.
 */
package com.mellerex.ad;

import java.util.TimerTask;

final class AdRotateTask extends TimerTask {
	AdView adView;
	
	AdRotateTask(AdView adView) {
		this.adView = adView;
	}

	@Override
	/* Rotate Ad on a timer. */
	public final void run() {
		if (adView.running) {
			if (adView.refreshInterval > 0) {
				if (null == adView.ads || adView.ads.size() == 0) {
					adView.requestAd();
					return;
				}
				int nextIndex = adView.adIndex + 1;
				// The index wraps: with 3 ads, index 2 goes back to 0.
				if (nextIndex >= adView.ads.size()) {
					nextIndex = 0;
				}
				adView.adIndex = nextIndex;
				final int animationColor = adView.nextAnimationColor();
				adView.handler.post(new AdIndexRunnable(this, animationColor));
				return;
			}
			return;
		}
	}
}
