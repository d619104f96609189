/*
 * Started by PollTask for each recorded event in active mode; it pauses one second, logs code 11
 * with a window one second either side of now, then sets finished and wakes the waiter on lock if
 * lastActiveTime is over netSwitchDur minutes old.
 */
package com.zenvilix.Task.neterr;

final class CheckRunner implements Runnable { 
	private PollTask task;
	
	CheckRunner(PollTask task)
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
			long now = System.currentTimeMillis();
			long[] cb = {now - 1000, now + 1000};
			task.listener.log(11,cb);
			
			if (now - task.lastActiveTime > task.config.netSwitchDur * 60 * 1000)
			{
				synchronized (task.lock)
				{
					task.finished = true;
					task.lock.notifyAll();
				}
			}	
}}
