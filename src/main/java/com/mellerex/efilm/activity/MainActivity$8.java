/*
 * Drives the icon animation through three states, advanced each time an animation using this
 * listener ends: IDLE starts the rotation, ROTATING schedules the move onto the grey icon after
 * 500 ms, and DONE shows the grey icon, hides animLayout and returns to IDLE.
 */
package com.mellerex.efilm.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.mellerex.efilm.R;

final class MainActivity$8 implements Animation.AnimationListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$8(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (activity.animState == activity.ANIM_IDLE) {
			activity.rotateAnimation = (AnimationSet) AnimationUtils.loadAnimation(activity.activity, R.anim.rotate);
			activity.rotateIcon.setAnimation(activity.rotateAnimation);
			activity.animState = activity.ANIM_ROTATING;
			// The listener is attached again so the end of the rotation comes back here in the
			// ROTATING state.
			activity.rotateAnimation.setAnimationListener(activity.rotateAnimationListener);
			activity.rotateAnimation.start();
		} else if (activity.animState == activity.ANIM_ROTATING) {
			activity.animState = activity.ANIM_DONE;
			// A no-argument Handler binds to the calling thread's Looper, so the move runs on that
			// same thread.
			Handler handler = new Handler();
			handler.postDelayed(new MainActivity$4(activity), 500L);
		} else if (activity.animState == activity.ANIM_DONE) {
			activity.animState = activity.ANIM_IDLE;
			activity.greyIcon.setVisibility(View.VISIBLE);
			activity.animLayout.setVisibility(View.GONE);
		}
	}
}
