/*
 * Handles two-finger drags for ShowSelectArcActivity by adding each step's detector delta to the
 * focus point held in the activity's seatTool model. Code that reads that model's mFocusX and
 * mFocusY then sees the pan offset. It also records in eatClick whether the latest step moved more
 * than one unit.
 */
package com.mellerex.efilm.activity.show;

import android.graphics.PointF;

import com.mellerex.efilm.model.show.ShowSelectArcToolModel;
import com.mellerex.efilm.view.show.DefaultScaleListener;
import com.mellerex.efilm.view.show.TwoFingerGestureDetector;

final class ArcGestureHandler extends DefaultScaleListener {
	final ShowSelectArcActivity activity;

	@Override
	public final boolean shouldScale(TwoFingerGestureDetector detector) {
		PointF delta = detector.getDelta();
		// eatClick is true only when delta.x or delta.y is greater than 1.0: a delta of (2, 0)
		// sets it true and (0.5, -3) sets it false. Each call overwrites it, so it reflects the
		// latest step only.
		this.activity.seatTool.eatClick = ((delta.x > 1.0F) || (delta.y > 1.0F));

		// The focus accumulates across calls: from (10, 10), deltas (3, -2) then (1, 4) leave
		// mFocusX at 14 and mFocusY at 12.
		this.activity.seatTool.mFocusX = (this.activity.seatTool.mFocusX + delta.x);

		ShowSelectArcToolModel tool = this.activity.seatTool;
		tool.mFocusY = (tool.mFocusY + delta.y);
		return true;
	}

	private ArcGestureHandler(ShowSelectArcActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	ArcGestureHandler(ShowSelectArcActivity activity, byte unused) {
		this(activity);
	}
}
