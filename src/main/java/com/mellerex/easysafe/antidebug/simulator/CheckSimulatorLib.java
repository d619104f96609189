package com.mellerex.easysafe.antidebug.simulator;

/**
 * 
 * <p>Description: 模拟器检测native方法</p>
 */
class CheckSimulatorLib {
	
	/**
	 * 功能    : 模拟器特征文件检测
	 */
	static native int checkAntiFile();
	/**
	 * 功能             :查看内核版本
	 */
	static native String getKernelVersion();
}
