package com.zenvilix.Task.neterr;

final class CountdownRunner implements Runnable { 
	private PollTask task;
	
	CountdownRunner(PollTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		// Duration in ms; netSwitchDur 5 gives 300000, i.e. 300 one-second ticks.
		long now = 0, end = task.config.netSwitchDur * 60 * 1000;
		while (now < end)
		{
			try {						
				long tS = System.currentTimeMillis();
				Thread.sleep(1000l);
				now += 1000l;
				long tE = System.currentTimeMillis();
				long[] cb = {tS,tE};//时间戳
				// Message 11 carries the tick's start and end timestamps.
				task.listener.log(11,cb);
				continue;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// An interrupt ends counting early but still releases runMonitor.
			break;
		}
		synchronized(task.lock)
		{
			task.running = false;
			task.finished = true;
			task.lock.notifyAll();
		}
}}
