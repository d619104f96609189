/*
 * Starts a rotation from 270 to 360 degrees on the secondary container, pivoting on the ad view's
 * current center.
 */
package com.mellerex.ad;

import android.view.animation.DecelerateInterpolator;

final class FlipAnimationRunnable implements Runnable {
    private AdView adView;

    public FlipAnimationRunnable(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        // The geometry is read again on each run. For example, a 320x50 view gives the center
        // (160, 25) and a depth of -128.
        final float centerX = adView.getWidth() / 2.0f;
        final float centerY = adView.getHeight() / 2.0f;
        final float depthZ = -0.4f * adView.getWidth();
        // The animation is built once, with a 100 ms duration, a decelerating curve and fillAfter
        // so the final pose is kept. Later runs only update the center and depth for the current
        // size.
        if (adView.flipAnimationAlt == null) {
            adView.flipAnimationAlt = new Rotate3dAnimation(270, 360, centerX, centerY, depthZ, false);
            adView.flipAnimationAlt.setDuration(100);
            adView.flipAnimationAlt.setFillAfter(true);
            adView.flipAnimationAlt.setInterpolator(new DecelerateInterpolator());
        } else {
            adView.flipAnimationAlt.setCenterAndDepth(centerX, centerY, depthZ);
        }
        adView.secondaryContainer.startAnimation(adView.flipAnimationAlt);
    }
}
