/*
 * Swaps the image for the overlay: hides the image view, then makes the overlay visible and adds
 * it to the container. Null views are skipped.
 */
package com.mellerex.ad;

import android.view.View;

final class ShowOverlayThread extends Thread {
    private AdContainerView container;

    ShowOverlayThread(AdContainerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.imageView != null) {
            container.imageView.setVisibility(View.INVISIBLE);
        }
        if (container.overlayView != null) {
            container.overlayView.setVisibility(View.VISIBLE);
            container.addView(container.overlayView);
        }
    }
}
