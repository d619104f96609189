/*
 * Timer job that, on each run, appends the current network info for the task's context to the
 * task's net sampler.
 */
package com.zenvilix.Task;

import com.zenvilix.device.DeviceInfo;

import java.util.TimerTask;

final class InfoPollTask
  extends TimerTask
{
	private AbsTask task;
	  
	  InfoPollTask(AbsTask task)
	  {
	    this.task = task;
	  }
	  
	  @Override
	  public final void run()
	  {
	    task.netSampler.addInfo(DeviceInfo.getNetInfo(task.context));
	  }
}
