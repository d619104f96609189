package com.zenvilix.Task;

/**
 * HTTP upload config: SizeMb MiB posted to URL.
 */
public final class HttpUpConfig extends BaseTask {
	public String url = "";
	public long sizeMb = 1;

	public HttpUpConfig(String taskParams) {
		super(TaskType.HTTP_U.name(), taskParams);
		url = params.optString("URL", url);
		sizeMb = params.optLong("SizeMb", sizeMb);
	}
}
