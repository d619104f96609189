package com.zenvilix.report;

import android.content.Context;

import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.device.DeviceInfo;

import org.json.JSONArray;

/**
 * The job record of one upload: session id, job type, device, plan, period and the time span the
 * job recorded.
 */
public final class ReportCollector {
	public JobType jobType;
	private Context context;
	private String device;
	private String plan;
	private int period;
	private String sessionId = "";
	private long startTime;
	private long endTime;

	public ReportCollector(Context context, JobType jobType, String device, String plan, int period, Object config) {
		this.context = context;
		this.jobType = jobType;
		this.device = device;
		this.plan = plan;
		this.period = period;
	}

	public String getSessionId() {
		return sessionId;
	}

	/** Starts a new record: a new session id and start time. */
	public void prepareUpload() {
		startTime = System.currentTimeMillis();
		endTime = 0L;
		sessionId = DeviceInfo.getDeviceId(context) + "_" + startTime;
	}

	public void stopRecord() {
		endTime = System.currentTimeMillis();
	}

	public void closeRecord() {
		if (endTime == 0L) {
			stopRecord();
		}
	}

	/** Positional record; a given array is appended to, null starts a new one. */
	public JSONArray buildJobRecord(JSONArray array) {
		if (array == null) {
			array = new JSONArray();
		}
		array.put(sessionId);
		array.put(jobType.name());
		array.put(device);
		array.put(plan);
		array.put(period + "");
		array.put(startTime + "");
		array.put(endTime + "");
		array.put(DeviceInfo.getDeviceModel());
		array.put(DeviceInfo.getRom());
		return array;
	}
}
