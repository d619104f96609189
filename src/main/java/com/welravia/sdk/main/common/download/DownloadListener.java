package com.welravia.sdk.main.common.download;

/**
 * 下载监听接口
 *
 */
public interface DownloadListener {

	/**
	 * 当下载完成时回调该方法
	 * @param result 下载任务
	 */
	void onSuccess(DownloadTask result);

	/**
	 * 当下载取消时回调该方法
	 */
	void onCancel();

	/**
	 * 当下载失败时回调该方法
	 * @param error
	 */
	void onError(Throwable error);
}
