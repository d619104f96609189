package com.zenvilix.Task;

import org.json.JSONArray;

/**
 * App traffic monitor config: the apps of interest (TargetList) and how many top apps to keep
 * (MaxCount).
 */
public final class AppMonitorTask extends BaseTask {
	public JSONArray targetList = new JSONArray();
	public int maxCount = 10;

	public AppMonitorTask(String taskParams) {
		super(TaskType.AppMonitor.name(), taskParams);
		if (params.optJSONArray("TargetList") != null) {
			targetList = params.optJSONArray("TargetList");
		}
		maxCount = params.optInt("MaxCount", maxCount);
	}
}
