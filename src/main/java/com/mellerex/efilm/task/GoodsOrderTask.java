/*
 * Books a goods package order and shows a cancellable loading dialog on the given activity while
 * the request runs. onPreExecute shows the dialog with the order-in-progress text and notifies the
 * listener. deliverResult dismisses the dialog and passes the GoodsOrderResult on, but only while
 * the activity is not finishing. Cancelling the dialog cancels this task.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.GoodsOrderResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 套餐下单
 */
public class GoodsOrderTask extends BaseAsyncTask {

	private Activity activity;// 基于activity做loading等ui处理
	/**
	 * Created lazily on the first showLoading and reused afterwards; dismissLoading does nothing
	 * while it is null.
	 */
	private LoadingDialog dialog;
	private TaskCallback<GoodsOrderResult> listener;

	public GoodsOrderTask(Activity activity, TaskCallback<GoodsOrderResult> listener) {
		this.activity = activity;
		this.listener = listener;
	}

	private void showLoading(String title) {
		initDialog();
		// A dialog already on screen is dismissed first, so show starts it again with the new
		// text.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
		dialog.setProgressText(title);
	}

	private void initDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// The listener is replaced on every initDialog call. A user cancel, which cannot come from
		// a touch outside, calls cancel(true) only if the task is not already cancelled.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(GoodsOrderTask.this != null && !isCancelled()){
					GoodsOrderTask.this.cancel(true);
				}
			}
		});
	}

	protected GoodsOrderResult request(String... params) {
		Map<String, String> postBody = new HashMap<String, String>();
		postBody.put("method", "goodsOrderBook");
		postBody.put("goodsCode", params[0]);//商品id
		postBody.put("categoryId", params[1]);//商品类别
		postBody.put("subCategoryId", params[2]);//商品类别子类型
		postBody.put("num", params[3]);//数量
		postBody.put("cinemaName", params[4]);//影院名称
		postBody.put("cinemaId", params[5]);//影院id
		postBody.put("userPhone", params[6]);//预定人手机号
		try {
			return ApiRequest.request(activity, postBody,
					GoodsOrderResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void dismissLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void deliverResult(GoodsOrderResult result) {
		// When the activity is finishing, the dialog is not dismissed and the listener is not
		// told, so callers get no result in that case.
		if (!activity.isFinishing()) {
			if (!activity.isFinishing()) {
				dismissLoading();
			}
			if (listener != null) {
				listener.onPostExecute(result);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return request((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((GoodsOrderResult) result);
	}

	@Override
	protected void onPreExecute() {
		showLoading(activity.getString(R.string.order_ing));
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
