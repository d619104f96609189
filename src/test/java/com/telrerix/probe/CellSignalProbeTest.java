package com.telrerix.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvilix.LocalTargetsAccess;
import com.zenvilix.Task.JobConfig.TaskState;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.probe.ProbeTaskServer;

/**
 * The cell signal probe: waits for a location fix, records the signal for testTimeoutMs, then
 * uploads the recording as a signal result (flag 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CellSignalProbeTest {

	/** Runs one signal test (start(), scheduleTest()) until it completes; returns the probe. */
	static CellSignalProbe runProbe(long recordMs) throws Exception {
		LocalTargetsAccess.taskServer();
		CellSignalProbe probe = new CellSignalProbe(RuntimeEnvironment.getApplication());
		probe.testTimeoutMs = recordMs;
		probe.start();
		probe.scheduleTest();
		long end = System.currentTimeMillis() + 20000;
		while (probe.state != TaskState.eComplete && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return probe;
	}

	@Test
	public void recordsAtTheFixAndUploadsASignalResult() throws Exception {
		ProbeTaskServer server = LocalTargetsAccess.taskServer();
		int before = server.uploads().size();
		CellSignalProbe probe = runProbe(1000);
		assertEquals(TaskState.eComplete, probe.state);
		List<String> uploads = server.uploads();
		assertEquals(before + 1, uploads.size());
		JSONObject output = new JSONObject(uploads.get(uploads.size() - 1));
		// the location client's fix (the stand-in's default position) goes with the recording
		assertEquals("23.129163", output.getJSONObject("values").getString("latitude"));
		assertTrue(output.getJSONArray("signal").length() >= 1);
		List<Map<String, String>> forms = server.uploadForms();
		assertEquals("1", forms.get(forms.size() - 1).get("flag"));
		assertTrue(!probe.locationClient.isStarted());
	}
}
