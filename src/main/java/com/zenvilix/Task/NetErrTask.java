/*
 * Holds thresholds for a network-error check: switch duration and count, weak-signal duration and
 * three signal-level limits. Fixed defaults are overridden from a JSON parameter string when one
 * is given.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetErrTask extends BaseTask {

	public int netSwitchDur = 5;
	public int netSwitchCount = 3;
	public double rsrpThreshold = -105;
	public double rx3gThreshold = -95;
	public double rx2gThreshold = -95;
	public int weakDur = 5;

	public NetErrTask(String taskParams) {
		super(TaskType.NetErr.name(), taskParams);
		if (taskParams != null) {
			try {
				JSONObject params = new JSONObject(taskParams);
				// Keys are read in this order. A missing key makes its getter throw, so that field
				// and every later one keep their defaults. For example, without "WeakDur" the
				// switch fields are parsed but the thresholds stay at -105, -95 and -95.
				netSwitchDur = params.getInt("NetSwitchDur");
				netSwitchCount = params.getInt("NetSwitchCount");
				weakDur = params.getInt("WeakDur");
				rsrpThreshold = params.getDouble("RSRP");
				rx3gThreshold = params.getDouble("Rx3G");
				rx2gThreshold = params.getDouble("Rx2G");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
