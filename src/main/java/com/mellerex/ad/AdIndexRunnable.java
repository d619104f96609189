/*
 * Runs on the view's handler after AdRotateTask has moved adIndex. Under the view lock it shows
 * that ad and starts a transition with the precomputed color and the animation flag false.
 */
package com.mellerex.ad;

final class AdIndexRunnable implements Runnable {
	private AdRotateTask timerTask;
	private final int animationColor;

	AdIndexRunnable(AdRotateTask timerTask, int animationColor) {
		this.timerTask = timerTask;
		this.animationColor = animationColor;
	}

	@Override
	public final void run() {
		synchronized (timerTask.adView.lock) {
			timerTask.adView.showAd(timerTask.adView.adIndex);
			timerTask.adView.startTransition(animationColor, false);
		}
	}
}
