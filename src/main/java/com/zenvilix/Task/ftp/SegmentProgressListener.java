/*
 * ftp4j transfer listener attached to one segment. finished starts false, and none of the
 * callbacks here change it. FtpDownloader.checkSegmentFailures reads it across all segments.
 */
package com.zenvilix.Task.ftp;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

public final class SegmentProgressListener implements FTPDataTransferListener {
	private FtpDownloader owner;
	boolean finished;

	public SegmentProgressListener(FtpDownloader ftpDownloader) {
		this.owner = ftpDownloader;
		this.finished = false;
	}


	public void aborted() {
	}

	public void failed() {
	}

	public void completed() {
	}

	public void started() {
	}

	public void transferred(int length) {
	}
}
