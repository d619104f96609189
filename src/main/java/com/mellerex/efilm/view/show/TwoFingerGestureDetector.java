/*
 * Tracks the centroid of all touch points and reports how far it has moved from a stored reference
 * event. A down event stores the reference, and the first move activates the detector. Later moves
 * recompute delta and add it to a running total. When pressure stays above 0.67 of the reference
 * pressure and the listener agrees, the latest event becomes the new reference. Up or cancel
 * resets the detector.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 手势移动处理类，计算触点中心的位移.
 * 
 */
public final class TwoFingerGestureDetector extends BaseGestureDetector {
	private final ScaleListener listener;
	/**
	 * Shared zero vector returned as delta when the pointer counts differ.
	 */
	private static final PointF ZERO_POINT = new PointF();

	private PointF previousCentroid, currentCentroid;
	private PointF delta = new PointF();
	private PointF totalTranslation = new PointF();

	public TwoFingerGestureDetector(Context context, ScaleListener listener) {
		super(context);
		this.listener = listener;
	}

	private static PointF computeCentroid(MotionEvent event) {
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}

		// Mean of the pointer positions; for example, (0,0) and (100,50) give (50,25).
		return new PointF(x / count, y / count);
	}

	@Override
	protected final void handleStart(int action, MotionEvent event) {

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			reset();
			downEvent = MotionEvent.obtain(event);
			timeDelta = 0;
			updateEvents(event);
			break;
		case MotionEvent.ACTION_MOVE:
			isActive = true;
			break;
		}
	}

	public final PointF getDelta() {
		return delta;
	}

	@Override
	protected final void handleMove(int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;

		case MotionEvent.ACTION_MOVE:
			updateEvents(event);

			// Pressure 0.4 against a reference pressure of 0.5 gives a ratio of 0.8, which
			// qualifies.
			if (currentPressure / downPressure > 0.67f) {
				if (listener.shouldScale(this)) {
					downEvent.recycle();
					downEvent = MotionEvent.obtain(event);
				}
			}
			break;
		}
	}

	@Override
	protected final void updateEvents(MotionEvent event) {
		super.updateEvents(event);

		MotionEvent prev = downEvent;
		currentCentroid = computeCentroid(event);
		previousCentroid = computeCentroid(prev);
		// A changed pointer count would make the centroid jump, so delta is zeroed instead.
		boolean reset = prev.getPointerCount() != event.getPointerCount();
		delta = reset ? ZERO_POINT : new PointF(currentCentroid.x - previousCentroid.x, currentCentroid.y
				- previousCentroid.y);
		totalTranslation.x += delta.x;
		totalTranslation.y += delta.y;
	}
}
