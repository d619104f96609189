/*
 * Evaluates the task's stored sample every three seconds until running turns false; a start while
 * already running returns at once.
 */
package com.zenvilix.Task.neterr;

final class PollRunner implements Runnable 
{
	private PollTask task;
	
	PollRunner(PollTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task.running == false)
		{
			task.running = true;
			while (task.running)
			{							
				task.evaluate(task.initialState);
				try {
					Thread.sleep(3000); //每隔3秒检测一次
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}	
}}
