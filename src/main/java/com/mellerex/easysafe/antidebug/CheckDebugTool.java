package com.mellerex.easysafe.antidebug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

/**
 * 同步判断是否开启调试模式: ends the process when the app is debuggable or a debugger is attached.
 */
class CheckDebugTool {

	static void syncIsDebug(Context context) {
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (debuggable || Debug.isDebuggerConnected()) {
			Process.killProcess(Process.myPid());
		}
	}
}
