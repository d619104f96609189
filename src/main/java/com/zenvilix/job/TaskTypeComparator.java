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
	 * Orders WEBSITE before FTP, and FTP before VIDEO. Other types come last, and tasks of
	 * the same type compare as equal.
	 */
	public final int compare(Object obj, Object obj1)
	{
		MonitorSettings mc1 = (MonitorSettings)obj;
		MonitorSettings mc2 = (MonitorSettings)obj1;
		return rank(mc1) - rank(mc2);
	}

	private static int rank(MonitorSettings mc)
	{
		if (mc.typeName.contains("VIDEO"))
			return 3;
		if (mc.typeName.contains("FTP"))
			return 2;
		if (mc.typeName.contains("WEBSITE"))
			return 1;
		return 4;
	}
}
