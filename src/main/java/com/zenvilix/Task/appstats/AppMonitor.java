/*
 * Wraps AppTrafficCollector as an AppMonitor task: onStart clears the current result and replaces
 * it with a freshly collected app list, which getResult hands out. The score, destination and
 * detail-record methods return fixed zero or null values. getTaskKey returns a fixed key built
 * from the eAppmonitor name.
 */
package com.zenvilix.Task.appstats;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.AppMonitorTask;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class AppMonitor extends AbsTask {
	private AppTrafficCollector collector;
	private AppTrafficResult result;

	public AppMonitor(Context context,
			AppMonitorTask config, boolean wifiFlag,
			TaskInfo options, boolean collectTask,
			boolean customProbe) {
		super(TaskType.AppMonitor, context, wifiFlag,
				options, collectTask, customProbe);
		this.collector = new AppTrafficCollector(context,
				config);
		this.result = new AppTrafficResult();
		appendOutcome(config.targetList);

	}

	public final JSONArray appendOutcome(JSONArray targets) {
		return null;
	}

	protected final void onStart() {
		// reset clears the old apps list in place, so anyone still holding the previous result
		// sees it emptied before the new one is assigned.
		this.result.reset();
		this.result = this.collector.collect();
	}

	public final double getPrimaryScore() {
		return 0.0D;
	}

	public final double getSecondaryScore() {
		return 0.0D;
	}

	public final double getTertiaryScore() {
		return 0.0D;
	}

	public final String getDestination() {
		return null;
	}

	public final JSONArray buildDetailRecord() {
		return null;
	}

	public final String getTaskKey() {
		return TaskCategory.eAppmonitor.name() + ":invalid";
	}

	public final AbsTaskResult getResult() {
		// Never null after construction, but apps is null until the first onStart.
		return this.result;
	}
}
