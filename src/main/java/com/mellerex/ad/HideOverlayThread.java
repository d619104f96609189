/*
 * Reverses ShowOverlayThread. It hides and detaches the overlay, resets the image matrix to
 * identity, shows the image again and then clears the container's overlay-shown flag. Each view is
 * touched only when it is non-null.
 */
package com.mellerex.ad;

import android.graphics.Matrix;
import android.view.View;

final class HideOverlayThread extends Thread {
    private AdContainerView container;

    HideOverlayThread(AdContainerView container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.overlayView != null) {
            container.overlayView.setVisibility(View.INVISIBLE);
            container.removeView(container.overlayView);
        }
        if (container.imageView != null) {
            container.imageView.setImageMatrix(new Matrix());
            container.imageView.setVisibility(View.VISIBLE);
        }
        AdContainerView.setOverlayShown(container, false);
    }
}
