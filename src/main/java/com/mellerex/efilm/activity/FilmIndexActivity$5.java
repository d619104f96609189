/*
 * Handles taps on the advert gallery. It first cancels any ActivityInfoTask from an earlier tap
 * that is not already cancelled, then passes the tapped Advert to onAdvertClick.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.model.Advert;

final class FilmIndexActivity$5 implements AdapterView.OnItemClickListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$5(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		if (activity.activityTask != null && !activity.activityTask.isCancelled()) {
			activity.activityTask.cancel(true);
		}
		Advert ad = (Advert) parent.getAdapter().getItem(position);
		activity.onAdvertClick(ad);
	}

}
