/*
 * Groups push protocol constants: action types for a message target, command names and message
 * status codes. The inner classes hold only compile-time constants, so they are read as
 * Key.Command.KEY_HEARTBEAT without any instance.
 */
package com.mellerex.push.constants;

public class Key {
	public class ActionType {
		public static final int KEY_APP = 1;
		public static final int KEY_URL = 2;
	}

	public class Command {
		public static final String KEY_SOCKET_CONFIG = "socket_config";
		public static final String KEY_HEARTBEAT = "heartbeat";
		public static final String KEY_MSG_INFO = "msg_info";
		public static final String KEY_UPDATE_INFO = "update_info";
		public static final String KEY_REPORT_MSG = "report_msg";
	}
	
	public class MsgStatus {
		/**
		 * MainActivity uses KEY_RECEIVED as the status when reporting a message.
		 */
		public static final int KEY_RECEIVED = 2;
		public static final int KEY_CLICKED = 3;
	}

}
