/*
 * Runs the configured number of FTP upload measurements through one shared FtpUploader and merges
 * each run's TestResult into a cumulative result, logging a summary per run. The scores, detail
 * record and result reported to the task framework are all read from that merged result. The
 * uploader sends its progress lines back through log.
 */
package com.zenvilix.Task.download;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

/**
 * FTP 上传测试
 */
public final class FtpUploadTest extends AbsTask implements LogSink {

	private FtpUploader uploader;
	private FtpConfig config;
	private TestResult stats;

	public FtpUploadTest(Context context, FtpConfig config, boolean isCDMA,
			TaskInfo taskInfo, boolean supported, boolean supportedCardDriver) {
		super(TaskType.FTP_U, context, isCDMA, taskInfo,
				supported, supportedCardDriver);

		this.config = config;
		uploader = new FtpUploader(context, config, this);

		stats = new TestResult(Direction.eUp, config);
	}

	@Override
	protected void onStart() {

		// With zero or negative testCount the method returns before reset, so the merged result
		// keeps whatever it held.
		if (config.testCount <= 0) {
			return;
		}
		
		stats.reset();

		for (int i = 0; i < config.testCount; i++) {
			logMessage(String.format("\t\t\t测速:FTP上传 第%1s次测试开始...", i + 1));

			// runTest resets and returns the uploader's own TestResult, so each run must be merged
			// before the next call overwrites it.
			TestResult s = uploader.runTest();
			stats.merge(s);

			logMessage("-------------");
			logMessage(String.format("第%1s次FTP上传测试完成，结果：%2s\n"
					+ "用时：%3s毫秒\n"
					+ "平均速率：%4s\n"
					+ "峰值速率：%5s\n"
					+ "流量：%6s\n", i + 1, s.hasSucceeded ? "成功" : "失败",
					s.totalTime, JobUtil.formatSpeed(s.getSpeed()),
					JobUtil.formatSpeed(s.getMaxSpeed()),
					JobUtil.formatSize(s.getBytes())));

			// 延迟2s
			if (i < config.testCount - 1) {
				// The 2 s pause only falls between runs; none follows the last one.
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
		// The key is the netspeed category name, a colon, then the configured host.
		return TaskCategory.eNetspeed.name() + ":" + config.host;
	}

	@Override
	public JSONArray buildDetailRecord() {
		return stats.toJson(sessionId);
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
		return config.host;
	}
}
