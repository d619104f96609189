package com.zenvilix.Task.appstats;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

final class TrafficDownComparator implements Comparator {
	private static int compareByTrafficDown(JSONObject paramJSONObject1,
			JSONObject paramJSONObject2) {
		long l1 = 0L;
		long l2 = 0L;
		try {
			l1 = paramJSONObject1.getLong("TracDown");
			l2 = paramJSONObject2.getLong("TracDown");
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		// Orders largest TracDown first. Only the sign is returned, so the long difference is
		// never narrowed to int.
		long l3 = l1 - l2;
		int i = 0;
		if (l3 > 0L) {
			i = -1;
		} else {
			if (l3 < 0L) {
				i = 1;
			}
		}
		return i;
	}

	public final int compare(Object paramObject1, Object paramObject2) {
		return compareByTrafficDown((JSONObject) paramObject1, (JSONObject) paramObject2);
	}
}
