/*
 * Routes touch events to subclass hooks: until a gesture is active, onTouchEvent passes each
 * masked action to handleStart, and afterwards to handleMove. The detector holds copies of the
 * down event and the latest event. updateEvents derives elapsed time and pressures from these two
 * copies, so downEvent must be set before it runs.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 手势操作基类.
 * 
 */
public abstract class BaseGestureDetector {
	protected final Context context;
	protected boolean isActive;

	protected MotionEvent currentEvent;
	protected MotionEvent downEvent;
	protected float currentPressure;
	protected float downPressure;

	protected long timeDelta;

	public BaseGestureDetector(Context context) {
		this.context = context;
	}

	/**
	 * Recycles any held event copies and marks the gesture inactive; a field that is already null
	 * is left alone.
	 */
	protected final void reset() {
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		isActive = false;
	}

	protected abstract void handleStart(int action, MotionEvent event);

	public final boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so secondary pointer down and up events reduce to
		// their base action codes.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (!isActive) {
			handleStart(action, event);
		} else {
			handleMove(action, event);
		}

		return true;
	}

	protected abstract void handleMove(int action, MotionEvent event);

	protected void updateEvents(MotionEvent event) {
		MotionEvent prev = downEvent;

		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		currentEvent = MotionEvent.obtain(event);
		timeDelta = event.getEventTime() - prev.getEventTime();
		currentPressure = event.getPressure(event.getActionIndex());
		downPressure = prev.getPressure(prev.getActionIndex());
	}
}
