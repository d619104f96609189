/*
 * Menu listener that, on menu type 1, reports an analytics event for pay way 1 or 3 and then goes
 * on with payment; other menu types are ignored.
 */
package com.mellerex.efilm.activity;

import com.mellerex.analytics.event.EventTracker;
import com.mellerex.efilm.task.MemberIfExceptionTask;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class PayWayByAccountAct$6 implements OnMenuClickListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$6(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onMenuClick(AlertDialog2 dialog, int menuType) {
		switch (menuType) {
		case 1:
			switch (activity.payWay) {
			case 1:
				EventTracker
						.onEvent("",
								"");
				break;
			case 3:
				EventTracker
						.onEvent("",
								"");
				break;
			default:
				break;
			}
			// Pay way 1 first runs a new MemberIfExceptionTask, whose listener
			// PayWayByAccountAct$4 decides between asking for a code and paying; other ways call
			// startPay directly.
			if (activity.payWay == 1) {
				activity.accountCheckTask = new MemberIfExceptionTask(
						activity.activity);

				activity.accountCheckTask
						.setListener(new PayWayByAccountAct$4(
								activity));

				activity.accountCheckTask.execute();
			} else {
				activity.startPay();
			}
			break;
		default:
			break;
		}
	}
}
