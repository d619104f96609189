/*
 * Handles UI messages for the film index screen: code 4 hides the progress bar and reloads from
 * cache, while code 5 sets the city label and then falls through to code 6's reload.
 */
package com.mellerex.efilm.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FilmIndexActivity$1 extends Handler {
	final FilmIndexActivity activity;

	FilmIndexActivity$1(FilmIndexActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			if (!activity.isFinishing()) {
				if (activity.progressBar != null && activity.progressBar.isShown()) {
					activity.progressBar.setVisibility(View.GONE);
				}
			}
			activity.refreshData();
			break;
		case 5:
			// msg.obj carries the formatted city name sent by the film-list callback.
			activity.cityText.setText(msg.obj.toString());
			// 继续刷新数据
		case 6:
			activity.refreshData();
			break;
		default:
			break;
		}
	}

}
