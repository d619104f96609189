package com.zenvilix.Task.appstats;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AppMonitorConfig;
import com.zenvilix.Task.MonitorError;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class AppMonitor extends AbsTask {
	private AppTrafficCollector collector;
	private AppTrafficResult result;

	public AppMonitor(Context paramContext,
			AppMonitorConfig paramMonitorConfig, boolean paramBoolean1,
			MonitorSettings paramMonitorSettings, boolean paramBoolean2,
			boolean paramBoolean3) {
		super(TaskType.AppMonitor, paramContext, paramBoolean1,
				paramMonitorSettings, paramBoolean2, paramBoolean3);
		this.collector = new AppTrafficCollector(paramContext,
				paramMonitorConfig);
		this.result = new AppTrafficResult();
		parseResult(paramMonitorConfig.targetList);

	}

	public final JSONArray parseResult(JSONArray paramJSONArray) {
		return null;
	}

	protected final void start3() {
		// Clears the old snapshot, then replaces it with a new result. The collector call blocks
		// for about 3 seconds.
		this.result.reset();
		this.result = this.collector.collect();
	}

	public final double getRate() {
		return 0.0D;
	}

	public final String getTarget() {
		return null;
	}

	public final JSONArray getResults() {
		return null;
	}

	public final String getName() {
		return MonitorError.eAppmonitor.name() + ":invalid";
	}

	public final MonitorResult getConfig() {
		// Never null after construction, but apps is null until the first start3.
		return this.result;
	}
}
