package com.mellerex.easysafe.antidebug;

import android.content.Context;

/**
 * 
 * @ClassName: ESAntiDebugLib 
 * @Description: native方法调用类
 */
class ESAntiDebugLib {
	static{
		// Runs once when the class loads; antiDebug depends on this library.
		System.loadLibrary("ESAntiDebug");
	}
	
	/**
	 * 1.动态调试
	 * 3.被调试
	 * @param context
	 * @param isReportInfo
	 * @return
	 */
	protected native int antiDebug(Context context, boolean isReportInfo);

}
