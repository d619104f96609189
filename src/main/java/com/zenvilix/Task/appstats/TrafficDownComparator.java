/*
 * Orders JSON app entries by their TracDown value, largest first: 500 against 200 gives -1, so 500
 * sorts ahead. If reading either value fails, the exception is logged and any value not yet read
 * stays zero.
 */
package com.zenvilix.Task.appstats;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

final class TrafficDownComparator implements Comparator {
	private static int compareByTrafficDown(JSONObject first,
			JSONObject second) {
		long firstDown = 0L;
		long secondDown = 0L;
		try {
			firstDown = first.getLong("TracDown");
			secondDown = second.getLong("TracDown");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		long diff = firstDown - secondDown;
		int order = 0;
		if (diff > 0L) {
			order = -1;
		} else {
			if (diff < 0L) {
				order = 1;
			}
		}
		return order;
	}

	public final int compare(Object first, Object second) {
		return compareByTrafficDown((JSONObject) first, (JSONObject) second);
	}
}
