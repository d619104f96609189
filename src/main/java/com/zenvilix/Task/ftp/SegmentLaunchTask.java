/*
 * Prepares and starts a segmented download on its own thread. Using the downloader's shared
 * client, it connects and logs in with up to five tries each and reads the remote file size into
 * result.bytesTotal. It then closes that connection, splits the size into threadCount equal parts
 * and starts a SegmentDownloadTask thread per part. Each task and its listener are registered in
 * the downloader's lists. Every failure path calls markFailed, which ends download's wait.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.TaskCommon.TaskUtil;

import it.sauronsoftware.ftp4j.FTPClient;

final class SegmentLaunchTask implements Runnable {
	private FtpDownloader owner;

	SegmentLaunchTask(FtpDownloader ftpDownloader) {
		this.owner = ftpDownloader;
	}

	@Override
	public final void run() {
		try {
			FTPClient ftpClient = owner.client;
			int retries = 0;
			while (retries < 5 && !ftpClient.isConnected()) {
				try {
					owner.log(String.format("", owner.config.host));
					ftpClient.connect(owner.config.host, owner.config.port);
				} catch (Exception e) {
					TaskUtil.sleep(1000);
				}
				retries++;
			}
			if (!ftpClient.isConnected()) {
				owner.markFailed(ftpClient);
			}
			// The counter is reused, so login also gets up to five tries.
			retries = 0;
			while (retries < 5 && !ftpClient.isAuthenticated()) {
				try {
					owner.log(String.format("", owner.config.user));
					ftpClient.login(owner.config.user, owner.config.password);
				} catch (Exception e) {
					TaskUtil.sleep(1000);
				}
				retries++;
			}
			if (!ftpClient.isAuthenticated()) {
				owner.markFailed(ftpClient);
			}
			// Checks owner.client, which is the same object as ftpClient.
			if (owner.client.isAuthenticated()) {
				owner.result.bytesTotal = owner.client.fileSize(owner.config.remotePath);
				// The size connection is closed before the segments start, because each segment
				// opens its own client.
				FtpDownloader.closeQuietly(owner.client);
				owner.log(String.format("\u8bf7\u6c42\u4e0b\u8f7d%1s\uff0c\u5927\u5c0f\uff1a%2s", owner.config.remotePath, TaskUtil.formatBytes(owner.result.bytesTotal)));
				// Integer division: 10,000,003 bytes over 4 threads gives 2,500,000 per part and
				// offsets 0, 2,500,000, 5,000,000 and 7,500,000; a threadCount of 0 throws
				// ArithmeticException, which the catch below turns into markFailed.
				long bytesPerSegment = owner.result.bytesTotal / (long) owner.config.threadCount;
				// Taken just before any segment starts; it anchors both duration and the sampling
				// window.
				owner.startTime = System.currentTimeMillis();
				for (int segment = 0; segment < owner.config.threadCount; segment++) {
					SegmentProgressListener progressListener = new SegmentProgressListener(owner);
					SegmentDownloadTask downloadTask = new SegmentDownloadTask(owner, owner.config.remotePath, owner.localPathPrefix + "_" + segment, (long) segment * bytesPerSegment, progressListener);
					// Each thread starts before its listener is added to segmentProgress, so a
					// listener check can briefly miss a running segment.
					new Thread(downloadTask).start();
					owner.segmentProgress.add(progressListener);
					owner.segmentWorkers.add(downloadTask);
				}
				return;
			}
			// Reached only when login did not succeed.
			owner.markFailed(owner.client);
		} catch (Exception e) {
			e.printStackTrace();
			owner.markFailed(owner.client);
		}
	}
}
