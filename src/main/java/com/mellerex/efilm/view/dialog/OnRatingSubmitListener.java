package com.mellerex.efilm.view.dialog;

/**
 * 评分提交侦听器
 *
 */
public interface OnRatingSubmitListener {
	/**
	 * 对话框关闭的回调
	 * @param status 1 为提交， 0 为取消
	 * @param rating 评分
	 */
	public void onRatingSubmit(int status, float rating);
}
