package com.zenvilix.util;

/**
 * Speed meter of the transfer tests: bytes per second between two readings of a byte counter, a
 * short moving average for display, and the trim bounds used when averaging speed samples.
 */
public final class RangeHelper {
	private long lastBytes;
	private long lastTime;
	private double[] window = new double[5];
	private int count;

	public RangeHelper(boolean unused) {
		reset();
	}

	public void reset() {
		lastBytes = 0L;
		lastTime = 0L;
		count = 0;
	}

	/**
	 * Bytes per second since the previous call; -1 on the first call, which only takes the
	 * baseline.
	 */
	public double computeSpeed(long bytes) {
		long now = System.currentTimeMillis();
		double speed = -1;
		if (lastTime > 0L && now > lastTime) {
			speed = (bytes - lastBytes) * 1000.0D / (now - lastTime);
		}
		if (lastTime == 0L || now > lastTime) {
			lastBytes = bytes;
			lastTime = now;
		}
		return speed;
	}

	/** Mean of the last five values given. */
	public double smooth(double value) {
		window[count % window.length] = value;
		count++;
		int n = Math.min(count, window.length);
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += window[i];
		}
		return sum / n;
	}

	/** True while less than durationMs has passed since start (start 0: not started yet). */
	public static boolean isWithin(long start, long durationMs) {
		return start > 0L && System.currentTimeMillis() - start <= durationMs;
	}

	/**
	 * Exclusive index bounds of the sorted samples to average: the lowest and highest tenth are
	 * left out, e.g. 20 samples give {1, 18} (indexes 2..17).
	 */
	public static int[] getBounds(int n) {
		int cut = n / 10;
		return new int[] { cut - 1, n - cut };
	}
}
