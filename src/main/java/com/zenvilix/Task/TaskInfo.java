package com.zenvilix.Task;

/**
 * One entry of the task list: id (the TaskPar.action key), type and taskType (both a TaskType
 * name), display name, and whether the runner starts it.
 */
public final class TaskInfo {
	public String id = "";
	public String type = "";
	public String taskType = "";
	public String name = "";
	public boolean enabled = false;

	public TaskInfo() {
	}
}
