/*
 * Turns raw touch events into drag callbacks by tracking the centroid of all pointers. An idle
 * ACTION_DOWN keeps a copy of the event as the reference, and the next move asks the listener
 * whether a gesture begins. While the gesture is active, each move measures the delta from the
 * reference centroid to the current one and offers it through onDragMove. UP or CANCEL ends the
 * drag and resets the state.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 拖影多点触控控制手势
 */
public class PanGestureHandler extends TouchHandler {

	public static interface DragListener {

		boolean onDragBegin(PanGestureHandler panGestureHandler);

		boolean onDragMove(PanGestureHandler panGestureHandler);

		void onDragEnd(PanGestureHandler panGestureHandler);

	}

	/**
	 * Begins every drag but never asks for the reference to be moved, so deltas stay measured from
	 * the original touch.
	 */
	public static class DefaultDragListener implements DragListener {

		@Override
		public void onDragEnd(PanGestureHandler panGestureHandler) {
		}

		@Override
		public boolean onDragMove(PanGestureHandler panGestureHandler) {
			return false;
		}

		@Override
		public boolean onDragBegin(PanGestureHandler panGestureHandler) {
			return true;
		}
	}

	/**
	 * Shared by every handler as the delta for events whose pointer count changed, so callers must
	 * not modify what getDelta returns.
	 */
	private static final PointF zeroOffset = new PointF();
	private PointF currentCenter;
	private PointF delta = new PointF();
	private final DragListener listener;
	private PointF previousCenter;
	private PointF totalOffset = new PointF();

	public PanGestureHandler(Context context, DragListener dragListener) {
		super(context);
		this.listener = dragListener;
	}

	private PointF computeCenter(MotionEvent event) {
		float x = 0.0f;
		float y = 0.0f;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// The centroid is the mean of the pointer positions, e.g. (100,200) and (300,400) give
		// (200,300).
		return new PointF(x / pointerCount, y / pointerCount);
	}

	@Override
	protected void onTouchIdle(int what, MotionEvent event) {
		switch (what) {
		case MotionEvent.ACTION_DOWN:
			reset();
			downEvent = MotionEvent.obtain(event);
			eventTimeDelta = 0;
			recordEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// This first move only decides whether a gesture starts and is not itself recorded.
			inGesture = this.listener.onDragBegin(this);
			break;
		default:
		}
	}

	public PointF getDelta() {
		return this.delta;
	}

	@Override
	protected void onTouchActive(int what, MotionEvent event) {
		switch (what) {
		case MotionEvent.ACTION_MOVE:
			recordEvent(event);
			// Moves count only while pressure stays above 0.67 of the down pressure, e.g. 0.5 /
			// 0.8 = 0.625 is skipped.
			if (currentPressure / downPressure > 0.67f) {
				// A true result makes this event the new reference, so the next delta is measured
				// from here.
				if (this.listener.onDragMove(this)) {
					downEvent.recycle();
					downEvent = MotionEvent.obtain(event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			this.listener.onDragEnd(this);
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			this.listener.onDragEnd(this);
			reset();
			break;
		default:
		}
	}

	@Override
	protected void recordEvent(MotionEvent event) {
		super.recordEvent(event);
		MotionEvent downEvent = this.downEvent;
		this.currentCenter = computeCenter(event);
		this.previousCenter = computeCenter(downEvent);
		// When a finger is added or lifted the centroid jumps, so that event reports a zero delta.
		if (downEvent.getPointerCount() != event.getPointerCount()) {
			this.delta = zeroOffset;
		} else {
			this.delta = new PointF(this.currentCenter.x - this.previousCenter.x, this.currentCenter.y - this.previousCenter.y);
		}
		totalOffset.x += delta.x;
		totalOffset.y += delta.y;
	}
}
