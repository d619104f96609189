package com.mellerex.efilm.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * HomeWatcher's receiver: a system-dialogs close with reason "homekey" tells the watcher's listener.
 */
final class HomeReceiver extends BroadcastReceiver {

	private final HomeWatcher watcher;

	HomeReceiver(HomeWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason")) && watcher.listener != null) {
			watcher.listener.onHomePressed();
		}
	}
}
