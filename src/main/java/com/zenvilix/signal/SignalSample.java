package com.zenvilix.signal;

/**
 * One reading of the networks in service (0 LTE, 1 EVDO, 2 CDMA, 3 GSM) and their signal levels,
 * as the network-error monitor evaluates it. A new sample has no network and no signal.
 */
public final class SignalSample {
	public boolean[] networks = new boolean[4];
	public boolean[] signals = new boolean[3];
	public double signal4G = Double.NaN;
	public double signal3G = Double.NaN;
	public double signal2G = Double.NaN;

	public boolean hasNetwork(int index) {
		return networks[index];
	}

	public boolean hasSignal(int index) {
		return signals[index];
	}

	public static boolean isValid(double dbm) {
		return dbm < 0 && dbm > -150;
	}
}
