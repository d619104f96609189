package com.zenvilix.Task;

/**
 * FTP upload config: SizeMb MiB are stored, the transfer stops after DelayMs.
 */
public final class FtpConfig extends BaseTask {
	public String host = "";
	public int port = 21;
	public String user = "anonymous";
	public String password = "";
	public long sizeMb = 1;
	public long delayMs = 10000;
	public long fileSize = 0;
	public int repeatCount = 1;

	public FtpConfig(String taskParams) {
		super(TaskType.FTP_U.name(), taskParams);
		host = params.optString("Host", host);
		port = params.optInt("Port", port);
		user = params.optString("User", user);
		password = params.optString("Password", password);
		sizeMb = params.optLong("SizeMb", sizeMb);
		delayMs = params.optLong("DelayMs", delayMs);
		repeatCount = params.optInt("RepeatCount", testCount);
		fileSize = sizeMb << 20;
	}
}
