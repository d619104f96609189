package com.mellerex.ad;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	private AdView adView;

	AnimationEndListener(AdView adView) {
		this.adView = adView;
	}

	// Once this animation ends, start the second half of the flip.
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posted rather than run inline, so the second half starts after this callback returns.
		adView.post(new FlipAnimationRunnable(adView));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
