/*
 * Cancels a BuyLevelOrderAct's running order placement when the dialog it listens to is cancelled.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class OrderCancelListener implements DialogInterface.OnCancelListener {
	final BuyLevelOrderAct activity;

	OrderCancelListener(BuyLevelOrderAct activity){
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Skips a missing or already-cancelled task; cancel(true) may interrupt it.
		if (activity.placeOrderTask != null && 
				!activity.placeOrderTask.isCancelled()) {
			activity.placeOrderTask.cancel(true);
		}
	}
}
