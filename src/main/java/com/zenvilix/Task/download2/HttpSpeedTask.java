/*
 * Every 33 ms, while the download is unfinished and RangeHelper.isWithin holds for startTime and
 * config.timeout, it feeds the cumulative byte count to speedMeter. A non-negative result is
 * stored as a sample, and its smoothed value is logged.
 */
package com.zenvilix.Task.download2;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.util.RangeHelper;

import java.util.TimerTask;

/**
 * 周期任务: HTTP下载速率测量
 */
final class HttpSpeedTask extends TimerTask {
		
	/**
	 * 外部HttpDownloader模块
	 */
	private HttpDownloader owner;
	
	HttpSpeedTask(HttpDownloader downObject) {
		this.owner = downObject;
	}
	
	// 每个间隔，记录下载速率，以做统计
	@Override
	public void run() {	
		
		if (!owner.finished && RangeHelper.isWithin(owner.startTime, owner.config.timeout)) {					
			double speed = owner.speedMeter.computeSpeed(owner.stats.getBytes());
			
			if (speed >= 0)	{
				owner.stats.addSpeedSample(speed);
				
				double bps = owner.speedMeter.smooth(speed);
				owner.log(String.format("当前速率：%2s", JobUtil.formatSpeed(bps)));					
			}					 		 
		}
	}
}
