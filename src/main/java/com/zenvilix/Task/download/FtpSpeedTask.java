/*
 * Runs every owner.interval ms (1000 by default) while the FTP upload is unfinished. It turns the
 * cumulative byte count into a rate for that interval.
 */
package com.zenvilix.Task.download;

import com.zenvilix.Task.JobConfig.JobUtil;

import java.util.TimerTask;

/**
 * 周期任务：FTP速率统计
 */
final class FtpSpeedTask extends TimerTask {
	
	/**
	 * 外部Ftp上传模块
	 */
	private FtpUploader owner;
	
	FtpSpeedTask(FtpUploader ftp) {
		this.owner = ftp;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		if (!owner.finished) {								
			long currentTime = System.currentTimeMillis();
			
			long bytes = owner.stats.getBytes();
			
			// 所有字节已经上传完毕时视为完成
			if (bytes >= owner.config.sizeMb << 10 << 10) {
				owner.finished = true;
			}
			
			long interval = bytes - owner.lastBytes;
			owner.lastBytes = bytes; 
			
			// The first tick only records a baseline time; after that, 250,000 new bytes over
			// 1,000 ms gives 250,000 bytes per second.
			if (owner.lastTime > 0) {
				double bps = interval * 1000.0 / (currentTime - owner.lastTime);
				owner.stats.addSpeedSample(bps);
				
				owner.log(String.format("当前速率：%2s", JobUtil.formatSpeed(bps))); 
			}
			
			owner.lastTime = currentTime;
		}				
	}
}
