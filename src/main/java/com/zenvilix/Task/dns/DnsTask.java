/*
 * Adapts DnsProber to the AbsTask framework. start3 logs the host, has the prober install its
 * binary, runs the lookups and keeps the DnsResult that getConfig hands out. The task passes
 * itself as the prober's listener, so nslookup output reaches the task log. The JSON and rate
 * methods return null or zero.
 */
package com.zenvilix.Task.dns;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.MonitorError;
import com.zenvilix.Task.MonitorResult;
import com.zenvilix.Task.MonitorSettings;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class DnsTask extends AbsTask {
	private DnsProber prober;
	private DnsConfig config2;
	private DnsResult result;

	public DnsTask(Context context, DnsConfig dnsConfig, boolean logRawData, MonitorSettings settings, boolean config2, boolean signalMonitor) {
		super(TaskType.DNS, context, logRawData, settings, config2, signalMonitor);
		this.config2 = dnsConfig;
		this.prober = new DnsProber(context, dnsConfig, this);
		this.result = new DnsResult();
		// The DNS config's flag replaces the logRawData value that the constructor passed to
		// super.
		setLogRawData(this.config2.logRawData);
	}

	@Override
	public final JSONArray parseResult(JSONArray jsonArray) {
		return null;
	}

	@Override
	protected final void start3() {
		logText("DNS: " + this.config2.host + "");
		// The reset object is replaced on the next lines by the prober's own shared result, so
		// after start3 getConfig returns the prober's instance.
		this.result.reset();
		prober.installBusybox();
		this.result = this.prober.getResult();
		logText("\n");
	}

	@Override
	public final JSONArray getResults() {
		return null;
	}

	@Override
	public final double getRate() {
		return 0.0;
	}

	@Override
	public final String getName() {
		return MonitorError.eDNS.name() + ":" + this.config2.host;
	}

	@Override
	public final MonitorResult getConfig() {
		return this.result;
	}

	@Override
	public final String getTarget() {
		return this.config2.host;
	}
}
