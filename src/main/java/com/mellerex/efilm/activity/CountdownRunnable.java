/*
 * Runs a one-second countdown on a worker thread for whichever of the two activities built it, and
 * reports each tick to that activity's Handler. The constructor raises the activity's running flag
 * and starts at 60. `run` keeps sending the current count while that flag stays true, so the
 * activity can also stop it early by clearing the flag. When the loop ends, a final message with
 * -1 is always sent.
 */
package com.mellerex.efilm.activity;

import android.os.Message;

final class CountdownRunnable implements Runnable {
	private GetVerifyCodeActivity activity;
	private OrderConfirmActivity orderActivity;
	int count;

	/**
	 * Raising `active` here, before the thread starts, matters: `run` checks the flag first and
	 * would exit at once if it were still false.
	 */
	public CountdownRunnable(GetVerifyCodeActivity activty) {
		activity = activty;
		activty.active = true;
		count = 60;
	}

	public CountdownRunnable(OrderConfirmActivity orderConfirmActivity) {
		this.orderActivity = orderConfirmActivity;
		orderConfirmActivity.counting = true;
		count = 60;
	}

	@Override
	public final void run() {
		// Only one of `activity` and `orderActivity` is ever set, depending on which constructor
		// ran. This check picks the right pair of flag and handler.
		if (orderActivity != null) {
			runForOrder();
			return;
		}
		while (activity.active) {
			Message msg = new Message();
			msg.arg1 = count;
			activity.timerHandler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Worked run: the counts 60, 59, …, 0 are sent, which is 61 messages. After the sleep
			// that follows 0, the count becomes -1, the flag is cleared, and the loop ends.
			count--;
			if (count < 0) {
				activity.active = false;
			}
		}
		// The -1 is sent however the loop ended, whether the count ran out or another thread
		// cleared `active`. The handler can treat it as the finished signal.
		Message msg1 = new Message();
		msg1.arg1 = -1;
		activity.timerHandler.sendMessage(msg1);
	}

	/** The same countdown for OrderConfirmActivity's counting flag and countdownHandler. */
	private void runForOrder() {
		Message msg = null;
		while (orderActivity.counting) {
			msg = new Message();
			msg.arg1 = count;
			orderActivity.countdownHandler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			count = count - 1;
			if (count < 0) {
				orderActivity.counting = false;
			}
		}
		msg = new Message();
		msg.arg1 = -1;
		orderActivity.countdownHandler.sendMessage(msg);
	}
}
