/*
 * Applies pinch zoom for ShowSelectSeatActivity by multiplying the arcTool model's mScaleFactor by
 * each step's factor from Android's ScaleGestureDetector. The accumulated zoom stays within fixed
 * bounds.
 */
package com.mellerex.efilm.activity.show;

import android.view.ScaleGestureDetector;

final class SeatScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
	final ShowSelectSeatActivity activity;

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		// Scaling compounds across events: from 1.0, steps of 2.0 and 1.5 give 3.0, and a further
		// 2.5 would reach 7.5 before the next line clamps it to 6.0.
		this.activity.arcTool.mScaleFactor *= detector.getScaleFactor();
		// 缩放比例限制在 0.1 到 6.0 之间
		this.activity.arcTool.mScaleFactor = Math.max(0.1F, Math.min(this.activity.arcTool.mScaleFactor, 6.0F));
		// Returning true marks the event as handled, so the detector measures its next factor from
		// this span instead of accumulating movement.
		return true;
	}

	private SeatScaleListener(ShowSelectSeatActivity activity) {
		this.activity = activity;
	}

	SeatScaleListener(ShowSelectSeatActivity activity, byte unused) {
		this(activity);
	}
}
