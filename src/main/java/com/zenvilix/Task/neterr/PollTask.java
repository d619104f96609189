package com.zenvilix.Task.neterr;

import android.content.Context;

import com.zenvilix.Task.NetErrTask;
import com.zenvilix.Task.JobConfig.DatalinkListener;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.JobConfig.LinkState;
import com.zenvilix.signal.SignalSample;

/**
 * 网络质量持续监视
 * 启动计时与采样线程,等待监视时间到达后返回事件记录
 */
public final class PollTask extends NetMonitor{
	
	public PollTask(Context context,NetErrTask config,DatalinkListener listener)
	{
		super(context,config);
		finished = false;
		this.listener = listener;		
		running = false;
		initialState = JobUtil.signalSample;		
	}
	
	/**
	 * 开始监视
	 * @return 监视得到的数据
	 */
	public EventLog runMonitor()
	{
		// Clears the event log and the switch and connection state, so the returned log holds only
		// this run's events.
		reset();
		// In Active mode each recorded event starts a CheckRunner, which can end the wait once
		// lastActiveTime is more than netSwitchDur minutes old.
		state = LinkState.Active;
		lastActiveTime = System.currentTimeMillis();			
		//计数
		new Thread(timerRunnable).start();	
		//记录网络事件
		new Thread(pollRunnable).start();		
		try {
			synchronized(lock)
			{
				// The loop re-checks finished after each wakeup; CountdownRunner or CheckRunner
				// sets it under lock.
				while (finished == false)
				{						
					lock.wait();
				}	
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// finished is static, so it is cleared here for the next runMonitor call to block again.
		finished = false;
		running = false;		
		return this.events;
	}

	
	@Override
	protected void onRecord(long sTime,long eTime,int netType,final NetEvent event)
	{
		super.onRecord(sTime, eTime, netType, event);
		switch (state)
		{
		case Passive://被动监视,发送事件报告
			new Thread(new ReportRunner(this)).start();
			break;
		case Active://主动监视,记录事件数据,然后检测是否监视结束
			new Thread(new CheckRunner(this)).start();
			break;
		}
	}
	
	private Runnable timerRunnable = new CountdownRunner(this);
	
	
	private Runnable pollRunnable = new PollRunner(this);
	
	static long lastActiveTime;
	/**
	 * These static fields are shared by every PollTask instance.
	 */
	static Object lock = new Object();
	static boolean finished;
	final SignalSample initialState;
	static DatalinkListener listener;
	volatile boolean running;
	private static LinkState state;
}
