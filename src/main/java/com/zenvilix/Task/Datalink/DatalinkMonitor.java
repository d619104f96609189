/*
 * Data-link task: start3 has the DatalinkObj built in the constructor collect a DatalinkResult and
 * keeps it. getConfig returns that result only when it holds at least one entry; otherwise,
 * including before start3 has run, it returns null. getName returns a fixed key built from the
 * eDataLink name.
 */
package com.zenvilix.Task.Datalink;

import android.content.Context;

import com.zenvilix.Task.MonitorConfig;
import com.zenvilix.Task.MonitorError;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.TaskType;

public final class DatalinkMonitor extends DatalinkMonitorBase {
	private DatalinkObj monitor;
	private DatalinkResult result;

	public DatalinkMonitor(Context paramContext, MonitorConfig paramMonitorConfig,
			boolean paramBoolean1, MonitorSettings paramMonitorSettings,
			boolean paramBoolean2, boolean paramBoolean3) {
		super(TaskType.DataLink, paramContext, paramBoolean1,
				paramMonitorSettings, paramBoolean2, paramBoolean3);
		this.monitor = new DatalinkObj(paramContext, paramMonitorConfig, this);
	}

	protected final void start3() {
		this.result = this.monitor.collect();
	}

	public final String getName() {
		return MonitorError.eDataLink.name() + ":invalid";
	}

	public final MonitorResult getConfig() {
		if ((this.result == null) || (this.result.entries.size() == 0))
			return null;
		return this.result;
	}
}
