/*
 * Reports Home and recent-apps presses by listening for the close-system-dialogs broadcast and
 * reading its reason extra. setListener must come before register, because setListener creates the
 * receiver; register and unregister do nothing while no receiver exists.
 */
package com.mellerex.efilm.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mellerex.util.Logger2;

/**
 * Home键监听
 * 
 */
public class HomeKeyWatcher {

	private Context context;
	private IntentFilter filter;
	private HomeKeyCallback listener;
	private CloseDialogReceiver receiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void register() {
		if (receiver != null)
			try {
				context.registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void setListener(HomeKeyCallback callback) {
		listener = callback;
		// Each call builds a new receiver, so unregister only removes the receiver from the latest
		// call.
		receiver = new CloseDialogReceiver();
	}

	public void unregister() {
		if (receiver != null)
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught and printed here.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	class CloseDialogReceiver extends BroadcastReceiver {
		final String SYSTEM_REASON = "reason";
		final String SYSTEM_HOME_KEY = "homekey"; 
		final String SYSTEM_RECENT_APPS = "recentapps";
		final String SYSTEM_ROOT_KEY = "globalactions";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					Logger2.error("hg", "action:" + action + ",reason:" + reason);

					if (listener != null) {
						// The reason "homekey" calls onHomeKey and "recentapps" calls
						// onRecentApps; other reasons, such as globalactions, are only logged.
						if (reason.equals(SYSTEM_HOME_KEY))
							listener.onHomeKey(); 
						else if (reason.equals(SYSTEM_RECENT_APPS))
							listener.onRecentApps();
					}

				}
			}
		}
	}

	public interface HomeKeyCallback {
		void onHomeKey(); 

		void onRecentApps();
	}

}
