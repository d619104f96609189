/*
 * Timer job that, on each tick, updates the task's traffic statistics, reads the device's received
 * and sent byte counters, and derives bytes-per-second rates from the previous reading. The rates
 * are recorded into the task's sample buffer only while the task is testing.
 */
package com.zenvilix.Task;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.JobConfig.TaskState;

import java.util.TimerTask;

final class TrafficSampler
  extends TimerTask
{
	private AbsTask task;
	private long lastRxBytes = 0;
	private long rxBytes = 0;
	private long lastTxBytes = 0;
	private long txBytes = 0;
	private long lastTime = 0;
	private long now = 0;
	  
	  TrafficSampler(AbsTask task)
	  {
	    this.task = task;
	  }
	  
	  @Override
	  public final void run()
	  {
	    double rxRate = 0.0D;
	    double txRate = 0.0D;
	    long interval = 0;
	    
	    // Passive tasks pass an interval of 300000 to both update and record, while other task
	    // types pass 0.
	    if (task.taskType == TaskType.Passive) {
	      interval = 300000;
	    }
	    task.trafficStats.update(task.signalStrength, interval);
	    
	    rxBytes = JobUtil.getRxBytes(task.context.getApplicationContext());
	    txBytes = JobUtil.getTxBytes(task.context.getApplicationContext());
	    now = System.currentTimeMillis();
	    // The first sample only sets the baseline; later samples give bytes per second.
	    if ((lastRxBytes == 0) || (lastTxBytes == 0))
	    {
	      lastRxBytes = rxBytes;
	      lastTxBytes = txBytes;
	      lastTime = now;
	    }
	    else if (now > lastTime)
	    {
	      // Rates stay 0 when a counter did not grow. For example, received bytes rising from
	      // 10000 to 15000 over 2000 ms give 2500 bytes per second. If the clock did not advance,
	      // the baselines are kept for the next tick.
	      if (rxBytes - lastRxBytes > 0L) {
	        rxRate = (rxBytes - lastRxBytes) * 1000.0D / (now - lastTime);
	      }
	      if (txBytes - lastTxBytes > 0L) {
	        txRate = (txBytes - lastTxBytes) * 1000.0D / (now - lastTime);
	      }
	      lastRxBytes = rxBytes;
	      lastTxBytes = txBytes;
	      lastTime = now;
	    }
	    // trafficStats.update runs on every tick, but samples are recorded only in the eTesting
	    // state.
	    if (task.state == TaskState.eTesting) {
	      task.SampleBuffer.record(task.context, task.signalCollector, task.refreshSettings(), rxRate, txRate, interval);
	    }
	  }
}
