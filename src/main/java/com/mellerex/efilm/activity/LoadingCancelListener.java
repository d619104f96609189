/*
 * Cancels the owning transfer screen's running transfer task when its loading dialog is cancelled.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

/**
 * 关闭提示监听
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * 引用转让界面
	 */
	final FilmCoinTransToAct owner;

	/**
	 * 关闭提示监听构造函数
	 */
	LoadingCancelListener(FilmCoinTransToAct owner) {
		this.owner = owner;
	}

	/**
	 * 停止执行转让
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Skips a task that was never started or is already cancelled.
		if (owner.transferTask != null && !owner.transferTask.isCancelled()) {
			// Passing true also interrupts a task that is already running.
			owner.transferTask.cancel(true);
		}
	}
}
