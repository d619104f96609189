package com.zenvilix;

import com.zenvilix.e.worker.JobManager;

import org.json.JSONObject;

import stubs.probe.ProbeTaskServer;

/**
 * Lets tests in the SDK's packages use the shared local servers and the job runner.
 */
public final class LocalTargetsAccess {
	public static ProbeTaskServer taskServer() throws Exception {
		return LocalTargets.get().taskServer;
	}

	public static JobManager load(String[]... tasks) throws Exception {
		return JobRun.load(tasks).manager;
	}

	public static JobManager run(String[]... tasks) throws Exception {
		return JobRun.run(tasks).manager;
	}

	public static JSONObject report(String[]... tasks) throws Exception {
		return JobRun.run(tasks).report;
	}
}
