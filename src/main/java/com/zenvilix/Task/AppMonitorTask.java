package com.zenvilix.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App traffic monitor config: the apps of interest (TargetList) and how many top apps to keep
 * (MaxCount).
 */
public final class AppMonitorTask extends BaseTask {
	public JSONArray targetList = new JSONArray();
	public int maxCount = 10;

	public AppMonitorTask(String taskParams) {
		super(TaskType.AppMonitor.name(), taskParams);
		try {
			JSONObject params = new JSONObject(taskParams);
			if (params.has("TargetList")) {
				targetList = params.getJSONArray("TargetList");
			}
			maxCount = params.optInt("MaxCount", maxCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
