/*
 * Sends the constructor's order to PaymentApi.unrecordCoupon while a loading dialog is shown, then
 * hands the BaseResult to an optional listener. Execute arguments are ignored. onPreExecute shows
 * the dialog before notifying the listener, and onPostExecute dismisses it before notifying.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.api.PaymentApi;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.view.LoadingDialog;

public final class OrderSubmitTask extends
		BaseAsyncTask {

	private LoadingDialog dialog;
	private Activity activity;
	private TaskListener<BaseResult> callback;
	private Order order;

	public OrderSubmitTask(Activity activity,
			TaskListener<BaseResult> callback, Order order) {
		this.activity = activity;
		this.callback = callback;
		this.order = order;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return PaymentApi.unrecordCoupon(activity,order);
	}

	@Override
	protected final void onPostExecute(Object result) {

		// The dismiss is skipped while the activity is finishing, so a dialog on a closing window
		// is left alone.
		if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (callback != null) {
			callback.onPostExecute((BaseResult) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		// 开始加载
		if (dialog == null) {
			// The dialog is created once and reused if the same task instance reaches onPreExecute
			// again.
			dialog = new LoadingDialog(activity);
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// A reused dialog that is still showing is dismissed first, so show() always starts from a
		// hidden dialog.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
		dialog.setProgressText("");

		if (callback != null) {
			callback.onPreExecute();
		}
	}

}
