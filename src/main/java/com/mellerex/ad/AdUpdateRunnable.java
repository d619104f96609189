/*
 * Displays a freshly loaded ad: makes the view visible, reports success to the optional
 * adLoadedListener, then, under the emptyBytes lock, draws the ad at currentIndex and animates it.
 */
package com.mellerex.ad;

import android.view.View;

final class AdUpdateRunnable implements Runnable {
    private AdRefreshThread refreshThread;

    AdUpdateRunnable(AdRefreshThread refreshThread) {
        this.refreshThread = refreshThread;
    }

    @Override
    public final void run() {
        refreshThread.adView.setVisibility(View.VISIBLE);
        if (refreshThread.adView.adLoadedListener != null) {
            refreshThread.adView.adLoadedListener.onResult(true);
        }

        synchronized (refreshThread.adView.emptyBytes) {
            // firstLoad is read before showAds runs, so it reflects the state from before this
            // display, and animateAds receives that earlier state.
            boolean firstLoad = refreshThread.adView.primaryContainer == null;
            int adSlot = AdView.getBaseVisibility(refreshThread.adView);

            //show image
            AdView.showAds(refreshThread.adView, refreshThread.adView.currentIndex);
            AdView.animateAds(refreshThread.adView, adSlot, firstLoad);
        }
    }
}
