/*
 * Cancel listener on the shared loading dialog that cancels accountCheckTask and payTask, each
 * only if it exists and is not already cancelled; their onPostExecute handlers then see
 * isCancelled and skip their results.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class PayWayByAccountAct$8 implements DialogInterface.OnCancelListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$8(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.accountCheckTask != null && !activity.accountCheckTask.isCancelled()) {
			activity.accountCheckTask.cancel(true);
		}
		if (activity.payTask != null && !activity.payTask.isCancelled()) {
			activity.payTask.cancel(true);
		}
	}
}
