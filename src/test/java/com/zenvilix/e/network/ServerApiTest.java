package com.zenvilix.e.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvilix.LocalTargetsAccess;
import com.zenvilix.Task.JobConfig.JobType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.probe.ProbeTaskServer;

/**
 * Result upload format: the form upload.action gets, and the report JSON JobManager builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerApiTest {

	@Test
	public void uploadSendsEncodedResultWithItsLength() throws Exception {
		ProbeTaskServer server = LocalTargetsAccess.taskServer();
		assertEquals("ok", ServerApi.uploadResult("{\"job\":[\"s2\"]}", JobType.eSpeedTest, 1));
		List<Map<String, String>> forms = server.uploadForms();
		Map<String, String> speed = forms.get(forms.size() - 1);
		assertEquals(String.valueOf(speed.get("jsonResult").length()), speed.get("jsonLength"));
		assertEquals("1", speed.get("EncryIndex"));
		// the flag goes with signal results only (CellSignalProbeTest)
		assertFalse(speed.containsKey("flag"));
		List<String> uploads = server.uploads();
		assertEquals("{\"job\":[\"s2\"]}", uploads.get(uploads.size() - 1));
		// an empty result is not sent
		assertEquals("", ServerApi.uploadResult("", JobType.eSpeedTest, 1));
	}

	@Test
	public void reportHasEveryRecordKeyAndTheJobSession() throws Exception {
		JSONObject report = LocalTargetsAccess.report(new String[] { "L9", "DataLink", "link", "{\"Duration\":0}" });
		HashSet<String> keys = new HashSet<String>();
		for (java.util.Iterator<String> it = report.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		assertEquals(new HashSet<String>(Arrays.asList("job", "task", "network", "ante", "cell", "signal", "ping", "web",
				"webrec", "weibo", "dial", "video", "videorec", "netspeed", "ftp", "ftpup", "httpdwon", "httpup")), keys);
		String session = report.getJSONArray("job").getString(0);
		assertEquals("eSpeedTest", report.getJSONArray("job").getString(1));
		// every task record carries the job's session id as its name
		assertEquals(session, report.getJSONArray("task").getJSONArray(0).getString(0));
		assertTrue(report.getJSONArray("network").getJSONArray(0).length() > 100);
	}
}
