/*
 * Reports one debug status for the app: the emulator check runs first and wins, otherwise the
 * native antiDebug code is mapped, 1 to dynamic debugging and 3 to debuggable.
 */
package com.mellerex.easysafe.antidebug;

import android.content.Context;

import com.mellerex.easysafe.antidebug.simulator.ESCheckSimulatorTool;
import com.mellerex.easysafe.engine.antidebug.ESAntiDebugInterface;

/**
 * 
 * @ClassName: ESAntiDebugTool 
 * @Description: 实现类
 */
public class ESAntiDebugTool implements ESAntiDebugInterface{
	private Context mContext;
    private ESAntiDebugLib tools;
    
    public ESAntiDebugTool(Context context){
        this.mContext = context;
        tools = new ESAntiDebugLib();
    }
	
    /**
     * 模拟器， 动态调试， 被调试 ，没有，最终通过此方法调用实现状态值检测
     */
    public DebugStatus isDebug(boolean isReportInfo) {
    	if (ESCheckSimulatorTool.isSimulatorTool(mContext)) return DebugStatus.STATUS_SIMULATOR;
		// The native check runs on every call with isReportInfo passed through, and any code other
		// than 1 or 3, such as 2, falls through to STATUS_NONE.
		switch (tools.antiDebug(mContext,isReportInfo)) {
		case 1:
			return DebugStatus.STATUS_DYNAMIC_DEBUG;
		case 3:
			return DebugStatus.STATUS_DEBUG_ABLE;
		}
		return DebugStatus.STATUS_NONE;
	}

	public void syncIsDebug(Context context) {
		CheckDebugTool.syncIsDebug(context);
	}
	
	public static String getVersion(){
		return "1.0.0";
	}
}
