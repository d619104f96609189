/*
 * ScaleListener that always declines, so a move never replaces the detector's reference event.
 */
package com.mellerex.efilm.view.show;

public class DefaultScaleListener implements ScaleListener {

	@Override
	public boolean shouldScale(TwoFingerGestureDetector detector) {
		return false;
	}

}
