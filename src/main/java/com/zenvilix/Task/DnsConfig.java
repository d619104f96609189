package com.zenvilix.Task;

/**
 * DNS config: Domain to look up, optional DnsServer, and the option flag (second lookup through
 * the configured server, task enabled).
 */
public final class DnsConfig extends BaseTask {
	public String domain = "";
	public String dnsServer = "";
	public boolean optionFlag = true;

	public DnsConfig(String taskParams) {
		super(TaskType.DNS.name(), taskParams);
		domain = params.optString("Domain", domain);
		dnsServer = params.optString("DnsServer", dnsServer);
		optionFlag = params.optBoolean("OptionFlag", optionFlag);
	}
}
