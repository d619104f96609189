/*
 * Listener for a coupon validation task; it does nothing before the task runs, and afterwards it
 * either returns the ValidateCoupon to the caller or shows a failure message.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.task.TaskListener;

final class PayWayByAccountAct$7 implements TaskListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$7(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreExecute() {
	}

	@Override
	public final void onPostExecute(Object obj) {
		ValidateCoupon validateCoupon = (ValidateCoupon) obj;
		String warm = activity.getString(R.string.str_operation_failed);
		if (validateCoupon != null) {
			warm = validateCoupon.reason;
			// Result "00" is treated as success: the coupon is returned as an extra with RESULT_OK
			// (-1) and the activity finishes. Otherwise the result's reason is shown, or the
			// default failure text when the result is null.
			if ("00".equals(validateCoupon.result)) {
				Intent data = new Intent();
				data.putExtra("",
						validateCoupon);
				activity.setResult(-1, data);
				activity.finish();
				return;
			}
		}
		CommonUtils.showConfirm(activity.activity, warm, null);
	}
}
