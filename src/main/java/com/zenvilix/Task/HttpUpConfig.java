package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP upload config: SizeMb MiB posted to URL.
 */
public final class HttpUpConfig extends BaseTask {
	public String url = "";
	public long sizeMb = 1;

	public HttpUpConfig(String taskParams) {
		super(TaskType.HTTP_U.name(), taskParams);
		try {
			JSONObject params = new JSONObject(taskParams);
			url = params.optString("URL", url);
			sizeMb = params.optLong("SizeMb", sizeMb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
