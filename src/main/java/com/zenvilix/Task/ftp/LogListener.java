/*
 * Callback through which the FTP downloader and uploader pass text messages to their owner, which
 * is FtpTask for downloads.
 */
package com.zenvilix.Task.ftp;

public abstract interface LogListener {
	public abstract void onLog(String message);
}
