/*
 * Fetches payment parameters for an order in the background and hands them to a listener, showing
 * a cancellable loading dialog meanwhile. execute takes the order number, business type and phone
 * number in that order. doInBackground posts them through ApiRequest, and onPostExecute closes the
 * dialog and forwards the result. setTaskListener must be called before execute if the listener is
 * also to see onPreExecute.
 */
package com.mellerex.efilm.payplugin.yizhifu.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.yizhifu.model.BestpayPreResult;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;

/**
 * 获取支付参数
 */
public class BestpayPreTask extends AsyncTask<String, Void, BestpayPreResult> {

	private Activity mActivity;
	private Order mOrder;
	private LevelChangeInfo mChangeInfo;
	private LoadingDialog loadingDialog;
	/**
	 * Optional; when it is null the task still runs, but its result goes nowhere.
	 */
	private TaskCallback<BestpayPreResult> mListener;
	
	/**
	 * 构造函数
	 * 
	 * @param mActivity
	 * @param order
	 * @param changeInfo
	 */
	public BestpayPreTask(Activity mActivity, Order order, LevelChangeInfo changeInfo) {
		this.mActivity = mActivity;
		mOrder = order;
		mChangeInfo = changeInfo;
	}
	
	private void initProgressDialog() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(mActivity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// Backing out of the dialog cancels the task with interruption; a cancelled AsyncTask
		// skips onPostExecute, so the listener gets no result in that case.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (BestpayPreTask.this != null && !BestpayPreTask.this.isCancelled())
					BestpayPreTask.this.cancel(true);
			}
		});
	}
	
	private void showProgressDialog(String text) {
		initProgressDialog();
		
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	protected BestpayPreResult doInBackground(String... params) {
		BestpayPreResult result = null;
		// Without a network connection no request is made and null is returned, which the listener
		// receives unchanged.
		if (NetworkUtil.isNetworkConnected((Context) mActivity)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("method", "bestpayPreRequest");
			map.put("orderNo", params[0]); //订单号
			map.put("busiType", params[1]); //业务类型
			// Fixed value sent on every request; only the other three fields come from the caller.
			map.put("payType", "102"); //支付类型
			map.put("inceptPhone", params[2]); //手机号
			result = ApiRequest.request(mActivity, map, BestpayPreResult.class);
		}
		return result;
	}

	@Override
	protected void onPostExecute(BestpayPreResult result) {
		dismissProgressDialog();
		
		if (mListener != null)
			mListener.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// A finishing activity cannot host a dialog, so the dialog is skipped there, but the
		// listener is still notified.
		if (!mActivity.isFinishing()) {
			showProgressDialog("正在为您跳转...");
		}
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}

	public void setTaskListener(TaskCallback<BestpayPreResult> listener) {
		mListener = listener;
	}

}
