package com.zenvilix.Task;

/**
 * HTTP download config: URL, ThreadCount parallel GETs, ReadTimeOut per read.
 */
public final class HttpDownConfig extends BaseTask {
	public String url = "";
	public int threadCount = 1;
	public int readTimeout = 10000;

	public HttpDownConfig(String taskParams) {
		super(TaskType.HTTP_D.name(), taskParams);
		url = params.optString("URL", url);
		threadCount = params.optInt("ThreadCount", threadCount);
		readTimeout = params.optInt("ReadTimeOut", readTimeout);
	}

	public String getUrl() {
		return url;
	}
}
