/*
 * Holds one FTP transfer's measurements on top of MonitorResult, adds the total file size, and
 * flattens them into a JSONArray. The direction given at construction decides which config subtype
 * is cast and which columns are written. The two layouts share only the five trailing columns for
 * speed, errors and bytes. The constructor calls reset, so a new result starts cleared.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.FtpDownloadConfig;
import com.zenvilix.Task.FtpUploadConfig;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.TaskConfig;
import com.zenvilix.Task.TaskCommon.TaskUtil;
import com.zenvilix.Task.TransferDirection;

import org.json.JSONArray;

public final class FtpResult extends MonitorResult {
	/**
	 * Remote file size read by SegmentLaunchTask; it is written only in the download layout.
	 */
	public long bytesTotal;
	private TaskConfig config;

	public FtpResult(TransferDirection direction, TaskConfig config) {
		this.direction = direction;
		this.config = config;
		reset();
	}

	/**
	 * Columns are positional: download gives sessionId, 15 fields and 5 shared fields (21
	 * entries); upload gives sessionId, 10 fields and 5 shared fields (16 entries).
	 */
	public final JSONArray toJsonArray(String sessionId) {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(sessionId);
		// Any direction other than eDown takes the upload branch and casts config to
		// FtpUploadConfig, which throws ClassCastException if config is of another type.
		if (this.direction == TransferDirection.eDown) {
			FtpDownloadConfig downloadConfig = (FtpDownloadConfig) this.config;
			jsonArray.put(downloadConfig.host);
			jsonArray.put(downloadConfig.port + "");
			jsonArray.put(downloadConfig.user);
			jsonArray.put(downloadConfig.remotePath);
			jsonArray.put(this.config.durationMs + "");
			jsonArray.put(this.config.repeatCount + "");
			jsonArray.put(TaskUtil.formatTime(this.beginTimestamp) + "");
			jsonArray.put(TaskUtil.formatTime(this.endTimestamp) + "");
			// Elapsed seconds are truncated to int here but written unrounded in the upload
			// layout.
			jsonArray.put((int) getElapsedSeconds() + "");
			jsonArray.put(this.bytesTotal + "");
			jsonArray.put(getSpeedVariance() + "");
			jsonArray.put(getSpeedDeviation() + "");
			jsonArray.put(getMedianSpeed() + "");
			jsonArray.put(this.connectTime + "");
			jsonArray.put(this.transferTime + "");
		} else {
			FtpUploadConfig uploadConfig = (FtpUploadConfig) this.config;
			jsonArray.put(uploadConfig.host);
			jsonArray.put(uploadConfig.port + "");
			jsonArray.put(uploadConfig.user);
			jsonArray.put(uploadConfig.durationMs + "");
			jsonArray.put(uploadConfig.fileSizeMb + "");
			jsonArray.put(uploadConfig.repeatCount + "");
			jsonArray.put(TaskUtil.formatTime(this.beginTimestamp) + "");
			jsonArray.put(TaskUtil.formatTime(this.endTimestamp) + "");
			jsonArray.put(getElapsedSeconds() + "");
			jsonArray.put(this.connectTime + "");
		}
		// Speeds are rounded to two decimals and stored as numbers, while most other columns are
		// strings built with + "".
		jsonArray.put(TaskUtil.round(getMaxSpeed(), 2));
		jsonArray.put(TaskUtil.round(getMinSpeed(), 2));
		jsonArray.put(TaskUtil.round(getAverageSpeed(), 2));
		jsonArray.put(this.errorCount + "");
		jsonArray.put(getTransferredBytes() + "");
		return jsonArray;
	}

	@Override
	public final void reset() {
		// The base fields are cleared first, then the size added here.
		super.reset();
		this.bytesTotal = 0L;
	}
}
