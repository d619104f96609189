/*
 * Holds the extra keys PushManager uses to pass a command type and its payload to PushService,
 * plus keys for server messages and clicks.
 */
package com.mellerex.push.constants;

/**
 *  Intent Key
 * 
 */
public class IntentKey {
	public static final String KEY_REPORT_MSG = "key_report_msg";
	public static final String KEY_COMMAND_TYPE = "key_command_type"; // command type
	public static final String KEY_UPDATE_INFO = "key_update_info";
	public static final String KEY_SERVER_MSG = "key_server_msg";
	public static final String KEY_MSG_CLICKED = ".push.clicked";
	
	//测试用
	public static final String KEY_TEST = "key_test";
}
