package com.mellerex.upgrade;

import java.io.Serializable;

/**
 * The upgrade servlet's answer (JSON): the server's version, whether the upgrade is optional
 * ("1") or forced, its description and the APK's download path. localVersion is set by the
 * client before the offer is shown.
 */
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String version;
	public String isoptional;
	public String desc;
	public String path;
	public String localVersion;
}
