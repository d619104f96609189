package com.mellerex.ad;

import java.util.TimerTask;

/**
 * Timer step that moves to the next ad and posts its display to the handler. It does nothing while
 * unfocused or when rotation is off.
 */
final class AdRotationTask extends TimerTask {
    AdView adView;

    AdRotationTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        if (!adView.hasWindowFocus || adView.refreshIntervalMs <= 0) {
            /**
             * don't rotate ads.
             * no window focus, so leave the user alone
             * or the user doesnt want to cycle between a list of pictures
             */
            return;
        }

        // An empty list triggers a fresh request instead of a rotation.
        if (adView.adList == null || adView.adList.size() == 0) {
            // we don't have any ads yet, so get something
            adView.requestFreshAd();
            return;
        }

        // advance to the next ad, wrapping around at the end of the list
        int nextIndex = adView.currentIndex + 1;
        // Example: with 3 ads, index 2 becomes 3 and wraps back to 0.
        if (nextIndex >= adView.adList.size()) {
            nextIndex = 0;
        }
        adView.currentIndex = nextIndex;


        int adSlot = AdView.getBaseVisibility(adView);
        adView.handler.post(new AdRotateRunnable(this, adSlot));
    }
}
