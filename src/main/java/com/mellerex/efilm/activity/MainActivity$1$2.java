/*
 * Background Runnable that polls ajaxStatus every 300 ms until all loads are done, then sends 0 to
 * the handler if all succeeded or 1 otherwise, and exits.
 */
package com.mellerex.efilm.activity;

import android.os.Handler;

final class MainActivity$1$2 implements Runnable {

	// final from parent MainActivity$1
	final MainActivity$1 parent;

	MainActivity$1$2(MainActivity$1 parent, Handler handler) {
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	public final void run() {
		for (;;) {
			try {
				// wait until every load has reported its state
				while (!parent.activity.ajaxStatus.isAllDone()) {
					Thread.sleep(300);
				}

				boolean success = parent.activity.ajaxStatus.isAllSuccess();
				if (success)
					handler.sendEmptyMessage(0);
				else
					handler.sendEmptyMessage(1);
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private final Handler handler;
}
