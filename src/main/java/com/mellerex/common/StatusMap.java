/*
 * Tracks a LoadState per key for a group of loads, so callers can ask whether any load is still
 * waiting and whether all of them succeeded.
 */
package com.mellerex.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class StatusMap {

	private HashMap<String, LoadState> statusMap = new HashMap<String, LoadState>();

	public final LoadState get(String key) {
		// Unregistered keys read as Unknown instead of null.
		if(statusMap.containsKey(key))
			return statusMap.get(key);
		return LoadState.Unknown;
	}

	public final void put(String key, LoadState state) {
		statusMap.put(key, state);
	}

	public final void registerUnknown(String... keys) {
		for (String key : keys) {
			statusMap.put(key, LoadState.Unknown);
		}
	}

	public final boolean isAllSuccess() {
		boolean allSuccess = true;
		// An empty map counts as all successful.
		for (LoadState state : statusMap.values()) {
			if (state != LoadState.Success) {
				allSuccess = false;
				break;
			}
		}
		return allSuccess;
	}

	public final void resetToWaiting() {
		// Only existing keys change: every state becomes Watting and no key is added or removed.
		Iterator<Map.Entry<String, LoadState>> iterator = statusMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, LoadState> entry = iterator.next();
			entry.setValue(LoadState.Watting);
		}
	}

	public final boolean isAnyWaiting() {
		boolean allOther = true;
		// Returns true as soon as one entry is Watting, and false for an empty map.
		for (LoadState state : statusMap.values()) {
			if (state == LoadState.Watting) {
				allOther = false;
				break;
			}
		}
		return !allOther;
	}
}
