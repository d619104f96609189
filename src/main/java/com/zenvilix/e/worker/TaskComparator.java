package com.zenvilix.e.worker;

import com.zenvilix.Task.TaskInfo;

import java.util.Comparator;

final class TaskComparator implements Comparator {

	/**
	 * The manager argument is not kept.
	 */
	TaskComparator(JobManager m) {

	}

	/**
	 * Sorts WEBSITE before FTP before VIDEO by substring match on type. Other types sort
	 * after these, and tasks of equal rank compare as 0.
	 */
	public final int compare(Object a, Object b) {
		TaskInfo s1 = (TaskInfo) a;
		TaskInfo s2 = (TaskInfo) b;
		return rank(s1) - rank(s2);
	}

	private static int rank(TaskInfo t) {
		if (t.type.contains("WEBSITE")) {
			return 0;
		} else if (t.type.contains("FTP")) {
			return 1;
		} else if (t.type.contains("VIDEO")) {
			return 2;
		}
		return 3;
	}
}
