/*
 * Close-button handler: hides the ad view with GONE so it takes no layout space, stops refreshing
 * through stopRefreshing, and redraws.
 */
package com.mellerex.ad;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private AdView adView;

    CloseClickListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view) {
        adView.setVisibility(View.GONE);
        AdView.stopRefreshing(adView, false);
        adView.invalidate();
    }
}
