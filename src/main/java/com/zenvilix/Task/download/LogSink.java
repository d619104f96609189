package com.zenvilix.Task.download;

/**
 * Log line sink of the transfer tests. The FTP download side calls onLog, the others log; each
 * hands on to the other by default.
 */
public interface LogSink {
	default void onLog(String message) {
		log(message);
	}

	default void log(String message) {
		onLog(message);
	}
}
