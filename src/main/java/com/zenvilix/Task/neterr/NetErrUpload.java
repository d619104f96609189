/*
 * Runs network-error monitoring as a data-link task. The constructor wires a PollTask that reports
 * back to this task, onStart blocks until that monitor finishes and keeps its event log, and
 * getResult returns the log.
 */
package com.zenvilix.Task.neterr;

import android.content.Context;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Datalink.DatalinkBaseTask;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.NetErrTask;
import com.zenvilix.Task.TaskType;

/**
 * 网络质量持续监视
 */
public final class NetErrUpload extends DatalinkBaseTask
{
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param config 具体参数
	 * @param settings 一般参数
	 */
	public NetErrUpload(Context context,NetErrTask config,boolean cached,TaskInfo settings,boolean report,boolean debug)
	{
		super(TaskType.NetErr,context,cached,settings,report,debug);
		// Passing this as the listener sends the runners' tick and report log calls to this task.
		this.monitor = new PollTask(context,config,this);
	}
	
	@Override
	protected void onStart()
	{
		// Blocks the calling thread for up to netSwitchDur minutes.
		this.eventLog = monitor.runMonitor();//这个函数会进入阻塞直到监视结束
	}
	
	@Override
	public String getTaskKey()
	{
		return TaskCategory.eNetErr.name() + ":" + "invalid"; 
	}
	
	@Override
	public AbsTaskResult getResult()
	{
		// A log with no records is reported as no result (null). Before onStart runs the field is
		// still null, and that is returned too.
		if (this.eventLog != null
				&& this.eventLog.records.size() == 0
				)
		{
			return null;
		}
		return this.eventLog;
	}
	
	private PollTask monitor;
	private EventLog eventLog;
}
