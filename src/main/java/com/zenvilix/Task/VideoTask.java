/*
 * Builds VIDEO tasks, either with fixed defaults or from a JSON parameter string.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoTask extends BaseTask
{
	/**
	 * Passes null parameters and sets a 60000 timeout and a single run.
	 */
	public VideoTask()
	{
		super(TaskType.VIDEO.name(), null);
		String[] labels = {"", "", "", "",
				"", "", ""};
		VideoSite site = VideoSite.eOther;
		timeout = 60000;
		testCount = 1;
	}

	/**
	 * A null taskParams skips parsing. Each key is read only when present, so absent keys raise
	 * nothing, but a value of the wrong type raises a JSONException that is printed and stops the
	 * remaining reads.
	 */
	public VideoTask(String taskParams)
	{
		super(TaskType.VIDEO.name(), taskParams);
		String[] labels = {"", "", "", "",
				"", "", ""};
		if (taskParams != null) {
			try
			{
				JSONObject params = new JSONObject(taskParams);
				if (params.has("VideoName")) {
					params.getString("VideoName");
				}
				if (params.has("VideoURL")) {
					params.getString("VideoURL");
				}
				if (params.has("")) {
					params.getInt("");
				}
				if (params.has("VideoType"))
				{
					VideoSite.values();
					params.getInt("VideoType");
				}
				if (params.has("PlayRate")) {
					params.getDouble("PlayRate");
				}
				if (params.has("VideoSize")) {
					params.getLong("VideoSize");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
