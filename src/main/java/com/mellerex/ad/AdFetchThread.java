/*
 * Loads ads on a background thread when the view's list is null or empty, under the view's lock.
 * If any ads exist afterwards, it posts an AdShowRunnable to the view's handler. finishRequest is
 * called whether loading succeeds or throws.
 */
package com.mellerex.ad;

import android.util.Log;

final class AdFetchThread extends Thread {
	AdView adView;

	AdFetchThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void run() {
		try {
			synchronized (adView.lock) {
				if ((adView.ads == null) || (adView.ads.size() == 0)) {
					adView.ads = adView.loadAds();
				}
			}
			if (adView.ads != null && adView.ads.size() > 0) {
				adView.handler.post(new AdShowRunnable(this));
			}
			adView.finishRequest();
		} catch (Exception ex) {
			Log.e("AdSample SDK", "Unhandled exception requesting a fresh ad.",
					ex);
			adView.finishRequest();
		}
	}
}
