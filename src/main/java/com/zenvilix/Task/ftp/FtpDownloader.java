/*
 * Measures FTP download speed by splitting one remote file into threadCount byte ranges that are
 * fetched in parallel. download resets the state, starts SegmentLaunchTask on a new thread and
 * polls the finished flag. It stops when markFailed or the timer task sets finished, or when its
 * wait budget runs out. Launch, segment and timer threads all read and write this object's
 * package-private fields (client, startTime, segmentProgress, segmentWorkers, finished,
 * lastBytes). The FTP communication callbacks are empty.
 */
package com.zenvilix.Task.ftp;

import android.util.Log;

import com.zenvilix.Task.FtpDownloadConfig;
import com.zenvilix.Task.TaskCommon.TaskUtil;
import com.zenvilix.Task.TransferDirection;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPCommunicationListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class FtpDownloader implements FTPCommunicationListener {
	private boolean hasFailed;
	public String localPathPrefix;
	private LogListener listener;
	FTPClient client;
	/**
	 * segmentProgress and segmentWorkers are filled in step by SegmentLaunchTask, so index i in
	 * both belongs to segment i.
	 */
	ArrayList segmentProgress;
	ArrayList segmentWorkers;
	FtpDownloadConfig config;
	public FtpResult result;
	/**
	 * Set by SegmentLaunchTask just before the segments start; a value of 0 means no segment
	 * started and makes duration -1.
	 */
	long startTime;
	private long endTime;
	boolean finished;
	long lastSampleTime;
	/**
	 * Poll step for download's wait loop, in milliseconds.
	 */
	private int pollDelayMs;
	/**
	 * Margin at each end of the test window: SpeedSampleTask takes no samples inside it, and
	 * download subtracts it twice from duration.
	 */
	long stallTimeoutMs;
	long lastBytes;
	private boolean cancelled;
	Timer timer;
	private TimerTask startTimerTask;
	private TimerTask speedTimerTask;

	public FtpDownloader(FtpDownloadConfig ftpDownloadConfig, String localPathPrefix, LogListener log) {
		this.localPathPrefix = "";
		this.listener = null;
		this.client = null;
		this.segmentProgress = new ArrayList();
		this.segmentWorkers = new ArrayList();
		this.hasFailed = false;
		this.finished = false;
		this.lastSampleTime = 0L;
		this.pollDelayMs = 500;
		this.stallTimeoutMs = 3000L;
		this.cancelled = false;
		this.timer = new Timer();
		this.startTimerTask = new DownloadStartTask(this);
		this.speedTimerTask = new SpeedSampleTask(this);
		this.config = ftpDownloadConfig;
		this.localPathPrefix = localPathPrefix;
		this.listener = log;
		this.result = new FtpResult(TransferDirection.eDown, ftpDownloadConfig);
		this.client = new FTPClient();
		this.client.addCommunicationListener(this);
	}

	final void log(String message) {
		if (this.listener != null) {
			this.listener.onLog(message);
		}
	}

	/**
	 * Sets hasFailed as soon as any segment listener reports finished, then returns hasFailed;
	 * only markFailed clears it, so a true value survives later calls.
	 */
	private boolean checkSegmentFailures() {
		for (int i = 0; i < this.segmentProgress.size(); i++) {
			if (((SegmentProgressListener) this.segmentProgress.get(i)).finished) {
				this.hasFailed = true;
				break;
			}
		}
		return this.hasFailed;
	}

	/**
	 * Static so launch and segment threads can close the clients they hold; it logs out only when
	 * connected, and any exception is printed and dropped.
	 */
	static void closeQuietly(FTPClient ftpClient) {
		try {
			Log.d("", "Close");
			if (ftpClient.isConnected()) {
				ftpClient.logout();
				ftpClient.disconnect(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final FtpResult download() {
		this.result.reset();
		this.lastBytes = 0L;
		this.lastSampleTime = 0L;
		this.startTime = 0L;
		this.endTime = 0L;
		this.finished = false;
		new Thread(new SegmentLaunchTask(this)).start();
		// waits at most twice the configured duration
		for (int waitMs = (config.durationMs / this.pollDelayMs) << 1; (waitMs > 0) && (!this.finished); waitMs--) {
			TaskUtil.sleep(this.pollDelayMs);
		}
		this.result.success = checkSegmentFailures();

		// Example: startTime 1000, endTime 16000 and stallTimeoutMs 3000 give 15000 - 6000 = 9000
		// ms; if either timestamp is still 0, the result is -1.
		this.result.duration = (this.endTime == 0L || this.startTime == 0L ? -1 : (int) (this.endTime - this.startTime - (this.stallTimeoutMs << 1)));
		return this.result;
	}

	/**
	 * Setting finished ends download's wait loop early; hasFailed is cleared and the given client
	 * is logged out and disconnected.
	 */
	public final void markFailed(FTPClient ftpClient) {
		Log.d("", "failed");
		this.hasFailed = false;
		this.finished = true;
		closeQuietly(ftpClient);
	}

	@Override
	public void sent(String statement) {
	}

	@Override
	public void received(String statement) {
	}

}
