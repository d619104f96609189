package com.mellerex.efilm.task;

import com.mellerex.efilm.model.BaseResult;

/**
 * 异步任务回调接口
 * <p/>
 */
public interface BaseResultCallback {

    /**
     * 异步任务执行前,带有loading动画的最好在这里进行显示
     */
    public void onStart();

    /**
     * 异步任务执行完毕后的回调
     * @param result 异步任务执行的结果
     */
    public void onFinish(BaseResult result);
}
