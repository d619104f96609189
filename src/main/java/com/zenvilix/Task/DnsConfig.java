package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DNS config: Domain to look up, optional DnsServer, and the option flag (second lookup through
 * the configured server, task detailed).
 */
public final class DnsConfig extends BaseTask {
	public String domain = "";
	public String dnsServer = "";
	public boolean optionFlag = true;

	public DnsConfig(String taskParams) {
		super(TaskType.DNS.name(), taskParams);
		try {
			JSONObject params = new JSONObject(taskParams);
			domain = params.optString("Domain", domain);
			dnsServer = params.optString("DnsServer", dnsServer);
			optionFlag = params.optBoolean("OptionFlag", optionFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
