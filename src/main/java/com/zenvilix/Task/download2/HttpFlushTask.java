package com.zenvilix.Task.download2;

import com.zenvilix.Task.JobConfig.JobUtil;

import java.util.TimerTask;

/**
 * 周期任务: HTTP上传速率统计 (speed sample from the bytes sent since the last tick)
 */
final class HttpFlushTask extends TimerTask {

	private HttpUploader owner;

	HttpFlushTask(HttpUploader uploader) {
		this.owner = uploader;
	}

	@Override
	public void run() {
		if (owner.finished) {
			return;
		}
		long now = System.currentTimeMillis();
		long bytes = owner.stats.getBytes();
		// The first tick only takes the baseline.
		if (owner.lastTime > 0 && now > owner.lastTime) {
			double bps = (bytes - owner.lastBytes) * 1000.0 / (now - owner.lastTime);
			owner.stats.addSpeedSample(bps);
			owner.log(String.format("当前速率：%2s", JobUtil.formatSpeed(bps)));
		}
		owner.lastBytes = bytes;
		owner.lastTime = now;
	}
}
