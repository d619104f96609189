/*
 * Asked by TwoFingerGestureDetector on moves whether to adopt the current event as its reference.
 */
package com.mellerex.efilm.view.show;

public interface ScaleListener {
	/**
	 * 是否缩放
	 */
	public boolean shouldScale(TwoFingerGestureDetector detector);
}
