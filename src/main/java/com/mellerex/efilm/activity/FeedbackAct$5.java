/*
 * When a dialog is cancelled, cancels the owning activity's submit task, passing true to cancel.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class FeedbackAct$5 implements DialogInterface.OnCancelListener {
	
	final FeedbackAct feedback;
	
	FeedbackAct$5(FeedbackAct feedback) {
		this.feedback = feedback;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		// A null or already cancelled task is left alone.
		if (feedback.submitTask != null && !feedback.submitTask.isCancelled()) {
			feedback.submitTask.cancel(true);
		}
	}
}
