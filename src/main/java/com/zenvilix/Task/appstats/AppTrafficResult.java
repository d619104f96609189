/*
 * Holds the app list built by AppTrafficCollector; reset empties the list if one is set and then
 * resets the base result.
 */
package com.zenvilix.Task.appstats;

import com.zenvilix.Task.AbsTaskResult;

import java.util.ArrayList;

public final class AppTrafficResult extends AbsTaskResult {
	public ArrayList apps;

	static {
		String[] columns = { "Time", "AppName", "TracUp", "TracDown",
				"OnLineTime", "SpeedUp", "SpeedDown" };
	}

	public final void reset() {
		if (this.apps != null) {
			this.apps.clear();
		}
		super.reset();
	}
}
