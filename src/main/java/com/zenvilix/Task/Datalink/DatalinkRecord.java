package com.zenvilix.Task.Datalink;

/**
 * One connectivity broadcast: the time it came.
 */
public final class DatalinkRecord {
	public long time = System.currentTimeMillis();
}
