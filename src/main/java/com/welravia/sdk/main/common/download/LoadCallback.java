/*
 * Receives a DownloadTask's lifecycle events: start, success, error with its Throwable, and
 * finish.
 */
package com.welravia.sdk.main.common.download;

/**
 * 下载任务的回调
 */
public interface LoadCallback {
	public void onStart(DownloadTask downloadTask);
	public void onSuccess(DownloadTask downloadTask);
	public void onError(DownloadTask downloadtask, Throwable error);
    public void onFinish(DownloadTask task);
}
