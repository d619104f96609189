package com.mellerex.efilm.activity;

import android.os.Message;

final class CountdownRunnable implements Runnable {

	final OrderConfirmActivity activity;
	int remainingSeconds;

	public CountdownRunnable(OrderConfirmActivity orderConfirmActivity) {
		this.activity = orderConfirmActivity;
		orderConfirmActivity.counting = true;
		remainingSeconds = 60;
	}

	@Override
	public void run() {
		Message msg = null;
		while (activity.counting) {
			msg = new Message();
			msg.arg1 = remainingSeconds;
			activity.countdownHandler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			remainingSeconds = remainingSeconds - 1;
			if (remainingSeconds < 0) {
				activity.counting = false;
			}
		}
		msg = new Message();
		msg.arg1 = -1;
		activity.countdownHandler.sendMessage(msg);
	}
}
