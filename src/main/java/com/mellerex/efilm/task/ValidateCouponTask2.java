/*
 * Checks with the server whether a voucher can be used and forwards the ValidateCoupon answer to
 * an optional TaskCallback.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;

/**
 * description：验证优惠券是否可用
 */
public class ValidateCouponTask2 extends BaseAsyncTask<Object, Void, ValidateCoupon> {

	private Activity activity;
	/**
	 * Set through setCallback before execution; while it is null, both hooks do nothing.
	 */
	private TaskCallback<ValidateCoupon> callback;

	public ValidateCouponTask2(Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected ValidateCoupon doInBackground(Object... parameters) {
		// Expects a Voucher followed by two values turned into strings with toString; a null
		// there, or any failure in the call, is not caught here.
		return CinemaApi.validateCoupon(activity, (Voucher) parameters[0], parameters[1].toString(), parameters[2].toString());
	}
	
	@Override
	protected void onPostExecute(ValidateCoupon result) {
		handleResult(result);
	}

	public void setCallback(TaskCallback<ValidateCoupon> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if(callback != null) {
			callback.onPreExecute();
		}
	}

	protected void handleResult(ValidateCoupon result) {
		if(callback != null) {
			callback.onPostExecute(result);
		}
	}
	
}
