/*
 * Downloads one part of the remote file into its own local file on a dedicated thread with its own
 * FTPClient. It tries to connect and to log in up to five times each, sleeping a second after each
 * failed attempt, and reports failure to the owning FtpDownloader. The download starts at the
 * segment's offset only when authenticated, and its progress goes to the segment's
 * SegmentProgressListener.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.TaskCommon.TaskUtil;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;

final class SegmentDownloadTask implements Runnable {
	private FtpDownloader owner;
	public FTPClient client;
	private String remotePath;
	private String localPath;
	private long offset;
	private SegmentProgressListener progressListener;

	public SegmentDownloadTask(FtpDownloader ftpDownloader, String remotePath, String localPath, long offset, SegmentProgressListener listener) {
		this.owner = ftpDownloader;
		this.remotePath = remotePath;
		this.localPath = localPath;
		this.offset = offset;
		this.progressListener = listener;
	}

	@Override
	public final void run() {
		client = new FTPClient();
		try {
			int retries = 0;
			// At most five connect attempts, with about one second of sleep after each failure.
			while (retries < 5 && !client.isConnected()) {
				try {
					owner.log(String.format("", owner.config.host));
					client.connect(owner.config.host, owner.config.port);
				} catch (Exception e) {
					TaskUtil.sleep(1000);
				}
				retries++;
			}
			if (!client.isConnected()) {
				// Execution continues after markFailed: the login loop still runs, and only the
				// authentication check below decides whether the download starts.
				owner.markFailed(client);
			}
			int loginAttempts = 0;
			while (loginAttempts < 5 && !client.isAuthenticated()) {
				try {
					owner.log(String.format("", owner.config.user));
					client.login(owner.config.user, owner.config.password);
				} catch (Exception e) {
					TaskUtil.sleep(1000);
				}
				loginAttempts++;
			}
			if (!client.isAuthenticated()) {
				owner.markFailed(client);
			}
			if (client.isAuthenticated()) {
				// The offset is passed as ftp4j's restart position, so the transfer starts there;
				// nothing here bounds where the segment ends.
				client.download(remotePath, new File(localPath), offset, progressListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
