/*
 * Runnable posted by uploadPushInfo with a two-second delay. It passes the UpdateInfo captured at
 * posting time to PushManager.updateInfo.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import com.mellerex.push.PushManager;
import com.mellerex.push.model.UpdateInfo;

final class UpdatePushInfoTask implements Runnable {
	private final Context context;
	private final UpdateInfo updateInfo;

	UpdatePushInfoTask(final Context context, final UpdateInfo updateInfo) {
		this.context = context;
		this.updateInfo = updateInfo;
	}

	@Override
	public final void run() {
		PushManager.updateInfo(context, updateInfo);
	}
}
