/*
 * Moves rotateIcon onto greyIcon: it reads both views' screen positions and runs a 200 ms
 * accelerating translation by their difference, kept at its end, reporting to
 * rotateAnimationListener.
 */
package com.mellerex.efilm.activity;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class MainActivity$4 implements Runnable {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$4(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int rotateIconLocation[] = new int[2];
		activity.rotateIcon.getLocationOnScreen(rotateIconLocation);
		int rotateIconX = rotateIconLocation[0];
		int rotateIconY = rotateIconLocation[1];
		int greyIconLocation[] = new int[2];
		activity.greyIcon.getLocationOnScreen(greyIconLocation);
		int greyIconX = greyIconLocation[0];
		int greyIconY = greyIconLocation[1];
		// Offsets are relative to the icon's own start; rotateIcon at (100, 400) and greyIcon at
		// (40, 80) give deltas of -60 and -320.
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, greyIconX - rotateIconX,
																	   0.0F, greyIconY - rotateIconY);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		translateAnimation.setDuration(200L);
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(activity.rotateAnimationListener);
		activity.rotateIcon.startAnimation(translateAnimation);
	}
}
