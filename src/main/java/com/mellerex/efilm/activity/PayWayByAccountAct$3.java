/*
 * Home-press listener that logs a debug line and then reports one analytics event chosen by the
 * activity's payWay, with a branch each for ways 1, 2 and 3; other values report nothing.
 */
package com.mellerex.efilm.activity;

import android.util.Log;

import com.mellerex.analytics.event.EventTracker;
import com.mellerex.efilm.home.HomePressListener;

final class PayWayByAccountAct$3 implements HomePressListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$3(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onHomePressed() {
		Log.d("", "");
		switch (this.activity.payWay) {
		case 1:
			EventTracker.onEvent("",
					"");
			break;
		case 2:
			EventTracker.onEvent("", "");
			break;
		case 3:
			EventTracker.onEvent("",
					"");
			break;
		default:
			break;
		}
	}
}
