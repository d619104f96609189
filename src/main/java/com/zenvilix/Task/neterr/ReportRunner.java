/*
 * Used for each event in passive mode: after a one-second pause it copies the task's records into
 * a new EventLog and sends the listener a DatalinkReport with code 9.
 */
package com.zenvilix.Task.neterr;

import com.zenvilix.Task.Datalink.DatalinkReport;
import com.zenvilix.Task.TaskType;

final class ReportRunner implements Runnable { 
	private PollTask task;
	
	ReportRunner(PollTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(1000);//等待一秒钟
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
		EventLog logs = new EventLog();
		
		logs.records.addAll(task.events.records);
		TaskType tt = TaskType.NetErr;
		long time = System.currentTimeMillis();
		DatalinkReport report = new DatalinkReport();		
		
		task.listener.log(9,report);	
}}
