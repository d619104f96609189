/*
 * Coordinates one test job, from loading its task list through running the tasks to uploading a
 * JSON report. A background loader fills the task descriptor list and the raw data for each task.
 * createTasks turns each descriptor into a running task through TaskFactory, and registerTask
 * starts one task, blocks until it leaves the testing state, and files it in taskGroups.
 * uploadReport, directly or through startReporting, merges those groups into one JSON report and
 * sends it with NetUtil. The lists and maps are unsynchronized and shared with the loader thread,
 * so createTasks should run only after the loader has posted its completion message.
 */
package com.zenvilix.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.TaskCommon.TaskState;
import com.zenvilix.Task.TaskCommon.TaskInfo;
import com.zenvilix.Task.TaskCommon.TaskUtil;
import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.MonitorError;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.TaskFactory;
import com.zenvilix.core.net.NetUtil;
import com.zenvilix.signal.SignalStrength2;
import com.zenvilix.storage.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JobManager
{
	/**
	 * Job metadata: supplies taskInfo, fresh record ids and the "job" array of the report.
	 */
	public LocationRecord config;
	private String logTag = "JobTest";
	Context context; //上下文
	/**
	 * Replaced with a whole new list by the loader thread, so clearing it in startLoading only
	 * empties the previous list.
	 */
	List taskDescriptors; //要执行的任务定义列表
	List tasks; //任务列表
	Hashtable taskData; //远程任务配置数据
	/**
	 * Keyed by each finished task's getName(), which buildReportJson expects in the form
	 * category:sessionId; each value lists the tasks registered under that name, in completion
	 * order.
	 */
	private Map taskGroups; //结果集合
	private List runningTasks; //正在执行的任务
	/**
	 * Keyed by getTarget(); a later task with the same target replaces the earlier one.
	 * buildReportJson looks up a group's sampleIndex here by the session part of the group key.
	 */
	private Map taskIndex; //映射
	Handler handler; //回调方法
	/**
	 * Set only by the constructor and passed, with repeating, to every TaskFactory.
	 */
	private boolean autoTask;
	private boolean repeating;
	boolean stopped;

	public static SignalStrength2 loadSignalConfig(Context context)
	{
		String signalPar;
		SharedPreferences prefs = context.getSharedPreferences("SignalStrengthFar", Context.MODE_PRIVATE);
		signalPar = PrefsUtil.getCachedString(prefs, "SignalPar");
		// On a cache miss the parameter is fetched over the network with up to three attempts: i--
		// > 0 runs the body for i = 3, 2 and 1, and the loop stops at the first non-empty reply.
		if (signalPar == null || signalPar.length() == 0)
		{
			int i = 3;

			while (i-- > 0)
			{
				signalPar = NetUtil.requestSignalPar();
				if (signalPar == null || signalPar.length() <= 0)
					continue;
				break;
			}
			// The result is cached even when all three attempts came back empty; 604800000 is
			// seven days when read as milliseconds.
			SharedPreferences.Editor editor = prefs.edit();
			PrefsUtil.putCachedString(editor, "SignalPar", 604800000L, signalPar);
			editor.commit();
		}
		// SignalStrength2 is built from whatever string was obtained, which may be null or empty.
		return new SignalStrength2(signalPar);
	}

	/**
	 * repeating and autoTask start false and are set from the job type through typeOrdinals. eCQT
	 * maps to 23 and eDT to 24, which turn on repeating only, while eAuto maps to 25 and turns on
	 * both; every other type leaves both false.
	 */
	public JobManager(Context context1, Handler handler1, TaskInfo taskType, String parentTaskId)
	{
		new AtomicInteger();
		taskGroups = new HashMap();
		stopped = false;
		autoTask = false;
		repeating = false;
		// Clears a static field shared by all AbsTask instances, so a value from an earlier job
		// does not carry into this one.
		AbsTask.lightInfo = null;
		context = context1;
		handler = handler1;
		config = new LocationRecord(context1, taskType, parentTaskId);
		switch (typeOrdinals()[taskType.ordinal()])
		{
		case 23:
		case 24:
			repeating = true;
			break;

			case 25:
			autoTask = true;
			repeating = true;
			break;
		}
		taskDescriptors = new ArrayList();
		taskData = new Hashtable();
		runningTasks = new ArrayList();
		tasks = new ArrayList();
		taskIndex = new HashMap();
		new HashMap();
		new Hashtable();
		new ArrayList();
	}

	/**
	 * Static helper for other classes in the package; it does nothing when the manager was built
	 * without a handler.
	 */
	static void sendHandlerMessage(JobManager manager, int what, Object obj)
	{
		if (manager.handler != null)
			manager.handler.sendMessage(Message.obtain(manager.handler, what, obj));
	}

	/**
	 * Appends each task's summary, detail, optional samples and signal and cell data to the
	 * arrays, then routes its results by task type through actionOrdinals. For example, PING maps
	 * to 2 and goes to ping, WEBSITE maps to 3 and goes to web plus a parsed webrec entry, and IM
	 * and TencentWeibo both go to weibo. Types with no case, such as MEDIA (5), add no results.
	 */
	private static void fillJsonArrays(List groups, JSONArray task, JSONArray network, JSONArray ante, JSONArray cell, JSONArray signal2, JSONArray ping, JSONArray web, JSONArray webrec, JSONArray ftp, JSONArray ftpup, JSONArray httpdwon, JSONArray httpup, JSONArray dial, JSONArray video, JSONArray videorec, JSONArray weibo, int sessionNo)
	{
		for (int i = 0; i < groups.size(); i++)
		{
			AbsTask absTask = (AbsTask)groups.get(i);
			task.put(absTask.buildSummary());
			network.put(absTask.buildDetail());
			JSONArray anteStr = absTask.buildSamples();
			if (anteStr != null)
				ante.put(anteStr);
			cell = absTask.appendSignals(cell);
			signal2 = absTask.appendCells(signal2);
			JSONArray results = absTask.getResults();
			switch (actionOrdinals()[absTask.type.ordinal()])
			{
			default:
				break;
			case 2:
				ping.put(results);
				break;
			case 3:
				web.put(results);
				webrec = absTask.parseResult(webrec);
				break;
			case 4:
			case 6:
				weibo.put(results);
				break;
			case 7:
				dial.put(results);
				break;
			case 8:
				video.put(results);
				videorec = absTask.parseResult(videorec);
				break;
			// FTP and HTTP transfer results get sessionNo appended as a string before being filed;
			// for example, an FTP_D task with sessionNo 2 adds its results followed by "2" to ftp.
			case 9:
			case 13:
				results.put((new StringBuilder(String.valueOf(sessionNo))).toString());
				ftp.put(results);
				break;
			case 10:
			case 14:
				results.put((new StringBuilder(String.valueOf(sessionNo))).toString());
				ftpup.put(results);
				break;
			case 11:
			case 15:
				results.put((new StringBuilder(String.valueOf(sessionNo))).toString());
				httpdwon.put(results);
				break;
			case 12:
			case 16:
				results.put((new StringBuilder(String.valueOf(sessionNo))).toString());
				httpup.put(results);
				break;
			}
		}

	}

	/**
	 * Returns an empty string when no tasks were created. Otherwise it merges every group in
	 * taskGroups into one JSONObject with a fixed set of named arrays, each present even when
	 * empty.
	 */
	private String buildReportJson()
	{
		if (getTaskCount() > 0)
		{
			JSONObject report = new JSONObject();
			JSONArray job = config.toJsonArray();
			JSONArray task = new JSONArray();
			JSONArray network = new JSONArray();
			JSONArray ante = new JSONArray();
			JSONArray cell = new JSONArray();
			JSONArray signal2 = new JSONArray();
			JSONArray ping = new JSONArray();
			JSONArray webrec = new JSONArray();
			JSONArray web = new JSONArray();
			JSONArray weibo = new JSONArray();
			JSONArray dial = new JSONArray();
			JSONArray video = new JSONArray();
			JSONArray videorec = new JSONArray();
			JSONArray netspeed = new JSONArray();
			JSONArray ftp = new JSONArray();
			JSONArray ftpup = new JSONArray();
			JSONArray httpdwon = new JSONArray();
			JSONArray httpup = new JSONArray();
			String key;
			MonitorError category;
			String sessionId;
			List groups;
			Iterator start = taskGroups.keySet().iterator();
			while (start.hasNext())
			{
				// A group name must look like category:sessionId, where category is a MonitorError
				// constant name. A name without a colon, or with an unknown category, throws here,
				// and that group is logged and skipped.
				try
				{
					key = start.next().toString();
					String[] vals = key.split(":");
					category = MonitorError.valueOf(vals[0]);
					sessionId = vals[1];
				}
				catch (Exception e)
				{
					e.printStackTrace();
					continue;
				}
				groups = (List)taskGroups.get(key);
				// loopCount stays 0 unless a task is indexed under the session part of the key; in
				// that case it is that task's sampleIndex, cast to int.
				int loopCount = 0;
				if (taskIndex.containsKey(sessionId))
				{
					AbsTask absTask = (AbsTask)taskIndex.get(sessionId);
					com.zenvilix.Task.TaskDetails.DetailData data = (com.zenvilix.Task.TaskDetails.DetailData)absTask.getConfig();
					loopCount = (int)data.sampleIndex;
				}
				fillJsonArrays(groups, task, network, ante, cell, signal2, ping, web, webrec, ftp, ftpup, httpdwon, httpup, dial, video, videorec, weibo, loopCount);
				// Only eNetspeed (4) adds anything here: a task record and a netspeed record, both
				// with the id NetSpeed_ followed by the first task's sessionId, so sessionId 7
				// gives NetSpeed_7. groups.get(0) needs a non-empty group, which registerTask
				// ensures by creating each list with its first task.
				switch (categoryOrdinals()[category.ordinal()])
				{
				case 4: 
					JSONArray adtJSON;
					String recordId = (new StringBuilder("NetSpeed_")).append(((AbsTask)groups.get(0)).sessionId).toString();
					if ((adtJSON = MonitorResult.buildTaskRecord(recordId, groups)) != null)
						task.put(adtJSON);
					adtJSON = MonitorResult.buildNetSpeedRecord(recordId, key, groups, loopCount);
					if (adtJSON != null)
						netspeed.put(adtJSON);
					break;
				}
			}

			// A JSONException is only logged, so the report can be returned with some arrays
			// missing.
			try
			{
				report.put("job", job);
				report.put("task", task);
				report.put("network", network);
				report.put("ante", ante);
				report.put("cell", cell);
				report.put("signal", signal2);
				report.put("ping", ping);
				report.put("web", web);
				report.put("webrec", webrec);
				report.put("weibo", weibo);
				report.put("dial", dial);
				report.put("video", video);
				report.put("videorec", videorec);
				report.put("netspeed", netspeed);
				report.put("ftp", ftp);
				report.put("ftpup", ftpup);
				report.put("httpdwon", httpdwon);
				report.put("httpup", httpup);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return report.toString();
		}
		return "";
	}

	private static int[] typeOrdinals = null;

	/**
	 * Lazily builds a table from TaskInfo ordinals to the case labels of the constructor's switch;
	 * constants not listed stay 0 and match no case. A constant missing from TaskInfo at run time
	 * throws NoSuchFieldError, which is caught, so that entry also stays 0. There is no locking,
	 * so two threads may each build a table, but both tables have the same contents.
	 */
	private static int[] typeOrdinals()
	{
		int ids[] = typeOrdinals;
		if (ids == null)
		{
			ids = new int[TaskInfo.values().length];
			try
			{
				ids[TaskInfo.eAnte.ordinal()] = 29;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eAppMonitorTest.ordinal()] = 9;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eAuto.ordinal()] = 25;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eCQT.ordinal()] = 23;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eCommunTest.ordinal()] = 5;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eCompQury.ordinal()] = 31;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eCust.ordinal()] = 26;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eDT.ordinal()] = 24;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eDatalinkTest.ordinal()] = 10;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eDnsTest.ordinal()] = 8;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eMain.ordinal()] = 22;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eMap.ordinal()] = 32;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eNetErrTest.ordinal()] = 11;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eOneKeyTest.ordinal()] = 12;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eOtherTest.ordinal()] = 1;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.ePassiveTest.ordinal()] = 15;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.ePingTest.ordinal()] = 6;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eProbback.ordinal()] = 27;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eReserve1.ordinal()] = 16;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eReserve2.ordinal()] = 17;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eReserve3.ordinal()] = 18;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eReserve4.ordinal()] = 19;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eReserve5.ordinal()] = 20;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eReserve6.ordinal()] = 21;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eRunningData.ordinal()] = 30;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eSetting.ordinal()] = 33;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eSignal.ordinal()] = 28;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eSilentTest.ordinal()] = 14;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eSpeedTest.ordinal()] = 2;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eTaskMonitorTest.ordinal()] = 13;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eTracerouteTest.ordinal()] = 7;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eVideoTest.ordinal()] = 4;
			}
			catch (NoSuchFieldError e1)
			{
			}
			try
			{
				ids[TaskInfo.eWebTest.ordinal()] = 3;
			}
			catch (NoSuchFieldError e1)
			{
			}
			typeOrdinals = ids;
		}
		return ids;
	}

	/**
	 * The null check covers only a null entry; an index outside the list throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public final String getTaskUrl(int index)
	{
		MonitorSettings td = (MonitorSettings)taskDescriptors.get(index);
		if (td != null)
			return td.url;
		return null;
	}

	/**
	 * Turns off saving on every indexed task and discards the collected groups. runningTasks is
	 * kept, so getTaskCount is unchanged and a later report still has the job section, with empty
	 * task arrays.
	 */
	public final void stopTasks()
	{
		Iterator iterator = taskIndex.keySet().iterator();
		String key;
		while (iterator.hasNext())
		{
			key = iterator.next().toString();
			AbsTask task = (AbsTask)taskIndex.get(key);
			task.setSaveEnabled(false);
		}
		taskGroups.clear();
	}

	public final AbsTask getRunningTask(int index)
	{
		return (AbsTask)runningTasks.get(index);
	}

	/**
	 * Gives every running task one fresh record id from config, and also the task indexed under
	 * its target. That indexed task is a different object only when two running tasks share a
	 * target and the later one replaced the earlier in taskIndex.
	 */
	public final void refreshTaskNetwork()
	{
		String recordId = config.newRecordId();
		for (int i = 0; i < runningTasks.size(); i++)
		{
			((AbsTask)runningTasks.get(i)).taskId = recordId;
			String key = ((AbsTask)runningTasks.get(i)).getTarget();
			if (taskIndex.containsKey(key))
				((AbsTask)taskIndex.get(key)).taskId = recordId;
		}

	}

	/**
	 * Starts the running task at index and blocks the calling thread, checking every 500 ms, until
	 * its state is no longer eTesting. The finished task is then appended to the group list for
	 * its name, and the list is created on first use, so repeated runs of one name accumulate.
	 */
	public final AbsTask registerTask(int index)
	{
		AbsTask runningTask = getRunningTask(index);
		runningTask.begin();
		do
			TaskUtil.sleep(500);

		while (runningTask.state == TaskState.eTesting);
		String name = runningTask.getName();
		if (!taskGroups.containsKey(name))
		{
			List list = new ArrayList();
			list.add(runningTask);
			taskGroups.put(name, list);
		}
		else
		{
			List list = (List)taskGroups.get(name);
			list.add(runningTask);
		}
		return runningTask;
	}

	private static int[] actionOrdinals = null;

	/**
	 * The same lazy scheme for TaskType, visible to the package because TaskListLoader switches on
	 * it too. Its numbers must match the case labels in both fillJsonArrays and
	 * TaskListLoader.run.
	 */
	static int[] actionOrdinals()
	{
		int[] ids = actionOrdinals;
		if (ids == null)
		{
			ids = new int[TaskType.values().length];
			try
			{
				ids[TaskType.AppMonitor.ordinal()] = 20;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.Commun.ordinal()] = 17;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.DIAL.ordinal()] = 7;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.DNS.ordinal()] = 18;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.DataLink.ordinal()] = 21;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.FTP_D.ordinal()] = 9;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.FTP_D_T.ordinal()] = 13;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.FTP_U.ordinal()] = 10;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.FTP_U_T.ordinal()] = 14;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.HTTP_D.ordinal()] = 11;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.HTTP_D_T.ordinal()] = 15;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.HTTP_U.ordinal()] = 12;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.HTTP_U_T.ordinal()] = 16;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.IM.ordinal()] = 4;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.MEDIA.ordinal()] = 5;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.NetErr.ordinal()] = 22;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.PING.ordinal()] = 2;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.Passive.ordinal()] = 23;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.TencentWeibo.ordinal()] = 6;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.Traceroute.ordinal()] = 19;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.VIDEO.ordinal()] = 8;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.WEBSITE.ordinal()] = 3;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[TaskType.eOther.ordinal()] = 1;
			}
			catch (NoSuchFieldError e)
			{
			}
			actionOrdinals = ids;
		}
		return ids;
	}

	private static int[] categoryOrdinals = null;

	/**
	 * The same lazy scheme for MonitorError, read only by buildReportJson, where only eNetspeed
	 * (4) has a case.
	 */
	private static int[] categoryOrdinals()
	{
		int ids[] = categoryOrdinals;
		if (ids == null)
		{
			ids = new int[MonitorError.values().length];
			try
			{
				ids[MonitorError.eAppmonitor.ordinal()] = 11;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eCommun.ordinal()] = 5;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eDNS.ordinal()] = 8;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eDataLink.ordinal()] = 12;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eDial.ordinal()] = 7;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eNetErr.ordinal()] = 13;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eNetspeed.ordinal()] = 4;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eOther.ordinal()] = 1;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.ePing.ordinal()] = 9;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eTraceroute.ordinal()] = 10;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eVideo.ordinal()] = 3;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eWeb.ordinal()] = 2;
			}
			catch (NoSuchFieldError e)
			{
			}
			try
			{
				ids[MonitorError.eWeibo.ordinal()] = 6;
			}
			catch (NoSuchFieldError e)
			{
			}
			categoryOrdinals = ids;
		}
		return ids;
	}

	/**
	 * Marks the job end and refreshes the GPS state before building, so both appear in the job
	 * section. The report is logged and sent on the calling thread; only an exact "ok" reply
	 * counts as success, and the outcome is only logged.
	 */
	public final void uploadReport()
	{
		String report1;
		config.markEnd();
		config.refreshGpsState();
		report1 = buildReportJson();
		Log.i(logTag, report1);
		if (NetUtil.uploadJobData(report1, config.taskInfo).equals("ok"))
			Log.i(logTag, "上传成功...");
		else
			Log.i(logTag, "上传失败...");
	}

	/**
	 * Counts the tasks created by createTasks, not those finished or grouped.
	 */
	public final int getTaskCount()
	{
		return runningTasks.size();
	}

	/**
	 * Must run after the loader thread has filled taskDescriptors and taskData; each descriptor's
	 * raw data is looked up by taskKey and passed to a TaskFactory that runs on this thread.
	 * Descriptors for which the factory yields no task are skipped. Each created task gets the
	 * manager's handler and job type, is appended to runningTasks and is indexed by target.
	 */
	public final void createTasks()
	{
		AbsTask task;
		Log.i(logTag, "添加业务线程....");
		MonitorSettings monitorsettings;
		for (Iterator iterator = taskDescriptors.iterator(); iterator.hasNext();)
		{
			monitorsettings = (MonitorSettings)iterator.next();
			String data = (String)taskData.get(monitorsettings.taskKey);
			TaskFactory taskfactory = new TaskFactory(context, monitorsettings, data, autoTask, repeating);
			taskfactory.run();
			task = taskfactory.task;
			if (task != null)
			{
				task.setHandler(handler);
				task.testType = config.taskInfo;
				runningTasks.add(task);
				taskIndex.put(task.getTarget(), task);
			}
		}
	}

	public final boolean isStopped()
	{
		return stopped;
	}

	/**
	 * Empties the descriptor list, the data map and runningTasks, then loads on a new thread and
	 * returns at once; tasks, taskIndex and taskGroups are not cleared here.
	 */
	public final void startLoading()
	{
		taskDescriptors.clear();
		taskData.clear();
		runningTasks.clear();
		TaskListLoader taskListLoader = new TaskListLoader(this);
		(new Thread(taskListLoader)).start();
	}

	/**
	 * Refreshes the Wi-Fi state on the calling thread before handing off to UploadRunnable on a
	 * new thread.
	 */
	public final void startReporting()
	{
		config.refreshWifiState();
		UploadRunnable uploadRunnable = new UploadRunnable(this);
		(new Thread(uploadRunnable)).start();
	}
}
