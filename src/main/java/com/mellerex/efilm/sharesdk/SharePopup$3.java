package com.mellerex.efilm.sharesdk;

import android.view.MotionEvent;
import android.view.View;

final class SharePopup$3 implements View.OnTouchListener {
	final SharePopup popup;

	SharePopup$3(SharePopup sharePopup) {
		popup = sharePopup;
	}
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
