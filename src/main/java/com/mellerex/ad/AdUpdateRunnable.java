package com.mellerex.ad;

import android.view.View;

/**
 * Runs on the handler thread after a refresh found ads. It shows the view, notifies the listener,
 * then displays the current ad.
 */
final class AdUpdateRunnable implements Runnable {
    private AdRefreshThread refreshThread;

    AdUpdateRunnable(AdRefreshThread refreshThread) {
        this.refreshThread = refreshThread;
    }

    @Override
    public final void run() {
        refreshThread.adView.setVisibility(View.VISIBLE);
        if (refreshThread.adView.adLoadedListener != null) {
            refreshThread.adView.adLoadedListener.onAdLoaded(true);
        }

        synchronized (refreshThread.adView.emptyBytes) {
            // Having no primary container yet marks this as the first ad shown.
            boolean firstLoad = refreshThread.adView.primaryContainer == null;
            int adSlot = AdView.getAdSlot(refreshThread.adView);

            //show image
            AdView.prepareAd(refreshThread.adView, refreshThread.adView.currentIndex);
            AdView.showAd(refreshThread.adView, adSlot, firstLoad);
        }
    }
}
