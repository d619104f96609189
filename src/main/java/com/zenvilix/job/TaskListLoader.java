/*
 * Loads a job's task list on a background thread and prepares its data for JobManager. It reads
 * the descriptors from TaskRepository and sorts them for speed and custom jobs. It then fetches
 * each task's raw data from a preferences cache or the network, stores it in the manager's
 * taskData, and parses typed configurations into the manager's tasks list. Once every descriptor
 * is processed it makes sure the shared signal parameters are loaded and posts message 2 to the
 * manager's handler, after which createTasks can use the data.
 */
package com.zenvilix.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AppMonitorConfig;
import com.zenvilix.Task.DialTask;
import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.FtpDownloadConfig;
import com.zenvilix.Task.FtpUploadConfig;
import com.zenvilix.Task.HttpDownloadTask;
import com.zenvilix.Task.HttpUploadTask;
import com.zenvilix.Task.ImTask;
import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.NetErrTask;
import com.zenvilix.Task.PingTask;
import com.zenvilix.Task.TaskConfig;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TracerouteTask;
import com.zenvilix.Task.VideoTask;
import com.zenvilix.Task.WebsiteTask;
import com.zenvilix.Task.TaskCommon.TaskInfo;
import com.zenvilix.location.LocationHelper;
import com.zenvilix.core.data.TaskRepository;
import com.zenvilix.core.net.NetUtil;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.storage.PrefsUtil;

import java.util.Collections;
import java.util.Iterator;

final class TaskListLoader
	implements Runnable
{
	private JobManager manager;

	TaskListLoader(JobManager jobManager)
	{
		manager = jobManager;
	}

	public final void run()
	{
		manager.taskDescriptors = TaskRepository.loadTaskList(manager.context, manager.config.taskInfo);
		// Collections.sort is stable, so tasks of equal rank under TaskTypeComparator keep the
		// repository's order.
		if (manager.config.taskInfo == TaskInfo.eSpeedTest || manager.config.taskInfo == TaskInfo.eCust)
			Collections.sort(manager.taskDescriptors, new TaskTypeComparator());
		String taskCode = LocationHelper.getTaskCode();
		Iterator iterator1 = manager.taskDescriptors.iterator();
		MonitorSettings ts;
		while (iterator1.hasNext())
		{
			ts = (MonitorSettings)iterator1.next();
			//任务数据
			//设置文件读取
			Context context = manager.context;
			String taskKey = ts.taskKey;
			SharedPreferences sp = context.getSharedPreferences("TaskList", Context.MODE_PRIVATE);
			String data = PrefsUtil.getCachedString(sp, taskKey);
			String imeil = DeviceInfo.getDeviceId(context);
			// On a cache miss, up to three requests are made, with a one-second pause after each
			// empty reply. The result is cached under taskKey even if it is still empty; 86400000
			// is one day in milliseconds.
			if (data.length() == 0)
			{
				int trycounter = 3;

				while (data.length() == 0 && trycounter-- > 0)
				{
					data = NetUtil.requestTaskData(taskKey, taskCode, imeil);
					if (data.length() == 0)
						LocationHelper.sleepOneSecond();
				}
				SharedPreferences.Editor editor = sp.edit();
				PrefsUtil.putCachedString(editor, taskKey, 86400000L, data);
				editor.commit();
			}
			// The raw data is recorded before parsing, so a task whose type fails to parse still
			// has its data for createTasks.
			manager.taskData.put(ts.taskKey, data);
			if (ts != null && data != null && data.length() > 0)
				try
				{
					TaskConfig tc;
					TaskType tt = TaskType.valueOf(ts.typeName);
					// Case numbers come from JobManager.actionOrdinals. DataLink (21) and unlisted
					// types produce no config, and an unknown typeName makes valueOf throw, which
					// is logged and skips that task.
					switch (JobManager.actionOrdinals()[tt.ordinal()])
					{
					case 2:
						tc = new PingTask(data);
						break;

					case 3:
						tc = new WebsiteTask(data);
						break;

					case 4:
					case 6:
						tc = new ImTask(data);
						break;

					case 7:
						tc = new DialTask(data);
						break;

					case 8:
						tc = new VideoTask(data);
						break;

					case 9:
					case 13:
						tc = new FtpDownloadConfig(data);
						break;

					case 10:
					case 14:
						tc = new FtpUploadConfig(data);
						break;

					case 11:
					case 15:
						tc = new HttpDownloadTask(data);
						break;

					case 12:
					case 16:
						tc = new HttpUploadTask(data);
						break;

					case 18:
						tc = new DnsConfig(data);
						break;

					case 19:
						tc = new TracerouteTask(data);
						break;

					case 21:
						tc = null;
						break;

					case 22:
						tc = new NetErrTask(data);
						break;

					case 20:
						tc = new AppMonitorConfig(data);
						break;

					default:
						tc = null;
						break;
					}
					if (tc != null)
						manager.tasks.add(tc);
				}

				catch (Exception e)
				{
					e.printStackTrace();
				}
		}
		// The signal parameters are a static field on AbsTask, loaded here only while that field
		// is null.
		if (AbsTask.signalPar == null)
			AbsTask.signalPar = JobManager.loadSignalConfig(manager.context);
		if (manager.handler != null)
			manager.handler.sendMessage(Message.obtain(manager.handler, 2));
	}
}
