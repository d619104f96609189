/*
 * Stops the frame animation on the iv_cup view inside the given item view; that view's background
 * must be an AnimationDrawable or the cast throws ClassCastException.
 */
package com.mellerex.efilm.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.mellerex.efilm.R;

final class ShowCupStopRunnable implements Runnable {
	final GalleryAdapter adapter;
	private final View cupView;

	ShowCupStopRunnable(GalleryAdapter adapter2, View cupView) {
		adapter = adapter2;
		this.cupView = cupView;
	}

	@Override
	public void run() {
		((AnimationDrawable) cupView.findViewById(R.id.iv_cup).getBackground()).stop();
	}
}
