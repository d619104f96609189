package com.zenvilix.Task.neterr;

/**
 * 网络行为事件
 */
public enum NetEvent {
	/** 无连接事件. */
	NetworkNoConnection,
	/** 无效连接. */
	NetworkConnectAbnormal,
	/** 连接中断事件. */
	NetworkDrop,
	/** 网络切换事件. */
	NetworkSwitch,
	/** 2G弱信号. */
	weak2G,
	/** 3G弱信号. */
	weak3G,
	/** 4G弱信号. */
	weak4G,
	/** 4G网络回退 -> 3G */
	Fallback4Gto3G,
	/** 4G网络回退 -> 2G. */
	Fallback4Gto2G,
	/** 3G网络回退 -> 2G. */
	Fallback3Gto2G,
	/**
	 * These values are never recorded by NetMonitor.
	 */
	Listen,
	Alarm,
	Boot,
	Shutdown,
	Call
}
