package com.zenvilix.Task;

import android.content.Context;

/**
 * Rates a task's score values 1..5 (higher is better). For RSRP the score is dBm.
 */
public final class SignalScorer {
	private static SignalScorer instance;

	public static synchronized SignalScorer getInstance(Context context) {
		if (instance == null) {
			instance = new SignalScorer();
		}
		return instance;
	}

	private static int rate(double value, double[] bounds) {
		int level = 1;
		while (level <= bounds.length && value >= bounds[level - 1]) {
			level++;
		}
		return level;
	}

	public int rateRsrp(double rsrp) {
		return rate(rsrp, new double[] { -115, -105, -95, -85 });
	}

	public int rateRx3g(double value) {
		return rate(value, new double[] { -100, -90, -80, -70 });
	}

	public int rateRx2g(double value) {
		return rate(value, new double[] { -100, -90, -80, -70 });
	}
}
