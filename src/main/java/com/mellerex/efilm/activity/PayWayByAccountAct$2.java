/*
 * Menu listener for a dialog shown by PayWayByAccountAct: menu type 1 finishes the activity held
 * in the outer activity's activity field, and any other type does nothing.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class PayWayByAccountAct$2 implements OnMenuClickListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$2(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onMenuClick(AlertDialog2 dialog, int menuType) {
		switch (menuType) {
		case 1:
			this.activity.activity.finish();
			break;
		default:
			break;
		}
	}
}
