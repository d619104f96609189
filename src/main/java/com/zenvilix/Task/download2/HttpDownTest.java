/*
 * Runs config.testCount HTTP download measurements with one shared HttpDownloader and merges each
 * run's HttpStats into a cumulative HttpStats, logging a summary per run. The scores, detail
 * record and result reported to the task framework are read from that merged object. The
 * downloader logs progress back through log.
 */
package com.zenvilix.Task.download2;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpDownConfig;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.download.LogSink;

import org.json.JSONArray;

/**
 * HTTP 下载测试
 */
public final class HttpDownTest extends AbsTask implements LogSink{
	
	private HttpDownConfig config;
	private HttpDownloader downloader;
	private HttpStats stats;
	
	public HttpDownTest(Context context, HttpDownConfig config, boolean isCDMA,
			TaskInfo taskInfo, boolean supported, boolean supportedCardDriver) {
		super(TaskType.HTTP_D, context, isCDMA, 
				taskInfo, supported, supportedCardDriver);
		
		this.config = config;
		downloader = new HttpDownloader(context, config, this);
		
		stats = new HttpStats(Direction.eDown, config);
	}

	@Override
	protected void onStart() {
		// Reset happens even when testCount is 0; the loop body then never runs and the merged
		// stats stay as reset left them.
		stats.reset();
		
		for (int i = 0; i < config.testCount; i++) {
			logMessage(String.format("\t\t\t测速: HTTP下载 第%1s次测试开始...", i + 1));
			logMessage("----------");
			
			// start resets and returns the downloader's own HttpStats, so its values must be
			// merged before the next call.
			HttpStats s = downloader.start();
			stats.merge(s);
			
			logMessage("----------");
			logMessage(String.format("第%1s次HTTP下载测试完成，结果：%2s\n"
					+ "用时：%3s秒\n"
					+ "平均速率：%4s\n"
					+ "峰值速率: %5s\n"
					+ "流量：%6s\n", 
					i + 1, s.hasSucceeded ? "成功" : "失败",
					JobUtil.formatTime(s.totalTime), 
					JobUtil.formatSpeed(s.getSpeed()),
					JobUtil.formatSpeed(s.getMaxSpeed()),
					JobUtil.formatSize(s.getBytes())));	
			
			// The 2 s gap is only placed between runs, not after the last.
			if (i < config.testCount - 1) {
				JobUtil.sleep(2000);
			}
		}	
	}
	
	@Override
	public void log(String msg) {
		logMessage(msg);
	}

	@Override
	public double getPrimaryScore() {
		return stats.getSpeed();
	}

	@Override
	public double getSecondaryScore() {
		return stats.getAvgBytes();
	}

	@Override
	public double getTertiaryScore() {
		return stats.getAvgTime();
	}

	@Override
	public String getTaskKey() {
		// The key is the netspeed category name, a colon and config.getUrl().
		return TaskCategory.eNetspeed.name() + ":" + config.getUrl();
	}

	@Override
	public JSONArray buildDetailRecord() {
		return stats.buildResult(sessionId);
	}

	@Override
	public AbsTaskResult getResult() {
		return stats;
	}

	@Override
	public JSONArray appendOutcome(JSONArray expectedArray) {
		return null;
	}

	@Override
	public String getDestination() {
		return config.getUrl();
	}
}
