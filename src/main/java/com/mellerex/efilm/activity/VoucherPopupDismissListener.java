/*
 * Refreshes PayByVoucherActivity's payment state whenever the popup window it is attached to is
 * dismissed.
 */
package com.mellerex.efilm.activity;

import android.widget.PopupWindow;

final class VoucherPopupDismissListener implements PopupWindow.OnDismissListener {

	final PayByVoucherActivity activity;

	private VoucherPopupDismissListener(PayByVoucherActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the activity is kept; the byte argument is not stored.
	 */
	VoucherPopupDismissListener(PayByVoucherActivity activity, byte tag) {
		this(activity);
	}

	@Override
	public void onDismiss() {
		activity.refreshPaymentState();
	}
}
