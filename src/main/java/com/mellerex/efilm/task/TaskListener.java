/*
 * Generic task callbacks for a result of type T: extends TaskCallback and adds pre-execute and
 * post-execute hooks.
 */
package com.mellerex.efilm.task;

public interface TaskListener<T> extends TaskCallback<T> {

    /**
     * 异步任务执行前,此处负责显示loading动画.
     */
    public void onPreExecute();

    /**
     * 异步任务执行完毕后的回调
     * @param result 异步任务执行的结果
     */
    public void onPostExecute(T result);
}
