package com.mellerex.efilm.sharesdk;

import android.view.KeyEvent;
import android.view.View;

final class SharePopup$2 implements View.OnKeyListener {
	final SharePopup popup;

	SharePopup$2(SharePopup sharePopup) {
		popup = sharePopup;
	}
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popup.popupWindow.isShowing()) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
