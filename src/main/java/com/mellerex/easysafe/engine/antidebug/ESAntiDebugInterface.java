package com.mellerex.easysafe.engine.antidebug;

import android.content.Context;

/**
 * Implementations are loaded by class name through ESReflectTool.getAntiDebugInstance, which
 * returns null when none is bundled.
 */
public interface ESAntiDebugInterface {

    /**
     * 同步判断是否开启调试模式
     */
    public void syncIsDebug(Context context);

    /**
     * 判断是否处于动态调试
     * @param thread 是否在工作线程中检测
     * @return 动态调试状态信息
     */
    public DebugStatus isDebug(boolean thread);

    /**
     * 动态调试信息枚举
     */
    public enum DebugStatus{
        STATUS_NONE, // 默认状态
        STATUS_DYNAMIC_DEBUG, // 开启了动态调试
        STATUS_SIMULATOR, // 在模拟器或虚拟机上
        STATUS_DEBUG_ABLE // 开启可调试模式
    }
}
