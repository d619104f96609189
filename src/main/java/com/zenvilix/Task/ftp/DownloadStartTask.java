/*
 * TimerTask that starts one SegmentRunTask thread per registered segment worker. It then deletes
 * the per-segment files localPathPrefix_0 through localPathPrefix_(threadCount-1), marks the
 * downloader finished so download stops waiting, and cancels the downloader's timer. Because of
 * that cancel, no task on that timer runs again.
 */
package com.zenvilix.Task.ftp;

import java.io.File;
import java.util.TimerTask;

final class DownloadStartTask extends TimerTask {
	private FtpDownloader owner;

	DownloadStartTask(FtpDownloader ftpDownloader) {
		this.owner = ftpDownloader;
	}

	@Override
	public final void run() {
		for (int i = 0; i < owner.segmentWorkers.size(); i++) {
			new Thread(new SegmentRunTask(owner, i)).start();
		}
		for (int j = 0; j < owner.config.threadCount; j++) {
			File tempFile = new File(owner.localPathPrefix + "_" + j);
			tempFile.delete();
		}
		owner.finished = true;
		owner.timer.cancel();
		owner.timer.purge();
	}
}
