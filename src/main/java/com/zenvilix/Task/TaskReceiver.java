package com.zenvilix.Task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The network receiver a task unregisters when it stops; no task registers one.
 */
public final class TaskReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
