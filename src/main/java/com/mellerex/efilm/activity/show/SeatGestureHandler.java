/*
 * Handles two-finger drags for ShowSelectSeatActivity by adding each step's detector delta to the
 * focus point held in the activity's arcTool model. Code that reads that model's mFocusX and
 * mFocusY then sees the pan offset. It also records in eatClick whether the latest step moved more
 * than one unit.
 */
package com.mellerex.efilm.activity.show;

import android.graphics.PointF;

import com.mellerex.efilm.model.show.ShowSelectArcToolModel;
import com.mellerex.efilm.view.show.DefaultScaleListener;
import com.mellerex.efilm.view.show.TwoFingerGestureDetector;

final class SeatGestureHandler extends DefaultScaleListener {
	final ShowSelectSeatActivity activity;

	@Override
	public final boolean shouldScale(TwoFingerGestureDetector detector) {
		PointF delta = detector.getDelta();
		// eatClick is true only when delta.x or delta.y is greater than 1.0: (2, 0) gives true and
		// (0.5, -3) gives false. Each call overwrites it, so it reflects the latest step only.
		this.activity.arcTool.eatClick = ((delta.x > 1.0F) || (delta.y > 1.0F));

		// The focus accumulates across calls: from (0, 0), deltas (4, 1) then (-2, 3) leave
		// mFocusX at 2 and mFocusY at 4.
		this.activity.arcTool.mFocusX = (this.activity.arcTool.mFocusX + delta.x);

		ShowSelectArcToolModel tool = this.activity.arcTool;
		tool.mFocusY = (tool.mFocusY + delta.y);
		return true;
	}

	private SeatGestureHandler(ShowSelectSeatActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	SeatGestureHandler(ShowSelectSeatActivity activity, byte unused) {
		this(activity);
	}
}
