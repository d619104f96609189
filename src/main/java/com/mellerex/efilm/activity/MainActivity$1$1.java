/*
 * Main-thread Handler that finishes the pull-to-refresh: message 0 calls refreshComplete(0),
 * message 1 calls refreshComplete(1), and any other what value does nothing.
 */
package com.mellerex.efilm.activity;

import android.os.Handler;
import android.os.Message;

final class MainActivity$1$1 extends Handler {

	// final from parent MainActivity$1
	final MainActivity$1 parent;

	MainActivity$1$1(MainActivity$1 parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
			case 0:// a success
				parent.activity.refreshLayout.refreshComplete(0);
				break;

			case 1:// failed
				parent.activity.refreshLayout.refreshComplete(1);
				break;
		}
	}
}
