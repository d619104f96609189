package com.zenvilix.Task.ping;

import android.content.Context;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.PingTask;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TimedTask;

import java.net.InetAddress;

import org.json.JSONArray;

/**
 * Ping test: testCount reachability checks of the target (InetAddress.isReachable, ICMP where
 * allowed, else a TCP echo), each timed.
 */
public final class PingTaskImpl extends TimedTask {
	private PingTask config;

	public PingTaskImpl(Context context, PingTask config, boolean silent, TaskInfo info, boolean fore, boolean back) {
		super(TaskType.PING, TaskCategory.ePing, config.targetAddress, context, silent, info, fore, back);
		this.config = config;
	}

	@Override
	protected void onStart() {
		runTries(config.testCount, "Ping " + config.targetAddress,
				run -> InetAddress.getByName(config.targetAddress).isReachable(config.timeout));
	}

	@Override
	public JSONArray buildDetailRecord() {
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
}
