/*
 * Loads the ad list on a background thread when it is empty, then posts an AdUpdateRunnable to the
 * view's handler so the ad is shown on that handler's thread. The requesting flag is cleared
 * through clearRequesting on both the normal and the exception path.
 */
package com.mellerex.ad;

import android.util.Log;

final class AdRefreshThread extends Thread {
    AdView adView;

    AdRefreshThread(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        try {
            // Holding emptyBytes makes the empty check and the load one step relative to
            // AdRotateRunnable and AdUpdateRunnable, which lock the same object.
            synchronized (adView.emptyBytes) {
                if (adView.adList == null || adView.adList.size() == 0) {
                    adView.adList = AdView.loadAds(adView);
                }
            }

            if (adView.adList != null && adView.adList.size() > 0) {
                // show ad
                adView.handler.post(new AdUpdateRunnable(this));
            }
            AdView.clearRequesting(adView, false);
        } catch (Exception unknownException) {
            // log and reset the requesting flag so later refreshes can still run
            Log.e("AdVendor SDK", "Unhandled exception requesting a fresh ad.", unknownException);
            AdView.clearRequesting(adView, false);
        }
    }
}
