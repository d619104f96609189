package com.zenvilix.Task;

/**
 * DataLink config: how long (Duration, seconds) the link is watched.
 */
public final class DatalinkConfig extends BaseTask {
	public long durationSeconds = 600;

	public DatalinkConfig(String taskParams) {
		super(TaskType.DataLink.name(), taskParams);
		durationSeconds = params.optLong("Duration", durationSeconds);
	}
}
