package com.mellerex.efilm.util;

import android.content.DialogInterface;

import com.mellerex.efilm.task.ActivityInfoTask;

final class ActivityInfoCancelListener implements DialogInterface.OnCancelListener {

	final ActivityInfoCallback outer;
	private final ActivityInfoTask task;

	ActivityInfoCancelListener(final ActivityInfoCallback activityInfoCallback, final ActivityInfoTask task) {
		outer = activityInfoCallback;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
