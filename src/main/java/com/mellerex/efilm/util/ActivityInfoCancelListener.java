/*
 * Attached by ActivityInfoCallback to its loading dialog, it calls cancel(true) on the same
 * ActivityInfoTask2 when the user cancels the dialog, for example with Back.
 */
package com.mellerex.efilm.util;

import android.content.DialogInterface;

import com.mellerex.efilm.task.ActivityInfoTask2;

final class ActivityInfoCancelListener implements DialogInterface.OnCancelListener {

	final ActivityInfoCallback outer;
	private final ActivityInfoTask2 task;

	ActivityInfoCancelListener(final ActivityInfoCallback activityInfoCallback, final ActivityInfoTask2 task) {
		outer = activityInfoCallback;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
