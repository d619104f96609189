package com.zenvilix.Task.traceroute;

import android.content.Context;

import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.TimedTask;
import com.zenvilix.Task.TracerouteTask;

import java.net.InetAddress;

import org.json.JSONArray;

/**
 * Traceroute: probes the resolved target with growing TTL (1..hops) until it answers; the TTL
 * that reached it is the hop count.
 */
public final class TracerouteTaskImpl extends TimedTask {
	private TracerouteTask config;
	private int reachedHop = -1;

	public TracerouteTaskImpl(Context context, TracerouteTask config, boolean silent, TaskInfo info, boolean fore, boolean back) {
		super(TaskType.Traceroute, TaskCategory.eTraceroute, config.dstAddress, context, silent, info, fore, back);
		this.config = config;
	}

	@Override
	protected void onStart() {
		result.reset();
		reachedHop = -1;
		String address = config.resolveAddress();
		if (address == null) {
			logMessage("Traceroute: " + config.dstAddress + " not resolved");
			return;
		}
		try {
			InetAddress target = InetAddress.getByName(address);
			for (int ttl = 1; ttl <= config.hops && reachedHop < 0; ttl++) {
				if (target.isReachable(null, ttl, Math.max(1000, config.timeout / config.hops))) {
					reachedHop = ttl;
				}
				logMessage("hop " + ttl + (reachedHop == ttl ? ": " + address : ": *"));
			}
		} catch (Exception e) {
			logMessage(e.toString());
		}
		result.hasSucceeded = reachedHop > 0;
	}

	@Override
	public JSONArray buildDetailRecord() {
		JSONArray params = new JSONArray();
		params.put(sessionId);
		params.put(config.dstAddress);
		params.put(config.resolveAddress());
		params.put(reachedHop + "");
		return params;
	}

	@Override
	public double getPrimaryScore() {
		return reachedHop;
	}
}
