package com.zenvilix.signal;

/**
 * Signal parameters from getSignalPar.action: five comma-separated dBm bounds splitting values
 * into six ranges. A blank or unreadable reply keeps the default bounds.
 */
public final class SignalConfig {
	public double[] bounds = { -115, -105, -95, -85, -75 };

	public SignalConfig(String raw) {
		if (raw == null || raw.trim().length() == 0) {
			return;
		}
		String[] parts = raw.trim().split(",");
		if (parts.length != bounds.length) {
			return;
		}
		try {
			double[] read = new double[parts.length];
			for (int i = 0; i < parts.length; i++) {
				read[i] = Double.parseDouble(parts[i].trim());
			}
			bounds = read;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/** Range 1..6 of a value against the bounds. */
	public int rangeOf(double value) {
		int range = 1;
		while (range <= bounds.length && value >= bounds[range - 1]) {
			range++;
		}
		return range;
	}
}
