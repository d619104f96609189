package com.zenvilix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.e.worker.JobManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs a task list through JobManager the way a host app does: reload (the list and each task's
 * parameters come from the task server), createJobs once the list is loaded (message 2), then
 * uploadAsync, until the runner reports eComplete (message 4). The main looper is pumped while
 * waiting so the handler sees every message.
 */
final class JobRun {
	final List<String> lines = new ArrayList<String>();
	final List<Message> messages = new ArrayList<Message>();
	JobManager manager;
	JSONObject report;
	private int uploadsBefore;

	/** tasks: {id, TaskType name, task name, parameters JSON} */
	static JobRun run(String[]... tasks) throws Exception {
		JobRun run = load(tasks);
		run.manager.createJobs();
		run.manager.uploadAsync();
		run.waitFor(4, TaskState.eComplete, 120000);
		List<String> uploads = LocalTargets.get().taskServer.uploads();
		if (uploads.size() > run.uploadsBefore) {
			run.report = new JSONObject(uploads.get(uploads.size() - 1));
		}
		return run;
	}

	/** Only loads the list (reload, until message 2). */
	static JobRun load(String[]... tasks) throws Exception {
		LocalTargets targets = LocalTargets.get();
		targets.taskServer.clearTasks();
		for (String[] t : tasks) {
			targets.taskServer.addTask(t[0], t[1], t[2], t[3]);
		}
		// the device is on WiFi, as a phone running the tests would be
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final JobRun run = new JobRun();
		run.uploadsBefore = targets.taskServer.uploads().size();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				run.messages.add(Message.obtain(msg));
				if (msg.what == 8 && msg.obj != null) {
					run.lines.add(msg.obj.toString());
				}
			}
		};
		run.manager = new JobManager(RuntimeEnvironment.getApplication(), handler, JobType.eSpeedTest, "probe-device", "plan-1", 1);
		run.manager.reload();
		run.waitFor(2, null, 30000);
		return run;
	}

	private boolean seen(int what, Object obj) {
		for (Message m : messages) {
			if (m.what == what && (obj == null || obj.equals(m.obj))) {
				return true;
			}
		}
		return false;
	}

	private void waitFor(int what, Object obj, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!seen(what, obj)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no message " + what + " " + obj + " within " + timeoutMs + " ms");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
