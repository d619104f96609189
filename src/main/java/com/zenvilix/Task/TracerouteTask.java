/*
 * Configures a traceroute by destination host and maximum hop count, with optional JSON
 * parameters. It resolves the host to a numeric address on first request and caches the result.
 */
package com.zenvilix.Task;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TracerouteTask extends BaseTask {

	public String dstAddress = "www.baidu.com";
	private String resolvedAddress = null;

	public int hops = 30;

	private static final String FIELD_Traceroute_DstAddr = "DstAddr";
	private static final String FIELD_Traceroute_Hops = "Hops";
	private static final String[] FIELD_ARRAY_Traceroute = new String[] {
		FIELD_Traceroute_DstAddr, FIELD_Traceroute_Hops,
		"TestCount", "TimeOut",
		"IsChecked" };

	public TracerouteTask(String taskParams) {
		super(TaskType.Traceroute.name(), taskParams);
		if (taskParams == null) {
			// Without parameters, only the timeout (30000) and checked flag change; host and hops
			// keep their field defaults.
			timeout = 30000;
			isChecked = true;
		} else {
			JSONObject params;
			try {
				params = new JSONObject(taskParams);
				// If "DstAddr" is missing, the exception skips the hops read as well, so hops
				// stays 30.
				dstAddress = params.getString(FIELD_Traceroute_DstAddr);

				hops = params.getInt(FIELD_Traceroute_Hops);
			} catch (JSONException e) {

			}

		}

	}

	public final String resolveAddress() {
		try {
			// A successful lookup is cached, so later calls skip DNS. A failed lookup returns null
			// without caching, so the next call tries again.
			if (resolvedAddress == null) {
				resolvedAddress = InetAddress.getByName(dstAddress)
						.getHostAddress().toString();
			}
			return resolvedAddress;
		} catch (UnknownHostException e) {
			return null;
		}
	}

}
