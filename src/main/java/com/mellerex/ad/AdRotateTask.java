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
				// With no ads cached, a fresh request replaces the rotation for this tick.
				if (null == adView.ads || adView.ads.size() == 0) {
					adView.requestAd();
					return;
				}
				// Advances with wrap-around: with 3 ads the index goes 0, 1, 2, 0.
				adView.adIndex += 1;
				if (adView.adIndex >= adView.ads.size()) {
					adView.adIndex = 0;
				}
				final int animationColor = adView.nextAnimationColor();
				adView.handler.post(new AdIndexRunnable(this, animationColor));
				return;
			}
			return;
		}
	}
}
