/*
 * Refreshes PayByCouponActivity's payment whenever the popup window it is attached to is
 * dismissed.
 */
package com.mellerex.efilm.activity;

import android.widget.PopupWindow;

final class CouponPopupDismissListener implements PopupWindow.OnDismissListener {

	final PayByCouponActivity activity;

	private CouponPopupDismissListener(PayByCouponActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the activity is kept; the byte argument is not stored.
	 */
	CouponPopupDismissListener(PayByCouponActivity activity, byte tag) {
		this(activity);
	}

	@Override
	public void onDismiss() {
		activity.refreshPayment();
	}
}
