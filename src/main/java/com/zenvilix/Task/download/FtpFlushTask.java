/*
 * Cuts an FTP upload test short once config.delayMs has passed since the transfer first started.
 * It aborts the live data transfer on the owner's connection, then stops the owner's timer and
 * records the elapsed time.
 */
package com.zenvilix.Task.download;

import java.io.IOException;
import java.util.TimerTask;

import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

/**
 * 定时任务：到达设定时长后结束FTP传输并停止定时器
 */
final class FtpFlushTask extends TimerTask {
	
	/**
	 * 外部Ftp上传模块
	 */
	private FtpUploader owner;
	
	FtpFlushTask(FtpUploader ftp) {
		this.owner = ftp;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		try {
			if (owner.connection != null) {
				owner.connection.abortCurrentDataTransfer(true);
			}
			
			// Cancelling the timer from inside its own task is allowed; runTest calls finishTimers
			// again afterwards.
			owner.finishTimers();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			e.printStackTrace();
		}		
	}
}
