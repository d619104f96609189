/*
 * Holds the fixed constants of the custom file format: identifier for the magic field, extension,
 * separator and version.
 */
package com.mellerex.easysafe.customfile.config;

/**
 *
 * 一些常量在此设置
 */

public class ESCustomFileConfig {
	public static final String FILE_IDENTIFY = "Mellerex";
	public static final String FILE_EXTENSION = "es";
	public static final String DOT = ".";
	public static final int FILE_VERSION = 1;
}
