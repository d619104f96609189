/*
 * Holds shared constants for locally saved message IDs and the config file name.
 */
package com.mellerex.push.constants;

/**
 * 公共配置类
 * 
 */
public class Common {
	public static final String EXIST_MSG_IDS = "0";//默认本地消息ID（0即没消息）
	public final static String CONFIG_FILE_NAME = "com.mellerex.push.pushService_config.txt";
	public final static int MAX_SAVED_MSG_IDS = 200; // 本地保存消息ID最大长度
}
