/*
 * Copies DatalinkObj.result entries into a new result and waits four seconds. It then sends an
 * empty DatalinkReport to DatalinkObj.listener as message code 9.
 */
package com.zenvilix.Task.Datalink;

import com.zenvilix.Task.TaskType;

final class ReportTask implements Runnable {
	public final void run() {
		DatalinkResult localDatalinkResult = new DatalinkResult();
		localDatalinkResult.entries.addAll(DatalinkObj.result.entries);
		TaskType localTaskType = TaskType.DataLink;
		long l = System.currentTimeMillis();
		DatalinkReport localDatalinkReport = new DatalinkReport();
		try {
			Thread.sleep(4000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		
		DatalinkObj.listener.logMessage(9,
				localDatalinkReport);
	}
}
