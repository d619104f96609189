/*
 * Scheduled once per run for config.timeout ms; when it fires it calls HttpDownloader.stop to halt
 * the threads and the timer.
 */
package com.zenvilix.Task.download2;

import java.util.TimerTask;

/**
 * 定时任务: 到达最大允许下载时间后停止下载
 */
final class HttpCancelTask extends TimerTask {

	/**
	 * 外部HttpDownloader模块
	 */
	private HttpDownloader owner;
	
	HttpCancelTask(HttpDownloader downObject) {
		owner = downObject;
	}

	@Override
	public void run() {
		owner.stop();
	}
}
