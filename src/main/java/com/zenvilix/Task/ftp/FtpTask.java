/*
 * Runs an FTP download test as an AbsTask. start3 calls FtpDownloader.download up to repeatCount
 * times while the task stays in eTesting, merges each run into one aggregate FtpResult and waits 2
 * s between runs. The task acts as the downloader's LogListener, so downloader messages reach the
 * task log through onLog. getResults, getRate and getConfig all read the aggregate.
 */
package com.zenvilix.Task.ftp;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.FtpDownloadConfig;
import com.zenvilix.Task.MonitorError;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.TaskCommon.TaskState;
import com.zenvilix.Task.TaskCommon.TaskUtil;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TransferDirection;

import org.json.JSONArray;

public final class FtpTask extends AbsTask implements LogListener {
	private FtpDownloader downloader;
	private FtpDownloadConfig config3;
	private FtpResult result;

	public FtpTask(Context context, FtpDownloadConfig ftpDownloadConfig, boolean config3, MonitorSettings debugInfo, boolean monitorSignal, boolean monitorBattery) {
		super(TaskType.FTP_D, context, config3, debugInfo, monitorSignal, monitorBattery);
		this.config3 = ftpDownloadConfig;
		// Segment files append _N to this path, so a files directory at /a/files gives /a/files_0,
		// /a/files_1 and so on beside it.
		String localPath = context.getFilesDir().getAbsolutePath() + "";
		this.downloader = new FtpDownloader(this.config3, localPath, this);
		this.result = new FtpResult(TransferDirection.eDown, ftpDownloadConfig);
	}

	@Override
	public final JSONArray parseResult(JSONArray jsonArray) {
		return null;
	}

	@Override
	protected final void start3() {
		// A repeatCount of zero or less runs nothing and leaves the previous aggregate untouched.
		if (this.config3.repeatCount > 0) {
			this.result.reset();
			// The loop also ends as soon as state leaves eTesting, so stopping the task skips the
			// remaining runs.
			for (int j = 0; (j < this.config3.repeatCount) && (this.state == TaskState.eTesting); j++) {
				logText(String.format("", new Integer[]{j + 1}));
				logText("-------------");
				FtpResult value = this.downloader.download();
				this.result.merge(value);
				logText("-------------");
				logText(String.format("", new Object[]{j + 1, value.success ? "" : "", value.duration, TaskUtil.formatBytes(value.getAverageSpeed()), TaskUtil.formatBytes(value.getMaxSpeed()), TaskUtil.formatBytes(value.getTransferredBytes())}));
				// No pause follows the last run.
				if (j < this.config3.repeatCount - 1) {
					TaskUtil.sleep(2000);
				}
			}
		}
	}

	@Override
	public final JSONArray getResults() {
		// sessionId comes from AbsTask and heads the array.
		return this.result.toJsonArray(this.sessionId);
	}

	@Override
	public final void onLog(String txt) {
		logText(txt);
	}

	@Override
	public final double getRate() {
		return this.result.getAverageSpeed();
	}

	@Override
	public final String getName() {
		return MonitorError.eNetspeed.name() + "" + this.config3.host;
	}

	@Override
	public final MonitorResult getConfig() {
		return this.result;
	}

	@Override
	public final String getTarget() {
		return this.config3.host;
	}

	@Override
	public final void refreshMonitors() {
		super.refreshMonitors();
	}
}
