/*
 * Chains a flip: when an animation ends, a FlipAnimationRunnable is posted to the ad view's
 * message queue to start the follow-on rotation. Start and repeat events are ignored.
 */
package com.mellerex.ad;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
    private AdView adView;

    FlipAnimationListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        adView.post(new FlipAnimationRunnable(adView));
    }
}
