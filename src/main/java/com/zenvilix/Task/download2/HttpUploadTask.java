package com.zenvilix.Task.download2;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.HttpUpConfig;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.download.LogSink;

import org.json.JSONArray;

/**
 * HTTP 上传测试: testCount uploads through HttpUploader, merged into one HttpStats.
 */
public final class HttpUploadTask extends AbsTask implements LogSink {

	private HttpUpConfig config;
	private HttpUploader uploader;
	private HttpStats stats;

	public HttpUploadTask(Context context, HttpUpConfig config, boolean isCDMA,
			TaskInfo taskInfo, boolean supported, boolean supportedCardDriver) {
		super(TaskType.HTTP_U, context, isCDMA, taskInfo, supported, supportedCardDriver);
		this.config = config;
		uploader = new HttpUploader(context, config, this);
		stats = new HttpStats(Direction.eUp, config);
	}

	@Override
	protected void onStart() {
		stats.reset();
		for (int i = 0; i < config.testCount; i++) {
			logMessage(String.format("\t\t\t测速: HTTP上传 第%1s次测试开始...", i + 1));
			HttpStats s = uploader.start();
			stats.merge(s);
			logMessage(String.format("第%1s次HTTP上传测试完成，结果：%2s 平均速率：%3s 流量：%4s",
					i + 1, s.hasSucceeded ? "成功" : "失败",
					JobUtil.formatSpeed(s.getSpeed()), JobUtil.formatSize(s.getBytes())));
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
		return TaskCategory.eNetspeed.name() + ":" + config.url;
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
		return config.url;
	}
}
