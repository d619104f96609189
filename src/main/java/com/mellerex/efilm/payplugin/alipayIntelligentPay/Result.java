package com.mellerex.efilm.payplugin.alipayIntelligentPay;

/**
 * The answer of the Alipay SDK's PayTask.pay, e.g.
 * resultStatus={6001};memo={...};result={...}: parseResult() splits it into its three fields.
 * 9000 is paid, 6001 cancelled by the user; any other status is a failure.
 */
public class Result {
	private final String raw;
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String raw) {
		this.raw = raw;
	}

	public void parseResult() {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
