package com.mellerex.efilm.task;

/**
 * Lifecycle states of an asynchronous task, listed in the order they describe.
 */
public enum Status {
    /**
     * 异步任务已经创建, 但是没有启动
     */
    PENDING,

    /**
     * 异步任务正在运行.
     */
    RUNNING,

    /**
     * 异步任务已经完成
     */
    FINISHED,
}
