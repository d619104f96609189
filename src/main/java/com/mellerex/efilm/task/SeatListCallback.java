package com.mellerex.efilm.task;

import com.mellerex.efilm.model.SeatListResult;

/**
 * 座位图回调接口.
 * <p/>
 */
public interface SeatListCallback {

    /**
     * 异步任务执行前,此处负责显示loading动画.
     */
    public void onStart();

    /**
     * 异步任务执行完毕后的回调
     * @param result 异步任务执行的结果
     */
    public void onResult(SeatListResult result);
}
