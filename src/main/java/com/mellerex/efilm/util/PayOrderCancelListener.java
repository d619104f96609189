/*
 * Attached by PayOrderCallback to the loading dialog. Cancelling the dialog calls cancel(true) on
 * the GoodsOrderInfosTask that fetches the order.
 */
package com.mellerex.efilm.util;

import android.content.DialogInterface;

import com.mellerex.efilm.task.GoodsOrderInfosTask;

final class PayOrderCancelListener implements DialogInterface.OnCancelListener {

	final PayOrderCallback outer;
	private final GoodsOrderInfosTask task;

	PayOrderCancelListener(final PayOrderCallback payOrderCallback, final GoodsOrderInfosTask task) {
		outer = payOrderCallback;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
