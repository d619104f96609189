/*
 * Cancels the activity's pending share-info task when the dialog is cancelled, so dismissing it
 * stops that work.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class MoreActivity$8 implements DialogInterface.OnCancelListener {
	final MoreActivity activity;

	MoreActivity$8(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Skips a null or already-cancelled task.
		if (activity.shareInfoTask != null && !activity.shareInfoTask.isCancelled()) {
			activity.shareInfoTask.cancel(true);
		}

	}

}
