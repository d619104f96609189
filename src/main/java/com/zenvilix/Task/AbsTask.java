/*
 * Runs one measurement task on Android and turns what it gathers into JSON records. The
 * constructor builds the collectors, statistics and sample buffer. It also loads state that all
 * tasks share: the network type and the signal configuration. start() registers a phone-state
 * listener, starts two one-second timers and starts a worker thread. The static finishTest stops
 * that sampling, computes the statistics, rates signal levels and sends the task to the handler.
 * Only after that do the buildXxxRecord methods emit positional rows from the gathered values.
 */
package com.zenvilix.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvilix.Task.JobConfig.DatalinkListener;
import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.JobConfig.NetType;
import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.storage.PrefsReader;
import com.zenvilix.settings.Settings2;
import com.zenvilix.signal.SampleBuffer;
import com.zenvilix.signal.SignalCollector;
import com.zenvilix.signal.SignalConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Base for a measurement task. The constructor sets up shared state, start() begins sampling on
 * timers and a worker thread, and finishTest stops sampling and reports the result.
 */
public abstract class AbsTask implements DatalinkListener {
	
	/**
	 * Shared by every task and detected only by the first constructor call, so later tasks reuse
	 * the first result even if the network changes.
	 */
	public static NetType netType = null;
	
	
	public TaskType taskType;
	protected boolean running = false;
	Handler handler;
	/**
	 * Only ever appended to by log, so it keeps every message for the life of the task.
	 */
	private StringBuilder logBuffer = new StringBuilder();
	public long startTime;
	public long endTime;
	public Context context;
	public Settings2 settings;
	public int sampleIndex;
	protected int retries;
	protected TaskState state;
	
	public NetworkSummary netSampler;
	private TaskReceiver netReceiver = null;

	public int networkType;
	public String networkName;
	/**
	 * Read once from shared preferences by the first full constructor and then given to every
	 * collector of every task.
	 */
	public static SignalConfig signalConfig = null;
	/**
	 * Created lazily in finishTest the first time an Internet-type task finishes, then reused.
	 */
	public static SignalScorer signalScorer = null;
	public SignalCollector signalCollector;
	SignalStrength signalStrength = null;
	public TrafficStats trafficStats;
	public SampleBuffer SampleBuffer;

	/**
	 * These three levels are set only by finishTest. They stay 0 until then, and also when netType
	 * is not eInet or when rating throws.
	 */
	int rsrpLevel = 0;
	int rx3gLevel = 0;
	int rx2gLevel = 0;

	/**
	 * Runs on its own thread started at the end of start().
	 */
	private Runnable workerRunnable = new TestRunnable(this);

	private TaskInfo taskOptions;
	private boolean pendingStop = false;
	public boolean wifiFlag = false;
	public JobType testMode = JobType.eOneKeyTest;
	public String sessionId;
	public CellStats serviceStats;

	public String taskName;
	public String deviceModel;
	public String deviceSerial;
	private Timer timer;
	private TimerTask trafficSamplerTask;
	private TimerTask infoPollTask;
	private TelephonyManager telephony;
	private CellStateListener phoneListener;
	public SignalCollector mobileCollector;
	private SignalCollector wifiCollector;
	/**
	 * When false, buildServiceRecord returns null instead of a row.
	 */
	boolean collectEnabled = false;
	public boolean useCustomProbe = false;

	public abstract JSONArray buildDetailRecord();

	/**
	 * Delegates to the sample buffer under this task's name, always passing false; the encrypted
	 * argument is not consulted.
	 */
	public JSONArray buildPayload(JSONArray params, boolean encrypted) {
		return SampleBuffer.buildSamples(taskName, params, false);
	}

	public JSONArray buildSummary(JSONArray params, boolean encrypted) {
		return SampleBuffer.summarize(params);
	}

	public abstract JSONArray appendOutcome(JSONArray params);

	protected abstract void onStart();

	@Override
	public void log(int what, Object obj) {
		Log.d("AbsTask", obj.toString());
		logBuffer.append(obj);
		logBuffer.append("\n");
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}

	public final void setHandler(Handler msgHandler, int what) {
		handler = msgHandler;
		handlerWhat = what;
	}

	public final void setMode(JobType testMode) {
		this.testMode = testMode;
	}

	/**
	 * Set only through setHandler. Until then it is 0, so logMessage posts with what 0.
	 */
	private int handlerWhat;

	@Override
	public final void logMessage(String message) {
		log(handlerWhat, message);
	}

	public final void setEnabled(boolean flag) {
		// Creates the options lazily, so enabling works even on a task built without options.
		if (taskOptions == null) {
			taskOptions = new TaskInfo();
		}
		taskOptions.enabled = flag;
	}

	/**
	 * Creates only the traffic statistics and sample buffer. Context, settings, collectors and
	 * telephony stay null, so start() and the record builders cannot run on an instance built this
	 * way.
	 */
	public AbsTask() {
		trafficStats = new TrafficStats();
		SampleBuffer = new SampleBuffer();
	}
	
	public AbsTask(TaskType type, Context context, boolean wifiFlag, TaskInfo options, boolean collectTask, boolean customProbe) {
		// The first constructed task probes the network type; the assignment goes to the shared
		// static field.
		if (AbsTask.netType == null) {
			AbsTask.netType = JobUtil.detectNetType(context);
		}
		this.state = TaskState.eStoped;
		this.taskType = type;
		this.retries = 0;
		this.wifiFlag = wifiFlag;
		this.context = context;
		if (JobUtil.currentSettings != null) {
			// A clone, so later changes to the global settings do not reach this task until
			// refreshSettings runs.
			this.settings = (Settings2) JobUtil.currentSettings.clone();
		}
		this.taskOptions = options;

		collectEnabled = collectTask;
		useCustomProbe = customProbe;

		// The configuration string comes from preferences once. Every later task skips this read
		// even if the stored value changes.
		if (AbsTask.signalConfig == null) {
			SharedPreferences prefs = context.getSharedPreferences("SignalStrengthFar", Context.MODE_PRIVATE);
			String sigCfgString = PrefsReader.read(prefs, "SignalPar");
			signalConfig = new SignalConfig(sigCfgString);
		}
		signalCollector = new SignalCollector(context.getApplicationContext());
		signalCollector.setConfig(signalConfig);

		// The sample buffer gets capacity 500 and an empty third argument.
		SampleBuffer = new SampleBuffer(context, 500, "");
		netSampler = new NetworkSummary();
		trafficStats = new TrafficStats(context, signalConfig);
		serviceStats = new CellStats(collectTask);

		// Two extra collectors: mobileCollector is refreshed in start(), and wifiCollector is
		// refreshed in collectStats. Both feed separate blocks of buildTrafficRecord.
		mobileCollector = new SignalCollector(context.getApplicationContext());
		mobileCollector.setConfig(signalConfig);
		wifiCollector = new SignalCollector(context.getApplicationContext());
		wifiCollector.setConfig(signalConfig);
		
		// Telephony and the phone listener must exist before start(), which registers the listener.
		telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new CellStateListener(this);
	}

	// Takes the latest signal snapshot and feeds it into the sample buffer and traffic statistics.
	static void sampleSignal(AbsTask task) {
		// Replaces this task's collector with the shared latest snapshot, so after the first call
		// the collector built in the constructor is no longer used.
		task.signalCollector = JobUtil.latestSignal;
		task.SampleBuffer.setIds(task.taskName, task.sessionId);
		// refreshSettings runs on every sample, so each recorded sample sees the current global
		// settings. The three trailing arguments are fixed at zero here.
		task.SampleBuffer.record(task.context, task.signalCollector, task.refreshSettings(), 0.0, 0.0, 0L);
		task.trafficStats.addSample(task.signalCollector.rxLevel, 0L);
	}

	// Stops sampling, rates the signal scores and reports the finished task to the handler.
	static void finishTest(AbsTask task) {
		// Sampling stops before statistics are computed, so no timer tick adds a sample after
		// computeStats has run.
		task.stopListeners();
		task.collectStats();
		if (netType == NetType.eInet) {
			try {
				if (signalScorer == null) {
					signalScorer = SignalScorer.getInstance(task.context);
				}
				// Only the primary score is normalized before rating; the other two scores go to
				// the scorer unchanged. Any exception leaves the levels at their previous values.
				task.rsrpLevel = signalScorer.rateRsrp(JobUtil.normalizeRsrp(task.getPrimaryScore()));
				task.rx3gLevel = signalScorer.rateRx3g(task.getSecondaryScore());
				task.rx2gLevel = signalScorer.rateRx2g(task.getTertiaryScore());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The state becomes eStoped before the handler message. A receiver that calls isIdle
		// therefore sees true.
		task.state = TaskState.eStoped;
		if (task.handler != null) {
			// Posts what 12 with the task itself as obj, so the receiver can read the results from
			// it.
			task.handler.sendMessage(Message.obtain(task.handler, 12, task));
		}
	}

	/**
	 * Re-clones the global settings when they exist. Otherwise it returns the copy already held,
	 * which may be null if none existed at construction either.
	 */
	final Settings2 refreshSettings() {
		if (JobUtil.currentSettings != null) {
			settings = (Settings2) JobUtil.currentSettings.clone();
		}
		return settings;
	}
	
	public abstract double getPrimaryScore();
	public abstract double getSecondaryScore();
	public abstract double getTertiaryScore();

	public abstract AbsTaskResult getResult();
	
	public abstract String getTaskKey();
	
	public abstract String getDestination();
	
	public final void start() {
		// running is reset here; the state moves on from eStarting elsewhere.
		this.state = TaskState.eStarting;
		running = false;
		this.startTime = System.currentTimeMillis();
		// The session id is the device id, an underscore and the current millisecond, e.g.
		// "dev1_12345". Records and samples are keyed by this id.
		sessionId = DeviceInfo.getDeviceId(context) + "_" + System.currentTimeMillis();
		this.networkType = DeviceInfo.getNetworkType(context);
		this.networkName = DeviceInfo.getNetworkName(context.getApplicationContext());
		mobileCollector.refresh();
		this.deviceModel = DeviceInfo.getDeviceModel();
		this.
		deviceSerial = JobUtil.getDeviceSerial();
		try {
			// LISTEN_CELL_INFO is only available from API 17 (JELLY_BEAN_MR1), so older devices
			// register only for signal strengths and cell location.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				telephony.listen(phoneListener,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
								| PhoneStateListener.LISTEN_CELL_LOCATION);
			} else {
				telephony.listen(phoneListener,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
								| PhoneStateListener.LISTEN_CELL_INFO
								| PhoneStateListener.LISTEN_CELL_LOCATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A new Timer is needed on each start because stopListeners cancels the old one and a
			// cancelled Timer cannot be rescheduled. Both tasks run every 1000 ms from time zero
			// on that timer's single thread, so they never overlap each other.
			timer = new Timer();
			trafficSamplerTask = new TrafficSampler(this);
			infoPollTask = new InfoPollTask(this);
			timer.schedule(trafficSamplerTask, 0, 1000);
			timer.schedule(infoPollTask, 0, 1000);
			trafficStats.samples.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The worker starts last, after the listener and timers are in place.
		new Thread(workerRunnable).start();
	}

	public final boolean isIdle() {
		// eStoped, eStarting and any state other than eTesting and eStoping count as idle.
		return state != TaskState.eTesting && state != TaskState.eStoping;
	}

	protected void stopListeners() {
		try{
			if (netReceiver != null) {
				context.unregisterReceiver(netReceiver);
			}
			// Registering with LISTEN_NONE stops all callbacks to the phone listener.
			telephony.listen(phoneListener, CellStateListener.LISTEN_NONE);
			if (timer != null) {
				// cancel stops future ticks; purge drops the cancelled tasks from the timer's
				// queue.
				timer.cancel();
				timer.purge();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void collectStats() {
		// endTime is taken when statistics are computed, so the task's duration ends here rather
		// than when the worker stops.
		this.endTime = System.currentTimeMillis();
		trafficStats.computeStats();
		if (AbsTask.netType == NetType.eInet) {
			netSampler.computeSlots();
			wifiCollector.refresh();
			// The custom probe's return value replaces the collector. That returned collector is
			// what buildTrafficRecord reads later.
			if (useCustomProbe && JobUtil.customProbe != null) {
				wifiCollector = JobUtil.customProbe.collect(context, wifiCollector);
			}
		}
	}

	/**
	 * Columns in order: name, session, type code, Wi-Fi flag ("1"/"0"), start and end millis, the
	 * network summary, the mean and max of sample series 0, model, serial, then the settings
	 * columns.
	 */
	public final JSONArray buildResultRecord() {
		JSONArray resultRecord = new JSONArray();
		resultRecord.put(taskName);
		resultRecord.put(sessionId);
		String taskTypeCode = "";
		// Paired types share a code, e.g. HTTP_D and HTTP_D_T both give "9". Types not listed fall
		// to default and leave the code empty.
		switch (taskType) {
		case WEBSITE:
			taskTypeCode = "2";
			break;
		case VIDEO:
			taskTypeCode = "5";
			break;
		case FTP_D:
		case FTP_D_T:
			taskTypeCode = "3";
			break;
		case FTP_U:
		case FTP_U_T:
			taskTypeCode = "7";
			break;
		case HTTP_U:
		case HTTP_U_T:
			taskTypeCode = "8";
			break;
		case HTTP_D:
		case HTTP_D_T:
			taskTypeCode = "9";
			break;
		case DIAL:
			taskTypeCode = "4";
			break;
		case TencentWeibo:
		case IM:
			taskTypeCode = "6";
			break;
		case PING:
			taskTypeCode = "1";
			break;
		default:
			break;
		}

		resultRecord.put(taskTypeCode);
		resultRecord.put(wifiFlag ? "1" : "0");
		resultRecord.put(startTime + "");
		resultRecord.put(endTime + "");
		// toJsonArray returns the array to keep using, so its result is reassigned.
		resultRecord = netSampler.toJsonArray(resultRecord, networkType, networkName);
		resultRecord.put(SampleBuffer.getMean(0) + "");
		resultRecord.put(SampleBuffer.getMax(0) + "");
		resultRecord.put(deviceModel);
		resultRecord.put(deviceSerial);
		// The settings append the trailing columns and supply the returned array.
		return settings.appendSettings(resultRecord);
	}

	/**
	 * Builds a fixed-position row. The empty strings hold column slots the consumer expects. The
	 * row has a mobile block, then a Wi-Fi block, then counts. Last come the statistic groups: an
	 * average formatted to two decimals followed by six range counts each.
	 */
	public final JSONArray buildTrafficRecord() {
		JSONArray resultRecord = new JSONArray();
		resultRecord.put(taskName);
		resultRecord.put(sessionId);
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put(mobileCollector.operator);
		resultRecord.put(mobileCollector.cellId);
		resultRecord.put(mobileCollector.rsrp);
		resultRecord.put(mobileCollector.getRsrpLevel());
		resultRecord.put(mobileCollector.rsrq);
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put(mobileCollector.sinr);
		resultRecord.put(mobileCollector.pci);
		resultRecord.put(mobileCollector.tac);
		resultRecord.put(mobileCollector.frequency);
		resultRecord.put(mobileCollector.bandwidth);
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");

		// The Wi-Fi block mirrors the mobile block's layout but has no trailing four blank
		// columns.
		resultRecord.put(wifiCollector.operator);
		resultRecord.put(wifiCollector.cellId);
		resultRecord.put(wifiCollector.rsrp);
		resultRecord.put(wifiCollector.getRsrpLevel());
		resultRecord.put(wifiCollector.rsrq);
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");
		resultRecord.put("");

		resultRecord.put(wifiCollector.sinr);
		resultRecord.put(wifiCollector.pci);
		resultRecord.put(wifiCollector.tac);
		resultRecord.put(wifiCollector.frequency);
		resultRecord.put(wifiCollector.bandwidth);

		// Total samples, then valid samples, as strings.
		resultRecord.put(trafficStats.sampleCount + "");
		resultRecord.put(trafficStats.validCount + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.rsrpStats.average, 2));
		resultRecord.put(trafficStats.rsrpStats.rangeCount1 + "");
		resultRecord.put(trafficStats.rsrpStats.rangeCount2 + "");
		resultRecord.put(trafficStats.rsrpStats.rangeCount3 + "");
		resultRecord.put(trafficStats.rsrpStats.rangeCount4 + "");
		resultRecord.put(trafficStats.rsrpStats.rangeCount5 + "");
		resultRecord.put(trafficStats.rsrpStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.rsrqStats.average, 2));
		resultRecord.put(trafficStats.rsrqStats.rangeCount1 + "");
		resultRecord.put(trafficStats.rsrqStats.rangeCount2 + "");
		resultRecord.put(trafficStats.rsrqStats.rangeCount3 + "");
		resultRecord.put(trafficStats.rsrqStats.rangeCount4 + "");
		resultRecord.put(trafficStats.rsrqStats.rangeCount5 + "");
		resultRecord.put(trafficStats.rsrqStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.sinrStats.average, 2));
		resultRecord.put(trafficStats.sinrStats.rangeCount1 + "");
		resultRecord.put(trafficStats.sinrStats.rangeCount2 + "");
		resultRecord.put(trafficStats.sinrStats.rangeCount3 + "");
		resultRecord.put(trafficStats.sinrStats.rangeCount4 + "");
		resultRecord.put(trafficStats.sinrStats.rangeCount5 + "");
		resultRecord.put(trafficStats.sinrStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.rssiStats.average, 2));
		resultRecord.put(trafficStats.rssiStats.rangeCount1 + "");
		resultRecord.put(trafficStats.rssiStats.rangeCount2 + "");
		resultRecord.put(trafficStats.rssiStats.rangeCount3 + "");
		resultRecord.put(trafficStats.rssiStats.rangeCount4 + "");
		resultRecord.put(trafficStats.rssiStats.rangeCount5 + "");
		resultRecord.put(trafficStats.rssiStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.cqiStats.average, 2));
		resultRecord.put(trafficStats.cqiStats.rangeCount1 + "");
		resultRecord.put(trafficStats.cqiStats.rangeCount2 + "");
		resultRecord.put(trafficStats.cqiStats.rangeCount3 + "");
		resultRecord.put(trafficStats.cqiStats.rangeCount4 + "");
		resultRecord.put(trafficStats.cqiStats.rangeCount5 + "");
		resultRecord.put(trafficStats.cqiStats.rangeCount6 + "");
		// The weak-signal count and duration sit between the CQI and RxLev groups.
		resultRecord.put(trafficStats.weakCount + "");
		resultRecord.put(trafficStats.weakDuration + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.rxLevStats.average, 2));
		resultRecord.put(trafficStats.rxLevStats.rangeCount1 + "");
		resultRecord.put(trafficStats.rxLevStats.rangeCount2 + "");
		resultRecord.put(trafficStats.rxLevStats.rangeCount3 + "");
		resultRecord.put(trafficStats.rxLevStats.rangeCount4 + "");
		resultRecord.put(trafficStats.rxLevStats.rangeCount5 + "");
		resultRecord.put(trafficStats.rxLevStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.rxQualStats.average, 2));
		resultRecord.put(trafficStats.rxQualStats.rangeCount1 + "");
		resultRecord.put(trafficStats.rxQualStats.rangeCount2 + "");
		resultRecord.put(trafficStats.rxQualStats.rangeCount3 + "");
		resultRecord.put(trafficStats.rxQualStats.rangeCount4 + "");
		resultRecord.put(trafficStats.rxQualStats.rangeCount5 + "");
		resultRecord.put(trafficStats.rxQualStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.ecioStats.average, 2));
		resultRecord.put(trafficStats.ecioStats.rangeCount1 + "");
		resultRecord.put(trafficStats.ecioStats.rangeCount2 + "");
		resultRecord.put(trafficStats.ecioStats.rangeCount3 + "");
		resultRecord.put(trafficStats.ecioStats.rangeCount4 + "");
		resultRecord.put(trafficStats.ecioStats.rangeCount5 + "");
		resultRecord.put(trafficStats.ecioStats.rangeCount6 + "");
		// The switch count and duration sit between the Ec/Io and TX power groups.
		resultRecord.put(trafficStats.switchCount + "");
		resultRecord.put(trafficStats.switchDuration + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.txPowerStats.average, 2));
		resultRecord.put(trafficStats.txPowerStats.rangeCount1 + "");
		resultRecord.put(trafficStats.txPowerStats.rangeCount2 + "");
		resultRecord.put(trafficStats.txPowerStats.rangeCount3 + "");
		resultRecord.put(trafficStats.txPowerStats.rangeCount4 + "");
		resultRecord.put(trafficStats.txPowerStats.rangeCount5 + "");
		resultRecord.put(trafficStats.txPowerStats.rangeCount6 + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.txStepStats.average, 2));
		resultRecord.put(trafficStats.txStepStats.rangeCount1 + "");
		resultRecord.put(trafficStats.txStepStats.rangeCount2 + "");
		resultRecord.put(trafficStats.txStepStats.rangeCount3 + "");
		resultRecord.put(trafficStats.txStepStats.rangeCount4 + "");
		resultRecord.put(trafficStats.txStepStats.rangeCount5 + "");
		resultRecord.put(trafficStats.txStepStats.rangeCount6 + "");
		// The TX gain count and duration come before the last group, RX step.
		resultRecord.put(trafficStats.txGainCount + "");
		resultRecord.put(trafficStats.txGainDuration + "");
		resultRecord.put(JobUtil.formatDecimal(trafficStats.rxStepStats.average, 2));
		resultRecord.put(trafficStats.rxStepStats.rangeCount1 + "");
		resultRecord.put(trafficStats.rxStepStats.rangeCount2 + "");
		resultRecord.put(trafficStats.rxStepStats.rangeCount3 + "");
		resultRecord.put(trafficStats.rxStepStats.rangeCount4 + "");
		resultRecord.put(trafficStats.rxStepStats.rangeCount5 + "");
		resultRecord.put(trafficStats.rxStepStats.rangeCount6 + "");
		return resultRecord;
	}

	public final JSONArray buildServiceRecord() {
		// Stays null unless collection was enabled at construction and stats exist, so callers
		// must handle a missing row.
		JSONArray result = null;
		if (collectEnabled && serviceStats != null) {
			result = new JSONArray();
			result.put(sessionId);
			result.put("");
			result.put("");
			result.put("");
			result.put(serviceStats.totalCount + "");
			// Each signal item adds three columns (name, average, peak), each rate item adds two,
			// and each count item adds three. The row length therefore depends on the array sizes
			// in CellStats.
			for (int i = 0; i < serviceStats.signalItems.length; i++) {
				result.put(serviceStats.signalItems[i].name);
				result.put(JobUtil.formatDecimal(serviceStats.signalItems[i].average, 2));
				result.put(JobUtil.formatDecimal(serviceStats.signalItems[i].peak, 2));
			}
			for (int i = 0; i < serviceStats.rateItems.length; i++) {
				result.put(serviceStats.rateItems[i].name);
				result.put(JobUtil.formatDecimal(serviceStats.rateItems[i].ratio, 2));
			}
			for (int i = 0; i < serviceStats.countItems.length; i++) {
				result.put(serviceStats.countItems[i].name);
				result.put(JobUtil.formatDecimal(serviceStats.countItems[i].average, 2));
				result.put(serviceStats.countItems[i].peak + "");
			}
		}
		return result;
	}

	/**
	 * Without options the task is never enabled.
	 */
	public final boolean isEnabled() {
		return taskOptions == null ? false : taskOptions.enabled;
	}

}
