package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the task configs parsed from a TaskPar.action reply: TestCount, TimeOut and IsChecked.
 */
public class BaseTask {
	public String typeName;
	public int testCount = 1;
	public int timeout = 30000;
	public boolean isChecked = true;
	/** The parsed parameters (empty when they do not parse, null when there are none). */
	protected JSONObject params;

	public BaseTask(String typeName, String taskParams) {
		this.typeName = typeName;
		if (taskParams == null) {
			return;
		}
		params = new JSONObject();
		try {
			params = new JSONObject(taskParams);
			testCount = params.optInt("TestCount", testCount);
			timeout = params.optInt("TimeOut", timeout);
			isChecked = params.optBoolean("IsChecked", isChecked);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Entry i of a ";"-separated list shared out among threadCount workers. */
	static String pick(String list, int i, int threadCount) {
		String[] parts = list.split(";");
		int group = Math.max(1, threadCount / parts.length);
		return parts[Math.min(parts.length - 1, i / group)];
	}
}
