package com.zenvilix.e.worker;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.device.DeviceInfo;

final class TaskRunner implements Runnable {
	private JobManager service;

	TaskRunner(JobManager service) {
		this.service = service;
	}

	@Override
	public final void run() {
		DeviceInfo.update(service.context);
		service.sendMessage(4, TaskState.eStarting);
		
		service.syncJobTokens();
		
		//轮询等待,每次间隔500毫秒
		long st=System.currentTimeMillis();
		while(JobUtil.isReady(st,false)!=true){
			JobUtil.sleep(500);
		}
	
		service.running=true;
		int totalCount=service.jobCount();
		int sampleIndex=0;
		
		for(int i=0;i<totalCount && service.running;i++){
			service.sendMessage(4, TaskState.eTesting);
			AbsTask task=service.getJob(i);
			if(task.isEnabled()){
				sampleIndex++;
				service.sendMessage(9, sampleIndex-1);
				service.sendMessage(7, task.taskType);
				service.sendMessage(10,service.getTaskName(i));
				task.sampleIndex=sampleIndex-1;
				AbsTask subTask;
				subTask = service.startJob(i);
				service.sendMessage(3,subTask);
			}

		}
			
		DeviceInfo.stopMonitor();
		service.running = false;
		service.sendMessage(4, TaskState.eStoped);
		service.uploadReport();
		service.sendMessage(4, TaskState.eComplete);
	}
}
