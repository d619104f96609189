/*
 * Waits four seconds, then prunes samples to now plus or minus four seconds via message code 11.
 * Once more than durationSeconds have passed since startTime, it sets finished and notifies the
 * waiters on DatalinkObj.lock.
 */
package com.zenvilix.Task.Datalink;

final class DelayedCheckTask implements Runnable {
	public final void run() {
		try {
			Thread.sleep(4000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		long l = System.currentTimeMillis();
		long[] arrayOfLong = new long[2];
		arrayOfLong[0] = (l - 4000L);
		arrayOfLong[1] = (l + 4000L);
		DatalinkObj.listener.logMessage(11,
				arrayOfLong);

		if (l - DatalinkObj.startTime > DatalinkObj.config.durationSeconds * 1000L) {
			// wake the collecting thread
			synchronized (DatalinkObj.lock) {
				DatalinkObj.finished = true;
				DatalinkObj.lock.notifyAll();
			}
		}
	}
}
