/*
 * Hides the container's image view and shows and adds its overlay view, each step only when that
 * view is non-null.
 */
package com.mellerex.ad;

import android.view.View;

final class ViewSwapThread extends Thread {
	private AdContainerView owner;

	ViewSwapThread(AdContainerView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		if (this.owner.imageView != null) {
			this.owner.imageView.setVisibility(View.INVISIBLE);
		}
		if (this.owner.overlayView != null) {
			this.owner.overlayView.setVisibility(View.VISIBLE);
			this.owner.addView(this.owner.overlayView);
		}
	}
}
