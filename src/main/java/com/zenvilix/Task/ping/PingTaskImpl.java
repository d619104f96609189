package com.zenvilix.Task.ping;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.PingTask;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;

import java.net.InetAddress;

import org.json.JSONArray;

/**
 * Ping test: testCount reachability checks of the target (InetAddress.isReachable, ICMP where
 * allowed, else a TCP echo), each timed.
 */
public final class PingTaskImpl extends AbsTask {
	private PingTask config;
	private AbsTaskResult result = new AbsTaskResult() {
	};

	public PingTaskImpl(Context context, PingTask config, boolean silent, TaskInfo info, boolean fore, boolean back) {
		super(TaskType.PING, context, silent, info, fore, back);
		this.config = config;
	}

	@Override
	protected void onStart() {
		result.reset();
		for (int i = 0; i < config.testCount; i++) {
			result.totalCount++;
			long start = System.currentTimeMillis();
			boolean ok = false;
			try {
				ok = InetAddress.getByName(config.targetAddress).isReachable(config.timeout);
			} catch (Exception e) {
				logMessage(e.toString());
			}
			long time = System.currentTimeMillis() - start;
			if (ok) {
				result.successCount++;
				result.hasSucceeded = true;
				result.totalTime += time;
				result.maxTime = Math.max(result.maxTime, time);
				result.minTime = Math.min(result.minTime, time);
			}
			logMessage("Ping " + config.targetAddress + ": " + (ok ? time + "ms" : "timeout"));
		}
	}

	@Override
	public JSONArray getTaskParams() {
		JSONArray params = new JSONArray();
		params.put(sessionId);
		params.put(config.targetAddress);
		params.put(config.packetSize + "");
		params.put(result.totalCount + "");
		params.put(result.successCount + "");
		params.put((long) result.getAvgTime() + "");
		params.put(JobUtil.formatTime(result.maxTime) + "");
		params.put(JobUtil.formatTime(result.minTime) + "");
		return params;
	}

	@Override
	public JSONArray parseResponse(JSONArray params) {
		return params;
	}

	@Override
	public double getRsrpScore() {
		return result.getAvgTime();
	}

	@Override
	public double getRx3gScore() {
		return result.getSuccessRate();
	}

	@Override
	public double getRx2gScore() {
		return 0.0D;
	}

	@Override
	public AbsTaskResult getResultType() {
		return result;
	}

	@Override
	public String getTarget() {
		return TaskCategory.ePing.name() + ":" + config.targetAddress;
	}

	@Override
	public String getDestination() {
		return config.targetAddress;
	}
}
