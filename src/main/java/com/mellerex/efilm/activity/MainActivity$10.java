/*
 * Carousel tick: while the gallery is paused it only reschedules; otherwise it advances the
 * gallery selection one step, wrapping at the end, and reschedules.
 */
package com.mellerex.efilm.activity;

import android.os.Handler;
import android.os.Message;

final class MainActivity$10 extends Handler {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$10(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.adGallery.isPaused) {
			activity.scheduleCarousel();
			return;
		}
		int count = activity.adGallery.getCount();
		// With one or no items it returns without rescheduling, so the ticks stop here.
		if (count <= 1) {
			return;
		}
		int index = activity.adGallery.getSelectedItemPosition();
		// With count 5, index 4 wraps to 0 and index 2 becomes 3.
		if (index >= count - 1)
			index = 0;
		else
			index++;
		activity.adGallery.setSelection(index, true);
		activity.scheduleCarousel();
	}
}
