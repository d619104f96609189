/*
 * Runs DNS lookups by starting the bundled binary's nslookup command as a child process and
 * collects the answers into one shared DnsResult. installBusybox must be called first: it resets
 * the result and copies the binary out of the app assets once, and the ready flag it sets is what
 * lets getResult run any lookup. getResult runs runLookup twice, and each run adds its own address
 * list to result.hosts. Meanwhile an ErrorStreamReader thread drains stderr and writes to the same
 * result. Every non-empty output line is forwarded to the listener through notifyLine.
 */
package com.zenvilix.Task.dns;

import android.content.Context;

import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.TaskCommon.DataListener;
import com.zenvilix.Task.TaskCommon.TaskState;
import com.zenvilix.Task.TaskCommon.TaskUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DnsProber {
	/**
	 * Set only by installBusybox; while false, getResult runs no lookup and can report success
	 * only from address lists already in result.hosts.
	 */
	private boolean busyboxReady;
	private Context context;
	private DnsConfig config;
	/**
	 * Package-private so ErrorStreamReader can downgrade resultCode from its own thread.
	 */
	DnsResult result;
	/**
	 * Guards appends to result.hosts and to the per-lookup address lists.
	 */
	private Object lock;
	private DataListener listener;
	/**
	 * Counts finished lookups modulo two under countLock: 0 becomes 1 after the first run, then 2
	 * is reset to 0 after the second.
	 */
	private int runCount;
	private Object countLock;

	public DnsProber(Context context, DnsConfig dnsConfig, DataListener listener) {
		TaskState state = TaskState.eReady;
		this.lock = new Object();
		this.runCount = 0;
		this.countLock = new Object();
		this.context = context;
		this.config = dnsConfig;
		this.busyboxReady = false;
		this.listener = listener;
		this.result = new DnsResult();
	}

	/**
	 * Reserves a fresh list in result.hosts and keeps its index, so each lookup's addresses land
	 * in their own slot; when hosts starts empty, getResult's two runs fill index 0 (no server)
	 * and index 1 (configured server).
	 */
	private void runLookup(DnsConfig dnsConfig) {
		int hostIndex = 0;

		synchronized (lock) {
			this.result.hosts.add(new ArrayList());
			hostIndex = this.result.hosts.size() - 1;
		}
		// startTime is overwritten on every run, so duration describes only the latest lookup.
		this.result.startTime = System.currentTimeMillis();
		TaskState state = TaskState.eTesting;

		Process process = null;
		try {
			String[] command;
			// An empty server drops the last argument, so nslookup queries its default server.
			if (dnsConfig.server.length() > 0) {
				command = new String[]{"/data/data/com.zenvilix.ctdetection/busybox", "nslookup", dnsConfig.host, dnsConfig.server};
			} else {
				command = new String[]{"/data/data/com.zenvilix.ctdetection/busybox", "nslookup", dnsConfig.host};
			}

			process = Runtime.getRuntime().exec(command);
			InputStreamReader errorReader = new InputStreamReader(process.getErrorStream());
			// stderr is drained on another thread so the child cannot stall on a full error pipe
			// while stdout is read here.
			new Thread(new ErrorStreamReader(this, errorReader)).start();

			final InputStreamReader processReader = new InputStreamReader(process.getInputStream());
			final BufferedReader bufferedReader = new BufferedReader(processReader);
			String line = null;
			boolean searchHost = false;
			// Reads until the child closes stdout; each line goes to the listener before it is
			// parsed.
			while ((line = bufferedReader.readLine()) != null) {
				notifyLine(line);
				if (searchHost) {
					final Pattern pattern = Pattern.compile("");
					final Matcher matcher = pattern.matcher(line);
					if (matcher.find()) {
						synchronized (lock) {
							((ArrayList) this.result.hosts.get(hostIndex)).add(matcher.group(1));
						}
					}
				}
				// addresses are only collected after the line naming the queried host
				if ((!searchHost) && (line.contains(dnsConfig.host))) {
					searchHost = true;
				}
			}
		} catch (IOException e) {
			// An exec or read failure marks the result -1, but duration is still recorded below.
			this.result.resultCode = -1;
			e.printStackTrace();
		}
		this.result.duration = (System.currentTimeMillis() - this.result.startTime);
		state = TaskState.eStoped;
		// Keeps runCount at 0 or 1; see the field comment.
		synchronized (countLock) {
			runCount += 1;
			if (runCount > 1) {
				runCount = 0;
			}
		}
	}

	void notifyLine(String line) {
		// Null or empty lines, or a missing listener, produce no call, so the notifyLine("") calls
		// in getResult never reach the listener.
		if ((line != null) && (line.length() > 0) && (this.listener != null)) {
			this.listener.logText(line);
		}
	}

	public final DnsResult getResult() {
		// With no network, success is forced false and no lookup runs.
		if (!TaskUtil.isNetworkAvailable(context)) {
			this.result.success = false;
			notifyLine("");
		} else if (this.busyboxReady) {
			// first lookup without a server, second with the configured one
			String savedUrl = this.config.server.length() == 0 ? "" : this.config.server;
			this.config.server = "";
			if (!this.config.logRawData) {
				this.config.server = "";
			}
			runLookup(this.config);
			notifyLine("");
			this.config.server = savedUrl;
			runLookup(this.config);
		}
		// Prefers the second lookup's list, else the first; with hosts = [[a], []] the second list
		// is empty, so success is not set even though the first lookup found an address.
		ArrayList runResult = null;
		if (this.result.hosts.size() > 1) {
			runResult = ((ArrayList) this.result.hosts.get(1));
		} else if (this.result.hosts.size() > 0) {
			runResult = ((ArrayList) this.result.hosts.get(0));
		}
		// success only ever turns true here; otherwise success and resultCode keep what reset and
		// runLookup left.
		if ((runResult != null) && (runResult.size() > 0)) {
			runResult.get(0);
			this.result.resultCode = 0;
			this.result.success = true;
		}
		return this.result;
	}

	// Copies the bundled busybox binary into the app data folder and makes it executable
	public final void installBusybox() {
		// The result is reset on every call, even when the binary is already in place.
		this.result.reset();
		if (!busyboxReady) {
			final File busyboxFile = new File("/data/data/com.zenvilix.ctdetection/busybox");
			// An existing file at the path counts as ready; it is neither copied again nor passed
			// through chmod again.
			if (!busyboxFile.exists()) {
				try {
					final InputStream assets = this.context.getAssets().open("busybox");
					int assetLength;
					// Copies the asset in chunks of up to 8192 bytes.
					byte[] assetBytes = new byte[8192];
					FileOutputStream output = new FileOutputStream(busyboxFile);
					while ((assetLength = assets.read(assetBytes)) != -1) {
						output.write(assetBytes, 0, assetLength);
					}
					output.close();
					assets.close();
					// Mode 744 gives the owner execute permission, which exec in runLookup needs;
					// waiting for chmod means the ready flag is set only after it has finished.
					Process chmodProcess = Runtime.getRuntime().exec("/system/bin/chmod 744 /data/data/com.zenvilix.ctdetection/busybox");
					chmodProcess.waitFor();
					chmodProcess.destroy();
					busyboxReady = true;
				} catch (IOException e) {
					busyboxReady = false;
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				busyboxReady = true;
			}
		}
	}
}
