/*
 * TimerTask that turns the downloader's transferred-byte count into a speed sample each time it
 * runs, skipping runs inside the guard margins at both ends of the window, and logs each sample.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.TaskCommon.TaskUtil;

import java.util.TimerTask;

final class SpeedSampleTask extends TimerTask {
	private FtpDownloader owner;
	private long sampleTime;
	private long sampleBytes;
	private long delta;

	SpeedSampleTask(FtpDownloader ftpDownloader) {
		this.owner = ftpDownloader;
	}

	@Override
	public final void run() {
		final long now = System.currentTimeMillis();
		// samples are skipped near the start and the end of the test window
		if ((owner.startTime + (long) owner.config.durationMs - now > owner.stallTimeoutMs) && (now - owner.startTime > owner.stallTimeoutMs)) {
			sampleTime = System.currentTimeMillis();
			sampleBytes = owner.result.getTransferredBytes();
			delta = sampleBytes - owner.lastBytes;
			owner.lastBytes = sampleBytes;
			// The first qualifying run only seeds lastSampleTime and lastBytes; from the second
			// on, 600,000 bytes over 1500 ms gives 400,000 bytes per second.
			if (owner.lastSampleTime > 0L) {
				double speed = delta * 1000.0 / ((double) (sampleTime - owner.lastSampleTime));
				owner.result.addSpeedSample(speed);
				owner.log(String.format("", TaskUtil.formatBytes(speed)));
			}
			owner.lastSampleTime = sampleTime;
		}
	}
}
