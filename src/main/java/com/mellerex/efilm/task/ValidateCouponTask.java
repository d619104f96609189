/*
 * Pre-validates a coupon for an order through PayApi.preRecordCoupon. It passes the logged-in
 * user's phone, the coupon code and id, and the selected vouchers, all set at construction except
 * the phone; the execute parameters are ignored. A loading dialog opens in onPreExecute before the
 * callback is told. deliverResult closes the dialog, unless the activity is finishing, and then
 * forwards the result.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.List;

/**
 * 预核销
 * 
 */
public class ValidateCouponTask extends BaseAsyncTask {

	private Activity activity;

	private List<Voucher> vouchers;
	private Order order;
	private TaskCallback<ValidateCoupon> listener;
	private LoadingDialog dialog;
	private String couponCode;
	private String couponId;

	public ValidateCouponTask(Activity activity,
			TaskCallback<ValidateCoupon> listener, Order order,
			List<Voucher> vouchers, String couponCode, String couponId) {
		this.activity = activity;
		this.listener = listener;
		this.order = order;
		this.vouchers = vouchers;
		this.couponCode = couponCode;
		this.couponId = couponId;
	}

	private void showDialog(String text) {
		prepareDialog();

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog.show();
		dialog.setProgressText(text);
	}

	/**
	 * The back key dismisses only the dialog; no cancel listener is set, so the task keeps
	 * running.
	 */
	private void prepareDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	protected ValidateCoupon validateCoupon(String... params) {
		// The user's phone is looked up on the background step, at the moment the request is made.
		return PayApi.preRecordCoupon(activity, order, RepositoryManager
						.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone,
				couponCode, couponId, vouchers);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void deliverResult(ValidateCoupon result) {
		// While the activity is finishing, the dismiss is skipped, but the callback still receives
		// the result.
		if (!activity.isFinishing()) {
			dismissDialog();
		}
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return validateCoupon((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ValidateCoupon) result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog appears before the callback is told, the reverse of the order used in
		// QueryTempOrderTask.
		showDialog(activity.getString(R.string.load_ing));
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
