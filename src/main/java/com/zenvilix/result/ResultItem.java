package com.zenvilix.result;

import com.zenvilix.settings.Settings2;

import org.json.JSONArray;

/**
 * One sample: time, down and up speed (bytes/s), signal, and its level under the settings.
 */
public final class ResultItem {
	public long time;
	public double rx;
	public double tx;
	public int rxLevel;
	public int level = -1;

	public ResultItem(long time, double rx, double tx, int rxLevel) {
		this.time = time;
		this.rx = rx;
		this.tx = tx;
		this.rxLevel = rxLevel;
	}

	/** 0 below levelLow, 1 between, 2 at or above levelHigh; no settings leaves -1. */
	public void apply(Settings2 settings) {
		if (settings != null) {
			level = rxLevel < settings.levelLow ? 0 : (rxLevel < settings.levelHigh ? 1 : 2);
		}
	}

	/** Positional record: cell, time, rx, tx, signal, level. */
	public JSONArray toJson(String keyName) {
		JSONArray array = new JSONArray();
		array.put(keyName);
		array.put(time + "");
		array.put(rx + "");
		array.put(tx + "");
		array.put(rxLevel + "");
		array.put(level + "");
		return array;
	}
}
