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
	 * Sorts WEBSITE before FTP before VIDEO by substring match on type. Every other pair,
	 * including two of the same type, returns -1.
	 */
	public final int compare(Object a, Object b) {
		TaskInfo s1 = (TaskInfo) a;
		TaskInfo s2 = (TaskInfo) b;
		if ((s1.type.contains("FTP") && s2.type.contains("WEBSITE"))
				|| (s1.type.contains("VIDEO") && s2.type.contains("FTP"))
				|| (s1.type.contains("VIDEO") && s2.type.contains("WEBSITE"))) {
			return 1;
		} else {
			return -1;
		}
	}
}
