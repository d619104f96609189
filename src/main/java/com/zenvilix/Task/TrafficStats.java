package com.zenvilix.Task;

import android.content.Context;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import com.zenvilix.signal.SignalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal statistics of one task: per metric the average and how many samples fell into each of
 * the six ranges of the signal parameters, plus weak-signal counts. Not android.net.TrafficStats.
 */
public final class TrafficStats {

	/** Average and six range counts of one metric. */
	public static final class Stat {
		public double average;
		public int rangeCount1, rangeCount2, rangeCount3, rangeCount4, rangeCount5, rangeCount6;
		private List values = new ArrayList();

		void add(double value) {
			values.add(Double.valueOf(value));
		}

		void compute(SignalConfig config) {
			double sum = 0;
			int[] counts = new int[7];
			for (int i = 0; i < values.size(); i++) {
				double v = ((Double) values.get(i)).doubleValue();
				sum += v;
				counts[config.rangeOf(v)]++;
			}
			average = values.isEmpty() ? 0.0D : sum / values.size();
			rangeCount1 = counts[1];
			rangeCount2 = counts[2];
			rangeCount3 = counts[3];
			rangeCount4 = counts[4];
			rangeCount5 = counts[5];
			rangeCount6 = counts[6];
		}
	}

	/** Signal level (dBm) of each sample, 0 when there was none. */
	public List samples = new ArrayList();
	public int sampleCount, validCount;
	public int weakCount;
	public long weakDuration;
	public int switchCount;
	public long switchDuration;
	public int txGainCount;
	public long txGainDuration;
	public Stat rsrpStats = new Stat(), rsrqStats = new Stat(), sinrStats = new Stat(), rssiStats = new Stat(),
			cqiStats = new Stat(), rxLevStats = new Stat(), rxQualStats = new Stat(), ecioStats = new Stat(),
			txPowerStats = new Stat(), txStepStats = new Stat(), rxStepStats = new Stat();
	private SignalConfig config = new SignalConfig(null);

	public TrafficStats() {
	}

	public TrafficStats(Context context, SignalConfig config) {
		if (config != null) {
			this.config = config;
		}
	}

	/** Takes the latest SignalStrength (may be null: nothing is added). */
	public synchronized void update(SignalStrength strength, long interval) {
		if (strength == null) {
			return;
		}
		for (CellSignalStrength s : strength.getCellSignalStrengths()) {
			if (s instanceof CellSignalStrengthLte) {
				CellSignalStrengthLte lte = (CellSignalStrengthLte) s;
				rsrpStats.add(lte.getRsrp());
				rsrqStats.add(lte.getRsrq());
				sinrStats.add(lte.getRssnr());
				rssiStats.add(lte.getRssi());
				cqiStats.add(lte.getCqi());
			}
		}
		if (strength.getCdmaEcio() != Integer.MAX_VALUE) {
			ecioStats.add(strength.getCdmaEcio());
		}
	}

	public synchronized void addSample(int rxLevel, long time) {
		samples.add(Integer.valueOf(rxLevel));
	}

	/**
	 * Counts samples and valid (non-zero) ones; a run of valid samples below the second bound is
	 * one weak period, its length in samples (seconds) added to weakDuration.
	 */
	public synchronized void computeStats() {
		sampleCount = samples.size();
		validCount = 0;
		weakCount = 0;
		weakDuration = 0;
		boolean weak = false;
		for (int i = 0; i < samples.size(); i++) {
			int v = ((Integer) samples.get(i)).intValue();
			if (v == 0) {
				continue;
			}
			validCount++;
			rxLevStats.add(v);
			boolean isWeak = v < config.bounds[1];
			if (isWeak) {
				weakDuration++;
				if (!weak) {
					weakCount++;
				}
			}
			weak = isWeak;
		}
		Stat[] all = { rsrpStats, rsrqStats, sinrStats, rssiStats, cqiStats, rxLevStats, rxQualStats, ecioStats,
				txPowerStats, txStepStats, rxStepStats };
		for (int i = 0; i < all.length; i++) {
			all[i].compute(config);
		}
	}
}
