package com.zenvilix.job;

import com.zenvilix.Task.MonitorSettings;

import java.util.Comparator;

final class TaskTypeComparator
	implements Comparator
{

	TaskTypeComparator()
	{
	}

	/**
	 * Returns 1, placing mc1 after mc2, only for FTP before WEBSITE, VIDEO before FTP, or VIDEO
	 * before WEBSITE. Every other pair returns -1, and 0 is never returned. The loop body returns
	 * at once, so the while acts as an if.
	 */
	public final int compare(Object obj, Object obj1)
	{
		MonitorSettings mc1 = (MonitorSettings)obj;
		MonitorSettings mc2 = (MonitorSettings)obj1;
		while ((!mc1.typeName.contains("FTP") || !mc2.typeName.contains("WEBSITE")) && (!mc1.typeName.contains("VIDEO") || !mc2.typeName.contains("FTP")) && (!mc1.typeName.contains("VIDEO") || !mc2.typeName.contains("WEBSITE")))
			return -1;
		return 1;
	}
}
