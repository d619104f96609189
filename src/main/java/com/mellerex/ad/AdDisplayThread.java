/*
 * Tells the owner's ad listener an ad is ready, but only when the owner has an ad view.
 */
package com.mellerex.ad;

final class AdDisplayThread extends Thread {
	private AdViewCore owner;

	AdDisplayThread(AdViewCore owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		if (this.owner.adView != null) {
			this.owner.adListener.onAdReady();
		}
	}
}
