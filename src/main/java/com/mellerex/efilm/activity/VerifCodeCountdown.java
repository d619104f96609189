package com.mellerex.efilm.activity;

import android.os.Message;

/**
 * The resend countdown of CoinTransConfirmAct: sends 60, 59, ... 0 to its countdownHandler one
 * second apart, then -1. Clearing isActive (onStop) ends it early; -1 still follows.
 */
final class VerifCodeCountdown implements Runnable {
	private final CoinTransConfirmAct activity;
	private int seconds = 60;

	VerifCodeCountdown(CoinTransConfirmAct activity) {
		this.activity = activity;
		activity.isActive = true;
	}

	@Override
	public void run() {
		while (activity.isActive) {
			Message msg = new Message();
			msg.arg1 = seconds;
			activity.countdownHandler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			seconds--;
			if (seconds < 0) {
				activity.isActive = false;
			}
		}
		Message msg = new Message();
		msg.arg1 = -1;
		activity.countdownHandler.sendMessage(msg);
	}
}
