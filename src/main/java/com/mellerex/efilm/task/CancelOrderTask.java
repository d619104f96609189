/*
 * Cancels an order through PayApi.unRecordCoupon while a loading dialog covers the activity.
 * onPreExecute opens the dialog and notifies the callback. The background step sends the order
 * with the reason held in cancelReason, and deliverResult closes the dialog and passes on the
 * result. setCancelReason has to be called before execution because the background step reads the
 * field as it stands then; if it was never set, the reason sent is null.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.view.LoadingDialog;

/**
 * 取消订单
 * 
 */
public class CancelOrderTask extends BaseAsyncTask {

	private Activity activity;

	private Order order;
	private String cancelReason;
	private LoadingDialog dialog;
	private TaskCallback<BaseResult> listener;

	public CancelOrderTask(Activity activity,
			TaskCallback<BaseResult> listener, Order order) {
		this.activity = activity;
		this.listener = listener;
		this.order = order;
	}

	/**
	 * The dialog is created once and reused. The back key can dismiss it but touches outside
	 * cannot.
	 */
	private void prepareDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	/**
	 * A dialog already on screen is dismissed and shown again, and the text is set only after
	 * show().
	 */
	private void showDialog(String text) {
		prepareDialog();

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog.show();
		dialog.setProgressText(text);
	}

	/**
	 * params are ignored; the order and reason come from fields.
	 */
	protected BaseResult cancelOrder(String... params) {
		return PayApi.unRecordCoupon(activity, order, cancelReason);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void deliverResult(BaseResult result) {
		// The dismiss is skipped while the activity is finishing, but the callback still runs.
		if (!activity.isFinishing()) {
			dismissDialog();
		}
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return cancelOrder((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		showDialog("取消中...");
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
