/*
 * Listens for refresh_data broadcasts for the film list. On that action it logs receipt and, only
 * while app.filmsTabOpened is true, switches efilmApp.isVibrateEnabled off; every other action is
 * ignored.
 */
package com.mellerex.efilm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class FlimListActivity$4 extends BroadcastReceiver {
	final FlimListActivity activity;

	FlimListActivity$4(FlimListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("refresh_data")) {
			Log.d(FlimListActivity.TAG, "film list has receiver REFRESH_DATA");
			if (activity.app.filmsTabOpened) {
				if (activity.efilmApp.isVibrateEnabled) {
					activity.efilmApp.isVibrateEnabled = false;
				}
			}
		}
	}
}
