/*
 * Stops the owning activity's transfer task when its dialog is cancelled.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class TransferCancelListener implements DialogInterface.OnCancelListener {
	final CoinsGetToOtherAct activity;

	TransferCancelListener(CoinsGetToOtherAct coinstogetOutAct) {
		activity = coinstogetOutAct;
	}

	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		// Skips when no task has started or it is already cancelled; cancel(true) also interrupts
		// a running task.
		if (activity.transferTask != null && !activity.transferTask.isCancelled()) {
			activity.transferTask.cancel(true);
		}
	}
}
