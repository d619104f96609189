package com.zenvilix.Task.JobConfig;

/**
 * Receives a task's coded messages (log) and log lines (logMessage).
 */
public interface DatalinkListener {
	void log(int what, Object obj);

	void logMessage(String message);
}
