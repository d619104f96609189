/*
 * Callback for the payment task (payTask) of PayWayByAccountAct. onPreExecute marks the order as
 * committed and shows the shared loading dialog, whose cancel hook (PayWayByAccountAct$8) can
 * cancel this task. onPostExecute removes the dialog and, unless the task was cancelled, acts on
 * the result. A successful payment goes to the show-order success screen or to PaySuccessAct. A
 * failure reports an analytics event and shows a warning.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mellerex.common.CommonUtils;
import com.mellerex.analytics.event.EventTracker;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;
import com.mellerex.efilm.task.PayOrderCallback;
import com.mellerex.efilm.view.LoadingDialog;

final class PayWayByAccountAct$5 implements PayOrderCallback {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$5(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreExecute() {
		// Set before the finishing check, so the commit is recorded even when no dialog is shown.
		activity.hasCommitted = true;
		if (!activity.isFinishing()) {
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new LoadingDialog(activity.activity);
			}
			activity.loadingDialog.setCanceledOnTouchOutside(false);
			activity.loadingDialog.setCancelable(true);
			activity.loadingDialog
					.setOnCancelListener(new PayWayByAccountAct$8(
							activity));
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			activity.loadingDialog.show();
			activity.loadingDialog
					.setMessage(activity.activity.getString(R.string.sending_msg));
		}
	}

	@Override
	public final void onPostExecute(final PayOrderResult result) {
		// The dialog is dismissed before the cancel check, so a cancelled task does not leave it
		// on screen.
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
		}

		if (activity.payTask.isCancelled()) {
			return;
		}

		boolean isOk = false;
		// Fallback used only for a null result; otherwise the result's reason is kept, even on
		// success.
		String warnMsg = activity.getString(R.string.str_operation_failed);
		if (result != null) {
			warnMsg = result.reason;
			if ("".equals(result.result)) {
				isOk = true;
			}
		}

		if (isOk) {
			activity.paySuccess = true;

			Log.d(PayWayByAccountAct.logTag, "" + activity.payBusiType);

			// ShowCommitOrderActivity.payBusiType is a static field shared between screens; "act"
			// selects the show-order path, and it is reset at once so a later payment does not
			// reuse it.
			if ("act".equals(ShowCommitOrderActivity.payBusiType)) {

				ShowCommitOrderActivity.payBusiType = "";

				ShowOrderCommitOkModel orderInfo = new ShowOrderCommitOkModel();
				// The order object is shared with showTempInfo, so setting showDay and fTitle also
				// changes it there; every nested showTempInfo field read here must be non-null.
				orderInfo.order = activity.showTempInfo.mackOrderInfo.order;

				orderInfo.order.showDay = activity.showTempInfo.actTimeShow.showDay;
				orderInfo.order.fTitle = activity.showTempInfo.showInfo.fTitle;

				orderInfo.actSeats = activity.showTempInfo.mackOrderInfo.actSeats;

				Intent intent = new Intent(activity,
						ShowCommitOrderOkActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable(
						ShowCommitOrderActivity.orderInfoKey, orderInfo);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// Returns RESULT_OK (-1) to the caller before finishing; the PaySuccessAct path
				// sets no result.
				activity.setResult(-1);

				activity.finish();

			} else {
				// The order, pay_busi_type and level_change_info extras pass the activity's fields
				// on to PaySuccessAct.
				Intent intent = new Intent(activity, PaySuccessAct.class);
				intent.putExtra("order", activity.order);
				intent.putExtra("pay_busi_type",
						activity.payBusiType);
				intent.putExtra("level_change_info",
						activity.levelChangeInfo);
				activity.startActivity(intent);
				activity.finish();
			}
		} else {
			// On failure, one analytics event is reported for pay way 1, 2 or 3.
			switch (activity.payWay) {
			case 1:
				EventTracker
						.onEvent("",
								"");
				break;
			case 2:
				EventTracker
						.onEvent("", "");
				break;
			case 3:
				EventTracker
						.onEvent("",
								"");
				break;
			default:
				break;
			}
			if (result != null
					&& ("".equals(result.result) || ""
							.equals(result.result))) {
				// The listener PayWayByAccountAct$5$1 closes the order flow when this confirm
				// dialog is accepted.
				CommonUtils.showConfirm(activity.activity, warnMsg,
						new PayWayByAccountAct$5$1(
								this));
			} else {
				// Failures not sent to the confirm dialog show a warning only when payWay is not
				// 2.
				if (activity.payWay != 2) {
					CommonUtils.showDialog(activity,
							activity.getString(R.string.warm_prompt),
							warnMsg, activity.getString(R.string.confirm),
							false, null, null);
				}
			}
		}
	}
}
