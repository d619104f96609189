/*
 * Sleeps in five-minute steps until the summed sleep reaches durationSeconds, sending each step's
 * span as message code 11. It then sets finished and wakes DatalinkObj.lock waiters; an interrupt
 * ends the loop early. With 600 seconds it runs two steps.
 */
package com.zenvilix.Task.Datalink;

final class TrafficPoller implements Runnable {
	public final void run() {
		long l1 = 0L;
		long limit = 1000L * DatalinkObj.config.durationSeconds;

		while (true) {
			if (l1 >= limit)
				break;
			try {
				long l2 = System.currentTimeMillis();
				Thread.sleep(300000L);
				l1 += 300000L;
				long[] timeSpan = { l2, System.currentTimeMillis() };
				DatalinkObj.listener.logMessage(11, timeSpan);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
				break;
			}
		}
		// wake the collecting thread
		synchronized (DatalinkObj.lock) {
			DatalinkObj.finished = true;
			DatalinkObj.lock.notifyAll();
		}
	}
}
