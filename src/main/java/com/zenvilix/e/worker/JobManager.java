/*
 * Drives one measurement job: it turns loaded task configs into task objects, runs them one at a
 * time, groups the finished ones, and builds one JSON report from their records for upload. The
 * usual order is reload (a background JobLoader fills taskInfos, taskConfigs and taskParsers and
 * then posts handler message 2), then createJobs, then startJob for each index, then uploadReport
 * or uploadAsync. jobs keeps tasks in creation order for index access, jobById keys them by
 * destination, and jobsByKey groups finished tasks by task key for the report. Two lazily built
 * tables map enum ordinals to the fixed case numbers used by the switches here and in JobLoader.
 */
package com.zenvilix.e.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskLauncher;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.e.network.ServerApi;
import com.zenvilix.report.ReportCollector;
import com.zenvilix.signal.SignalConfig;
import com.zenvilix.storage.PrefsReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 業務線程管理器
 * 
 */

public final class JobManager {
	/**
	 * May be null; every send checks it first.
	 */
	Handler handler;
	Context context = null;
	// 添加原始數據列表
	public ReportCollector reporter;

	// 任務信息列表
	List taskInfos;

	// 網站，ftp等任務參數，key 任務ID
	Hashtable taskConfigs;

	// 業務線程列表
	private List jobs;

	// 任務參數對象
	List taskParsers;

	// 是否正在執行
	boolean running = false;

	private String logTag = "JobTest";

	// 保存正在執行的任務，key 任務類型:任務ID，value 是AbsTask的列表
	private Map jobsByKey = new HashMap();

	// 保存任務信息，key 任務ID，value 任務信息AbsTask
	private Map jobById;

	/**
	 * Only eAuto sets this, together with persistent, and both are passed to each TaskLauncher in
	 * createJobs.
	 */
	private boolean autoMode = false;

	// 持久模式
	private boolean persistent = false;

	public JobManager(Context cxt, Handler hd, JobType jobType, String aDeviceName, String aPlan, int aPeriod) {

		//計數器初始值
		AbsTask.netType = null;

		context = cxt;
		handler = hd;

		// The reporter holds the job type, which JobLoader and createJobs read, and the session id
		// used by syncJobTokens.
		reporter = new ReportCollector(cxt, jobType, aDeviceName, aPlan, aPeriod, JobUtil.config);

		// Only eAuto changes a flag; every other type leaves autoMode and persistent false.
		switch (jobType) {
		case eMain:
			break;
		case eAuto:
		    autoMode = true;
			persistent=true;
			break;
		case eCust:
			break;
		case eCQT:
		case eDT:
			persistent = false;
			break;
		default:
			break;
		}

		// The collections start empty, so jobCount and reload work before any load.
		taskInfos = new ArrayList();
		taskConfigs = new Hashtable();

		jobs = new ArrayList();
		taskParsers = new ArrayList();
		jobById = new HashMap();

	}

	// 从本地或服务器获取信号强度参数配置文件
	public static SignalConfig loadSignalConfig(Context cxt) {
		SharedPreferences signalSharedPreferences = cxt.getSharedPreferences("SignalStrengthFar", Context.MODE_PRIVATE);
		// Cached parameters are used if present, and the server is asked only when the stored text
		// is null or empty.
		String xml = PrefsReader.read(signalSharedPreferences, "SignalPar");
		// Seven days in milliseconds: 7*24*3600*1000 = 604,800,000, still below the int maximum of
		// 2,147,483,647.
		int life_time = 7 * 24 * 3600 * 1000;

		if (xml == null || xml.length() == 0) {
			// Up to three fetches, back to back with no pause, stopping at the first non-empty
			// reply.
			for (int i = 3; i > 0; i--) {
				xml = ServerApi.fetchSignalParams();
				if (xml != null && xml.length() > 0) {
					break;
				}
			}
			SharedPreferences.Editor editor = signalSharedPreferences.edit();
			// The reply is written under "SignalPar" with the seven-day lifetime.
			PrefsReader.write(editor, "SignalPar", life_time, xml);
			editor.commit();
		}

		return new SignalConfig(xml);

	}

	// 通过handler发送消息
	final void sendMessage(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}

	// 构造网络数据上报参数
	private static void fillJobArrays(List tasks, JSONArray taskResults, JSONArray traffics, JSONArray servers,
			JSONArray statical, JSONArray summary, JSONArray pings, JSONArray webs, JSONArray webResults,
			JSONArray ftpDowns, JSONArray ftpUps, JSONArray httpDowns, JSONArray httpUps, JSONArray dials, JSONArray videos,
			JSONArray videoResults, JSONArray weibos, int netSpeed) {
		// Each task adds one result record and one traffic record, plus a service record when it
		// has one. Its detail record goes to the array picked by its type's case number from
		// taskTypeOrdinals.
		for (int k = 0; k < tasks.size(); k++) {
			AbsTask task = (AbsTask) tasks.get(k);

			// 任务
			taskResults.put(task.buildResultRecord());

			// 流量
			traffics.put(task.buildTrafficRecord());

			// 业务网络速度
			JSONArray server = task.buildServiceRecord();
			if (server != null) {
				servers.put(server);
			}

			// 统计信料
			statical = task.buildPayload(statical, false);

			// summary信息
			summary = task.buildSummary(summary, false);

			// 获取参数
			JSONArray param = task.buildDetailRecord();

			// 按不同类型构造
			switch (taskTypeOrdinals()[task.taskType.ordinal()]) {
			case 2:
				pings.put(param);
				break;
			case 3:
				webs.put(param);
				webResults = task.appendOutcome(webResults);
				break;
			case 4:
			case 6:
				weibos.put(param);
				break;
			case 7:
				dials.put(param);
				break;
			case 8:
				videos.put(param);
				videoResults = task.appendOutcome(videoResults);
				break;
			case 9:
			case 13:
				// Transfer types (cases 9 to 16) get the group speed type appended as a string, so
				// a netSpeed of 2 adds "2" as the last element.
				param.put(netSpeed + "");
				ftpDowns.put(param);
				break;
			case 10:
			case 14:
				param.put(netSpeed + "");
				ftpUps.put(param);
				break;
			case 11:
			case 15:
				param.put(netSpeed + "");
				httpDowns.put(param);
				break;
			case 12:
			case 16:
				param.put(netSpeed + "");
				httpUps.put(param);
				break;
			}
		}
	}

	/**
	 * 生成上报的JSON字符串
	 */
	private String buildReportJson() {
		// With no jobs created there is nothing to report, and the caller sends an empty string.
		if (jobCount() <= 0) {
			return "";
		}
		JSONObject result = new JSONObject();
		JSONArray task_rec;
		JSONArray job_rec;
		job_rec = reporter.buildJobRecord(null);

		JSONArray statical;

		JSONArray summary;

		JSONArray pings;

		JSONArray traffics;

		JSONArray webs;

		JSONArray webResults;

		JSONArray videos;

		JSONArray videoResults;

		JSONArray weibos;

		JSONArray dials;

		JSONArray netSpeedResults;

		JSONArray servers;

		JSONArray ftpDowns;

		JSONArray ftpUps;

		JSONArray httpDowns;

		JSONArray httpUps;

		statical = new JSONArray();
		summary = new JSONArray();
		pings = new JSONArray();
		webs = new JSONArray();
		// 分析结果
		webResults = new JSONArray();
		videos = new JSONArray();
		videoResults = new JSONArray();
		weibos = new JSONArray();
		dials = new JSONArray();

		// 保存所有的流量
		traffics = new JSONArray();

		servers = new JSONArray();
		ftpDowns = new JSONArray(); // ftp

		ftpUps = new JSONArray();

		httpDowns = new JSONArray(); // http download

		httpUps = new JSONArray(); // http upload

		// Netspeed结果
		netSpeedResults = new JSONArray();

		task_rec = new JSONArray();

		// 遍历所有业务
		Iterator itr = jobsByKey.keySet().iterator();
		String taskID;
		TaskCategory taskInterface;
		List tasksEachType;
		String key;
		while (itr.hasNext()) {

			// Keys are "Category:id". A key that does not split into a known TaskCategory and an
			// id is logged and skipped.
			try {
				key = itr.next().toString();
				String[] info = key.split(":");
				taskInterface = TaskCategory.valueOf(info[0]);
				taskID = info[1];
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

			// 获取所有同类型的业务
			tasksEachType = (List) jobsByKey.get(key);

			// The speed type stays 0 unless a task with this id was registered in createJobs.
			int netSpeedType = 0;

			if (jobById.containsKey(taskID)) {
				AbsTaskResult netSpeedRes = ((AbsTask) jobById.get(taskID)).getResult();
				netSpeedType = netSpeedRes.getSpeedType();
			}

			fillJobArrays(tasksEachType, task_rec, traffics, servers, statical, summary, pings, webs, webResults, ftpDowns,
					ftpUps, httpDowns, httpUps, dials, videos, videoResults, weibos, netSpeedType);

			// Only case 4 (eNetspeed) adds a group record, and it needs the group list to hold at
			// least one task.
			switch (groupOrdinals()[taskInterface.ordinal()]) {
			case 4:
				JSONArray array;
				// The group id comes from the first task's session, for example "NetSpeed_"
				// followed by that sessionId.
				String groupId = new StringBuilder("NetSpeed_").append(((AbsTask) tasksEachType.get(0)).sessionId)
						.toString();

				array = AbsTaskResult.buildGroupRecord(groupId, tasksEachType);
				if (array != null) {
					task_rec.put(array);
				}
				array = AbsTaskResult.buildRecord(groupId, key, tasksEachType, netSpeedType);
				if (array != null) {
					netSpeedResults.put(array);
				}
				break;
			default:
				break;
			}
		}

		// The arrays are keyed under the names the upload expects. On a JSONException the object
		// built so far is still returned.
		try {
			result.put("job", job_rec);
			result.put("task", task_rec);
			result.put("network", traffics);
			result.put("ante", servers);
			result.put("cell", statical);
			result.put("signal", summary);
			result.put("ping", pings);
			result.put("web", webs);
			result.put("webrec", webResults);
			result.put("weibo", weibos);
			result.put("dial", dials);
			result.put("video", videos);
			result.put("videorec", videoResults);
			result.put("netspeed", netSpeedResults);
			result.put("ftp", ftpDowns);
			result.put("ftpup", ftpUps);
			result.put("httpdwon", httpDowns);
			result.put("httpup", httpUps);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result.toString();

	}

	// 业务类型的ordinal，根据类型创建不同的任务
	private static int[] taskTypeMap;

	/**
	 * Built on first use and cached. A constant missing from TaskType raises NoSuchFieldError,
	 * which is skipped, and any type left unset keeps 0, which matches no case in the switches.
	 */
	static int[] taskTypeOrdinals() {
		int[] map = taskTypeMap;
		if (map == null) {
			int[] tmp = new int[TaskType.values().length];
			try {
				tmp[TaskType.AppMonitor.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.Commun.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.DIAL.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.DNS.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.DataLink.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_D.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_D_T.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_U.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.FTP_U_T.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_D.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_D_T.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_U.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.HTTP_U_T.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.IM.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.MEDIA.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.NetErr.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.PING.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.Passive.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.TencentWeibo.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.Traceroute.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.VIDEO.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.WEBSITE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskType.eOther.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			map = tmp;
			taskTypeMap = map;
		}
		return map;
	}

	// 任务组的ordinal
	private static int[] groupMap;

	/**
	 * Built the same way as taskTypeOrdinals, and used only by buildReportJson, where case 4
	 * (eNetspeed) is the one handled.
	 */
	private static int[] groupOrdinals() {
		int[] map = groupMap;
		if (map == null) {
			int[] tmp = new int[TaskCategory.values().length];
			try {
				tmp[TaskCategory.eAppmonitor.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eCommun.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eDNS.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eDataLink.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eDial.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eNetErr.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eNetspeed.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eOther.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.ePing.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eTraceroute.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eVideo.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eWeb.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[TaskCategory.eWeibo.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			map = tmp;
			groupMap = map;
		}
		return map;
	}

	// 业务的数量
	public final int jobCount() {
		return this.jobs.size();
	}

	public final String getTaskName(int aTaskID) {
		// The argument is a list index, not a task id, and an out-of-range value throws.
		TaskInfo task = (TaskInfo) this.taskInfos.get(aTaskID);
		return task != null ? task.name : null;
	}

	/**
	 * Clears the enabled flag of every task in jobById, then empties jobsByKey, so a later report
	 * has no task groups; jobs is kept.
	 */
	public final void stopAll() {
		Iterator itr = jobById.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next().toString();
			AbsTask task = (AbsTask) jobById.get(key);
			task.setEnabled(false);
		}
		this.jobsByKey.clear();
	}

	public final AbsTask getJob(int index) {
		return (AbsTask) this.jobs.get(index);
	}

	/**
	 * Sets every created task, and the task registered under the same destination, to the
	 * reporter's current session id.
	 */
	public final void syncJobTokens() { 
		String session = reporter.getSessionId();
		for (int i = 0; i < this.jobs.size(); i++) {
			((AbsTask) this.jobs.get(i)).taskName = session;
			String key = ((AbsTask) this.jobs.get(i)).getDestination();
			if (this.jobById.containsKey(key)) {
				((AbsTask) jobById.get(key)).taskName = session;
			}
		}
	}

	/**
	 * Blocks the calling thread, polling every 500 ms until the task reports idle. Tasks
	 * sharing a target end up in one list in start order. buildReportJson reads each key as
	 * "Category:id".
	 */
	public final AbsTask startJob(int aIndex) {
		AbsTask task = this.getJob(aIndex);
		task.start();
		do {
			JobUtil.sleep(500);
		} while (!task.isIdle());

		String targetKey = task.getTaskKey();
		if (!this.jobsByKey.containsKey(targetKey)) {
			List tasks = new ArrayList();
			tasks.add(task);
			this.jobsByKey.put(targetKey, tasks);
		} else {
			((List) this.jobsByKey.get(targetKey)).add(task);
		}
		return task;
	}

	/**
	 * Reads taskInfos and taskConfigs, so it should run only after the loader has posted message
	 * 2.
	 */
	public final void createJobs() {
		Log.i(logTag, "添加业务线程....");
		Iterator iterator = taskInfos.iterator();
		do {
			if (!iterator.hasNext())
				break;
			TaskInfo taskinfo = (TaskInfo) iterator.next();
			String data = (String) taskConfigs.get(taskinfo.id);
			TaskLauncher launcher = new TaskLauncher(this.context, taskinfo, data, false, autoMode, persistent);
			// run is called directly, so each launcher finishes on this thread before the next
			// task is built.
			launcher.run();
			
			AbsTask task = launcher.task;
			if (task != null) {
				// Tasks report to the shared handler with message code 8.
				task.setHandler(this.handler, 8);
				task.setMode(this.reporter.jobType);
				this.jobs.add(task);
				// A later task with the same destination replaces the earlier one in jobById, but
				// both stay in jobs.
				this.jobById.put(task.getDestination(), task);
			}
		} while (true);
	}

	//是否正在执行
	public final boolean isRunning() {
		return this.running;
	}

	// 异步加载任务
	public final void reload() {
		taskInfos.clear();
		taskConfigs.clear();
		jobs.clear();
		// Loading runs off the calling thread, and completion is signalled only through handler
		// message 2.
		Thread thread = new Thread(new JobLoader(this));
		thread.start();
	}

	public final void uploadAsync() {
		// The reporter is prepared on the calling thread before the upload thread starts.
		this.reporter.prepareUpload();

		Thread t = new Thread(new TaskRunner(this));
		t.start();
	}

	// 同步方式上传数据
	public final void uploadReport() {
		// Recording is stopped and closed before the JSON is built, so the job record reflects the
		// finished run.
		this.reporter.stopRecord();
		reporter.closeRecord();
		String json = buildReportJson();
		// 发送结果到服务器
		if(ServerApi.uploadResult(json, reporter.jobType, 1).equals("ok")){
			Log.i(logTag, "上传成功...");
		}else{
			Log.i(logTag, "上传失败...");
		}
	}

}
