package com.zenvilix.Task;

/**
 * Dial test config: only the common fields; no dial task runs (TaskLauncher does not support it).
 */
public final class DialTask extends BaseTask {
	public DialTask(String taskParams) {
		super(TaskType.DIAL.name(), taskParams);
	}
}
