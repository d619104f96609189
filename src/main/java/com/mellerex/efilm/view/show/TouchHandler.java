/*
 * Base for gesture handlers, splitting a touch stream into idle and active phases. handleTouch
 * masks the action and sends it to onTouchIdle until a subclass sets inGesture, then to
 * onTouchActive. It keeps copies of the down event and the latest event, their pressures and the
 * time between them. reset recycles both copies.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 手势工具类
 */
public abstract class TouchHandler {

	protected float currentPressure;
	protected float downPressure;
	protected MotionEvent downEvent;
	protected long eventTimeDelta;
	protected boolean inGesture;
	protected MotionEvent lastEvent;
	protected final Context context;

	public TouchHandler(Context context) {
		this.context = context;
	}

	protected void reset() {
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
		if (lastEvent != null) {
			lastEvent.recycle();
			lastEvent = null;
		}
		inGesture = false;
	}

	protected abstract void onTouchIdle(int what, MotionEvent event);

	public boolean handleTouch(MotionEvent event) {
		int type = event.getAction() & MotionEvent.ACTION_MASK;
		if (!inGesture) {
			onTouchIdle(type, event);
		} else {
			onTouchActive(type, event);
		}
		// Every event is reported as consumed.
		return true;
	}

	protected abstract void onTouchActive(int what, MotionEvent event);

	protected void recordEvent(MotionEvent event) {
		// recordEvent needs downEvent set, so it must follow an ACTION_DOWN in the subclass.
		MotionEvent downEvent = this.downEvent;
		if (lastEvent != null) {
			lastEvent.recycle();
			lastEvent = null;
		}
		// A copy is kept because the framework may reuse the passed event after dispatch.
		lastEvent = MotionEvent.obtain(event);
		eventTimeDelta = event.getEventTime() - downEvent.getEventTime();
		currentPressure = event.getPressure(event.getActionIndex());
		downPressure = downEvent.getPressure(downEvent.getActionIndex());
	}
}
