package com.zenvilix.Task;

/**
 * FTP download config (the name is the one its callers use). Host, User, Password and FilePath may
 * be ";"-separated lists shared out among the threads.
 */
public final class DnsTaskData extends BaseTask {
	public String host = "";
	public int port = 21;
	public String user = "anonymous";
	public String password = "";
	public String filePath = "";
	public int threadCount = 1;
	public int duration = 10000;
	public int repeatCount = 1;

	public DnsTaskData(String taskParams) {
		super(TaskType.FTP_D.name(), taskParams);
		host = params.optString("Host", host);
		port = params.optInt("Port", port);
		user = params.optString("User", user);
		password = params.optString("Password", password);
		filePath = params.optString("FilePath", filePath);
		threadCount = Math.max(1, params.optInt("ThreadCount", threadCount));
		duration = params.optInt("Duration", duration);
		repeatCount = params.optInt("RepeatCount", repeatCount);
	}

	public String getHost(int i) {
		return pick(host, i, threadCount);
	}

	public String getFilePath(int i) {
		return pick(filePath, i, threadCount);
	}
}
