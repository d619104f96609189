package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataLink config: how long (Duration, seconds) the link is watched.
 */
public final class DatalinkConfig extends BaseTask {
	public long durationSeconds = 600;

	public DatalinkConfig(String taskParams) {
		super(TaskType.DataLink.name(), taskParams);
		try {
			durationSeconds = new JSONObject(taskParams).optLong("Duration", durationSeconds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
