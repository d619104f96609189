/*
 * Asks the server for an Alipay pre-payment result on a background thread and hands it to a
 * listener, with a loading dialog shown while the request runs. The three execute arguments fill
 * orderNo, busiType and inceptPhone in that order. payType is always fixed. The result is passed
 * to the listener's onPostExecute; it is null when there is no network connection.
 */
package com.mellerex.efilm.payplugin.alipayPlugin.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.alipayPlugin.model.AlipayPreResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;

public class AliWapEncodeTask extends AsyncTask<String, Void, AlipayPreResult> {

	private Activity mActivity;
	private Order mOrder;
	private LevelChangeInfo mChangeInfo;
	private TaskCallback<AlipayPreResult> mListener;

	private LoadingDialog loadingDialog;

	/**
	 * 执行参数依次为orderNo、busiType、inceptPhone
	 */
	public AliWapEncodeTask(Activity activity, Order order, LevelChangeInfo mChangeInfo) {
		this.mActivity = activity;
		this.mOrder = order;
		this.mChangeInfo = mChangeInfo;
	}

	// 进度条对话框
	private void initProgressDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead of
		// onPostExecute, so the listener gets no result for that run.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (AliWapEncodeTask.this != null && !AliWapEncodeTask.this.isCancelled()) {
					AliWapEncodeTask.this.cancel(true);
				}
			}
		});
	}

	private void showProgressDialog(String message) {
		initProgressDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(message);
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected AlipayPreResult doInBackground(String... params) {
		AlipayPreResult mData = null;
		
		// When offline, no request is made and null reaches the listener. Callers must treat null
		// as a failure.
		if (NetworkUtil.isNetworkConnected(mActivity)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("method", "alipayPreRequest");
			map.put("orderNo", params[0]);
			map.put("busiType", params[1]);
			map.put("payType", "101");
			// params[2] is read, so execute must be given at least three strings, or this throws
			// ArrayIndexOutOfBoundsException.
			map.put("inceptPhone", params[2]);

			mData = ApiRequest.request(mActivity, map, AlipayPreResult.class);
		}
		return mData;
	}

	@Override
	protected void onPostExecute(AlipayPreResult result) {
		// 关闭dialog
		dismissProgressDialog();
		if (this.mListener != null)
			mListener.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// 开启dialog
		if (!mActivity.isFinishing())
			showProgressDialog("正在为您跳转...");
		// The listener is only read in the callbacks, so setTaskListener must be called before
		// execute for the listener to see them.
		if (this.mListener != null)
			mListener.onPreExecute();
	}

	public void setTaskListener(TaskCallback<AlipayPreResult> mListener) {
		this.mListener = mListener;
	}
}
