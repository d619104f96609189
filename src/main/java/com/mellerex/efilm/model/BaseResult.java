package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Common head of every server reply: result code ("00" ok, "04" session out, "71" ...),
 * reason text and an optional warning (warnType, warnInfo) sent with a "00" reply.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public String result;

	public String reason;

	public String warnType;

	public String warnInfo;

	public String getResult() {
		return result;
	}

	public String getReason() {
		return reason;
	}
}
