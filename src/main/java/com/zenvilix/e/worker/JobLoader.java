/*
 * Runs on the background thread that JobManager.reload starts, and fills the manager's
 * package-private collections in place. It loads the task list and, for speed-test and custom
 * jobs, reorders it. For each task it takes the parameter text from the "TaskList" preferences or,
 * if none is stored, from the server, caches it, and builds a parser object from it. It then loads
 * the shared signal config if needed and posts message 2 to the manager's handler, so work that
 * reads taskInfos or taskConfigs should wait for that message.
 */
package com.zenvilix.e.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AppMonitorTask;
import com.zenvilix.Task.BaseTask;
import com.zenvilix.Task.DialTask;
import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.DnsTaskData;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.HttpDownConfig;
import com.zenvilix.Task.HttpUpConfig;
import com.zenvilix.Task.NetErrTask;
import com.zenvilix.Task.PingTask;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TencentWeiboTask;
import com.zenvilix.Task.TracerouteTask;
import com.zenvilix.Task.VideoTask;
import com.zenvilix.Task.WebsiteTask;
import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.e.network.ServerApi;
import com.zenvilix.region.CityCodes;
import com.zenvilix.engine.tasklist.TaskListLoader;
import com.zenvilix.storage.PrefsReader;

import java.util.Collections;
import java.util.Iterator;

/**
 * 异步加载任务
 * 
 */
final class JobLoader implements Runnable {

	private JobManager manager;

	JobLoader(JobManager m) {
		this.manager = m;
	}

	public final void run() {
		// 加载任务
		manager.taskInfos = TaskListLoader.load(manager.context, manager.reporter.jobType);
		// 按照WEBSITE，FTP，VIDEO排序
		if (manager.reporter.jobType == JobType.eSpeedTest || manager.reporter.jobType == JobType.eCust) {
			// Collections.sort is stable, so tasks of equal rank keep the order the loader
			// returned.
			Collections.sort(manager.taskInfos, new TaskComparator(manager));
		}

		// The city code is read once and reused for every server fetch in the loop.
		String citycode = CityCodes.getTaskCode();
		for (Iterator iterator = manager.taskInfos.iterator(); iterator.hasNext();) {
			TaskInfo taskinfo = (TaskInfo) iterator.next();

			String xml = "";
			SharedPreferences sharedPreferences = manager.context.getSharedPreferences("TaskList", Context.MODE_PRIVATE);


			// 加载本地数据
			xml = PrefsReader.read(sharedPreferences, taskinfo.id);

			// The device id is sent with each parameter request.
			String deviceName = DeviceInfo.getDeviceId(manager.context);

			// The server is only asked when nothing came back from the local store.
			if (xml.length() == 0) {
				String name = taskinfo.id;

				// One day in milliseconds: 24*3600*1000 = 86,400,000, well within int range.
				int life_time = 24 * 3600 * 1000;

				int retry_times = 3; // 重试次数

				// The loop makes at most three fetches and stops at the first non-empty reply. For
				// example, an empty first reply, a pause, then a filled second reply ends the loop
				// after two calls.
				for (; (xml.length() == 0) && (retry_times > 0); retry_times--) {

					// 从服务器获取任务参数
					xml = ServerApi.fetchTaskPar(name, citycode, deviceName);
					if (xml.length() == 0) {
						CityCodes.pauseOneSecond(1000);
					}
					
				}
				// 保存到本地
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// The text is saved under the task id with the one-day lifetime, so the next load
				// can skip the server.
				PrefsReader.write(editor, name, life_time, xml);
				editor.commit();
			}
			// createJobs later reads this text by task id to build each runnable task.
			manager.taskConfigs.put(taskinfo.id, xml);// 保存到列表


			// 根据不同的业务创建不同的业务对象
			BaseTask task = null;
			if (taskinfo != null && xml != null && xml.length() > 0) {
				try {
					// valueOf throws for a type name that is not in TaskType, and the catch below
					// then skips the task.
					TaskType type = TaskType.valueOf(taskinfo.type);// 任务
					// Case numbers come from JobManager.taskTypeOrdinals(). For example, "PING"
					// maps to 2 and builds a PingTask. Types with no case here, and 21, leave task
					// null.
					switch (JobManager.taskTypeOrdinals()[type.ordinal()]) {
						case 2:
							task = new PingTask(xml);
						break;
						case 3:
							task = new WebsiteTask(xml);
						break;
						case 4:
						case 6:
							task = new TencentWeiboTask(xml);
						break;
						case 7:
							task = new DialTask(xml);
						break;
						case 8:
							task = new VideoTask(xml);
						break;
						case 9:
						case 13:
							task = new DnsTaskData(xml);
						break;
						case 10:
						case 14:
							task = new FtpConfig(xml);
						break;
						case 11:
						case 15:
							task = new HttpDownConfig(xml);
						break;
						case 12:
						case 16:
							task = new HttpUpConfig(xml);
						break;
						case 22:
							task = new NetErrTask(xml);
						break;
						case 18:
							task = new DnsConfig(xml);
						break;
						case 19:
							task = new TracerouteTask(xml);
						break;
						case 20:
							task = new AppMonitorTask(xml);

						break;
						case 21:// datalink
							break;
					}
					if (task != null) {
						manager.taskParsers.add(task);
					}

				} catch (Exception e) {
					// A failed parse is only logged, and the loop goes on to the next task.
					e.printStackTrace();
				}
			}
		}
		// signalConfig is static and shared by all tasks, so it is loaded at most once while it
		// stays non-null.
		if (AbsTask.signalConfig == null) {
			AbsTask.signalConfig = JobManager.loadSignalConfig(manager.context);
		}
		if (manager.handler != null) {
			// Message 2 tells the handler's owner that loading has finished.
			manager.handler.sendMessage(Message.obtain(manager.handler, 2));
		}
	}

}
