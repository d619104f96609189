/*
 * Runs one cell signal test. start() registers a telephony listener, loads the configuration,
 * starts location updates and runs SampleTimerTask every 100 ms. scheduleTest() puts the probe in
 * eWaiting; the timer then starts the test once a location is known or the wait runs out, records
 * until testTimeoutMs passes, and uploads on a new thread. The handler gets the result and stops
 * everything. The state, cellRecord, lastLocation and recorder fields are shared by the timer
 * thread, the handler and the listener callbacks.
 */
package com.telrerix.probe;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationClient;
import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.location.LocationData;
import com.zenvilix.location.LocationHelper;
import com.zenvilix.signal.SampleBuffer;
import com.zenvilix.signal.SignalCollector;

import java.util.Timer;
import java.util.TimerTask;

public final class CellSignalProbe {
	public Context context;
    String tag = "SignalTestObject";
	SignalCollector cellRecord;
	SignalStateListener phoneListener = null;
	TelephonyManager telephonyManager = null;
	SampleBuffer recorder;
	LocationClient locationClient = null;
	LocationData lastLocation = new LocationData();
	TaskState state = TaskState.eReady;
	/**
	 * Test length in ms, checked through recorder.hasElapsed once the state is eTesting.
	 */
	long testTimeoutMs = 15000;
	/**
	 * Longest wait for a location fix in eWaiting before the test starts anyway.
	 */
	long locationWaitMs = 5000;
	long lastWaitStart;
	Timer timer = new Timer();
	TimerTask samplingTask;
	/**
	 * The handler is built with no Looper argument, so it is bound to the Looper of the thread
	 * that constructs the probe.
	 */
	final Handler handler = new ProbeMessageHandler(this);
	private Runnable cellInfoTask = new CellInfoTask(this);
	Runnable uploadTask = new UploadTask(this);
	public CellSignalProbe(Context context) {
	    this.context = context;
	    recorder = new SampleBuffer(this.context, 1000, "yxt");
	}
	public final void start() {
	    // Any exception during setup is only printed, so the steps after the failing one never
	    // run.
	    try {
	      cellRecord = new SignalCollector(this.context);
	      telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
	      phoneListener = new SignalStateListener(this);
	      cellRecord.sdkVersion = Build.VERSION.SDK_INT;
	      // Cell location and signal strength; cell info as well from API 17 on
	      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
	    	  telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
	      else
	    	  telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_CELL_LOCATION);
	      // Called directly, so the configuration load runs on the calling thread and blocks
	      // start() until its message is posted.
	      cellInfoTask.run();
	      locationClient = new LocationClient(context);
	      locationClient = LocationHelper.configureClient(locationClient);
	      locationClient.registerLocationListener(new LocationReceiver(this));
	      locationClient.start();
	      samplingTask = new SampleTimerTask(this);
	      // First run after 100 ms, then every 100 ms on the Timer's own thread.
	      timer.schedule(samplingTask, 100L, 100L);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * Only eReady or eComplete move to eWaiting, so calls during a running test are ignored. The
	 * wait start feeds the locationWaitMs check.
	 */
	public final void scheduleTest() {
	    if ((this.state == TaskState.eReady) || (this.state == TaskState.eComplete)) {
	      this.state = TaskState.eWaiting;
	      lastWaitStart = System.currentTimeMillis();
	    }
	}
}
