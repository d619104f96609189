package com.mellerex.efilm.sharesdk;

import android.view.View;

final class SharePopup$4 implements View.OnClickListener {
	final SharePopup popup;

	SharePopup$4(SharePopup sharePopup) {
		popup = sharePopup;
	}
	public final void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
