/*
 * Sample stamped with wall-clock milliseconds at the moment it is constructed.
 */
package com.zenvilix.Task.Datalink;

public final class TimedSample {
	public long timestamp;

	public TimedSample() {
		this.timestamp = System.currentTimeMillis();
	}
}
