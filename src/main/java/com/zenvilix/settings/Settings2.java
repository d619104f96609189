package com.zenvilix.settings;

import org.json.JSONArray;

/**
 * The signal level bounds a task records with; each task keeps its own clone.
 */
public final class Settings2 implements Cloneable {
	public int levelLow = -105;
	public int levelHigh = -85;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return new Settings2();
		}
	}

	/** Appends the level bounds to a positional record and returns it. */
	public JSONArray appendSettings(JSONArray record) {
		record.put(levelLow + "");
		record.put(levelHigh + "");
		return record;
	}
}
