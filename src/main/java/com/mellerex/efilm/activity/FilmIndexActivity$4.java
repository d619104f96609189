/*
 * Advances the advert gallery one item and queues the next switch; with three ads, position 2
 * wraps to 0. With one ad or none, no switch is queued and rotation stops.
 */
package com.mellerex.efilm.activity;

import android.os.Handler;
import android.os.Message;

final class FilmIndexActivity$4 extends Handler {
	final FilmIndexActivity activity;

	FilmIndexActivity$4(FilmIndexActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int count = activity.adGallery.getCount();
		if (count > 1) {
			int position = activity.adGallery.getSelectedItemPosition();
			if (position >= count - 1) {
				position = 0;
			} else {
				position++;
			}
			activity.adGallery.setSelection(position, true);
			activity.scheduleAdSwitch();
		}
	};
}
