/*
 * Callback pair for a user-message query: onStart runs before the work, then onResult receives a
 * MessageResult that may be null.
 */
package com.mellerex.efilm.task;

import com.mellerex.efilm.model.MessageResult;

/**
 * 查询用户消息执行结果事件回调
 * 
 */
public abstract interface MessageCallback {

	public abstract void onStart();

	/**
	 * 任务结束后
	 * 
	 * @param result
	 *            执行结果，可能为空
	 */
	public abstract void onResult(MessageResult result);

}
