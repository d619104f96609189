/*
 * Receives ftp4j transfer callbacks on FtpUploader's behalf and writes into its shared fields.
 * transferred adds each chunk to stats. The three ending callbacks stamp endTime and set finished,
 * which stops FtpSpeedTask sampling.
 */
package com.zenvilix.Task.download;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

/**
 * 文件传输监听器: Ftp上传事件
 */
final class FtpListener implements FTPDataTransferListener {

	/**
	 * 外部Ftp上传模块
	 */
	private FtpUploader owner;	
	
	FtpListener(FtpUploader ftp) {
		this.owner = ftp;
	}
	
	// 传输结束
	@Override
	public final void aborted() {
		owner.endTime = System.currentTimeMillis();
		owner.finished = true;
	}

	// 上传进度
	@Override
	public final void transferred(int bytes) {
		
		 owner.stats.addBytes(bytes);
	}

	// 上传成功
	@Override
	public void completed() {
		
		owner.endTime = System.currentTimeMillis();
		owner.finished = true;
		
		owner.stats.hasSucceeded = true;
		
		owner.stats.state = 1;
	}

	// 上传文件传输失败
	@Override
	public void failed() {
		owner.endTime = System.currentTimeMillis();
		owner.stats.hasSucceeded = false;
		owner.stats.state = 0;
		owner.finished = true;
	}

	// 开始上传
	@Override
	public void started() {		
		// The startTime check keeps the stop and speed tasks from being scheduled twice in one
		// run, which Timer rejects.
		if (owner.startTime == 0) {
			 owner.startTime = System.currentTimeMillis();
			 owner.timer.schedule(owner.stopTask, owner.config.delayMs);	 
			 owner.timer.schedule(owner.speedTask, 0, owner.interval);
		}		
	}
}
