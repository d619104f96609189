/*
 * Confirm-dialog listener created by PayWayByAccountAct$5 after some failed payments; menu type 1
 * sets the application's closeOrderFlow flag, returns RESULT_OK (-1) and finishes the activity.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class PayWayByAccountAct$5$1 implements OnMenuClickListener {

	final PayWayByAccountAct$5 owner;

	PayWayByAccountAct$5$1(PayWayByAccountAct$5 obj) {
		this.owner = obj;
	}

	@Override
	public final void onMenuClick(AlertDialog2 dialog, int menuType) {
		switch (menuType) {
		case 1:
			owner.activity.app.closeOrderFlow = true;
			owner.activity.setResult(-1);
			owner.activity.finish();
			break;
		default:
			break;
		}
	}
}
