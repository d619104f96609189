/*
 * Callbacks from a gesture lock: the entered pattern, whether it matched, and repeated failures.
 */
package com.mellerex.easysafe.engine.softlock;

public interface ESOnSoftLockInterface {
    /**
     * 得到密码结果
     */
    public void onInputResult(String result);

    /**
     * 密码匹配结果
     */
    public void onMatchResult(boolean result);

    /**
     * 多次错误回调
     */
    public void onManyMatchError();
}
