package com.mellerex.ad;

import android.view.View;

final class ViewSwapThread extends Thread {
	private AdViewCore owner;

	ViewSwapThread(AdViewCore owner) {
		this.owner = owner;
	}

	/**
	 * Hides the previous view before adding the next one as visible; a null view on either side is
	 * skipped.
	 */
	@Override
	public final void run() {

		if (this.owner.previousView != null) {
			this.owner.previousView.setVisibility(View.INVISIBLE);
		}
		if (this.owner.nextView != null) {
			this.owner.nextView.setVisibility(View.VISIBLE);
			this.owner.addView(this.owner.nextView);
		}
	}
}
