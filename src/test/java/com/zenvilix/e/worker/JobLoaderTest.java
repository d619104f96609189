package com.zenvilix.e.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvilix.LocalTargetsAccess;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.probe.ProbeTaskServer;

/**
 * Task loading rules: an empty TaskPar answer is asked for three times; a task's parameters are
 * cached for a day; task types the SDK does not run build no job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobLoaderTest {

	private static int hits(ProbeTaskServer server) {
		Integer n = server.hits.get("TaskPar.action");
		return n == null ? 0 : n;
	}

	@Test
	public void emptyTaskParIsAskedThreeTimes() throws Exception {
		ProbeTaskServer server = LocalTargetsAccess.taskServer();
		int before = hits(server);
		LocalTargetsAccess.load(new String[] { "E1", "PING", "no params", "" });
		assertEquals(3, hits(server) - before);
	}

	@Test
	public void taskParIsCachedAfterTheFirstAnswer() throws Exception {
		ProbeTaskServer server = LocalTargetsAccess.taskServer();
		String[] task = { "C1", "PING", "ping", "{\"SrvAddr\":\"127.0.0.1\"}" };
		int before = hits(server);
		LocalTargetsAccess.load(task);
		LocalTargetsAccess.load(task);
		assertEquals(1, hits(server) - before);
	}

	@Test
	public void unsupportedTaskTypesBuildNoJob() throws Exception {
		JobManager manager = LocalTargetsAccess.run(new String[] { "V1", "VIDEO", "video", "{\"VideoName\":\"v\"}" },
				new String[] { "D1", "DIAL", "dial", "{\"TestCount\":1}" });
		assertEquals(0, manager.jobCount());
	}

	@Test
	public void stopAllBeforeTheRunStartsNoJob() throws Exception {
		ProbeTaskServer server = LocalTargetsAccess.taskServer();
		JobManager manager = LocalTargetsAccess.load(new String[] { "S1", "PING", "ping", "{\"SrvAddr\":\"127.0.0.1\",\"TestCount\":1}" });
		manager.createJobs();
		manager.stopAll();
		int before = server.uploads().size();
		manager.uploadAsync();
		for (int i = 0; i < 300 && server.uploads().size() == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, new JSONObject(server.uploads().get(before)).getJSONArray("task").length());
	}
}
