/*
 * Configures a ping by target address and packet size. Without parameters it uses a fixed default
 * host, one attempt, 32-byte packets and timeout 16; otherwise it reads two alternative key
 * spellings from JSON.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class PingTask extends BaseTask {

	public PingTask() {
		super(TaskType.PING.name(), null);
	}

	public int packetSize = 0;
	public String targetAddress = "";

	public PingTask(String taskParams) {
		super(TaskType.PING.name(), taskParams);
		// Null parameters select the built-in defaults, including the checked flag.
		if (taskParams == null) {
			targetAddress = "www.baidu.com";
			testCount = 1;
			packetSize = 32;
			timeout = 16;
			isChecked = true;
		} else {
			JSONObject params;
			try {
				params = new JSONObject(taskParams);
				// The short key wins when both are present. With neither key, the address stays
				// empty and the packet size stays 0.
				if (params.has("SrvAddr")) {
					targetAddress = params.getString("SrvAddr");
				} else if (params.has("DEST_ADDR")) {
					targetAddress = params
							.getString("DEST_ADDR");
				}
				if (params.has("PakSize")) {
					packetSize = params.getInt("PakSize");
				} else if (params.has("PACKAGE_SIZE")) {

					packetSize = params.getInt("PACKAGE_SIZE");
				}
			} catch (JSONException e) {

			}

		}
	}
}
