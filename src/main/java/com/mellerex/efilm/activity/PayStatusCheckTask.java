/*
 * Queries the payment status of PayByWapBank's order and decides what the bank screen does next.
 * The first execute parameter is the id of the view that started the check. It selects between one
 * result flow for iv_leftIcon and another for any other view. In both flows, status "0" or "01"
 * calls finishPay, and other statuses open a dialog whose menu index 1 closes the activity or
 * retries the payment.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.api.PaymentApi;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

final class PayStatusCheckTask extends BaseAsyncTask {

	final PayByWapBank bank;
	private int clickedViewId;
	private Context context;

	public PayStatusCheckTask(PayByWapBank payByWapBank, Context context) {
		this.bank = payByWapBank;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must be an Integer[]; the view id is kept for onPostExecute.
		clickedViewId = ((Integer[]) params)[0];
		// The query uses the order number and the phone stored on the bank's order.
		return PaymentApi.queryPayStatus(context, bank.order.orderNo, bank.order.inceptPhone);
	}

	@Override
	protected void onPreExecute() {
		bank.showProgress(bank.getString(R.string.check_pay_status));
	}

	@Override
	protected void onPostExecute(Object result) {
		PayStatus payStatus = (PayStatus) result;
		// The progress dialog is dismissed before any branch runs, so it closes for every status.
		bank.dismissProgressDialog();
		// When iv_leftIcon started the check, any other status asks the user, and menu index 1
		// finishes the activity.
		if (R.id.iv_leftIcon == clickedViewId) {
			if ("0".equals(payStatus.status)
					|| "01"
							.equals(payStatus.status)) {
				String payInfo = bank.getString(R.string.success_pay);
				bank.finishPay();
			} else {
				String tempMessage = null;
				// Status "1" uses the pay_ing text, and other statuses use the server's reason.
				// sure_up is appended to that text, or shown alone when the text is empty.
				if ("1"
						.equals(payStatus.status)) {
					tempMessage = bank.getString(R.string.pay_ing);
				} else {
					tempMessage = payStatus.reason;
				}
				CommonUtils.showDialog(
						bank,
						bank.getString(R.string.alert_tips_title),
						!TextUtils.isEmpty(tempMessage) ? tempMessage + ""
								+ bank.getString(R.string.sure_up) : bank
								.getString(R.string.sure_up),
						bank.getString(R.string.alert_dialog_yes),
						true,
						bank.getString(R.string.alert_dialog_cancel),
						new OnMenuClickListener() {

							@Override
							public void onMenuClick(AlertDialog2 dialog,
									int menuIndex) {
								switch (menuIndex) {
								case 1:
									bank.finish();
									break;
								}
							}
						});
			}
		} else {
			// When any other view started the check, menu index 1 calls onRetry instead of closing
			// the screen.
			if ("0".equals(payStatus.status)
					|| "01"
							.equals(payStatus.status)) {
				bank.finishPay();
			} else {
				String tempMessage = null;
				if ("1"
						.equals(payStatus.status)) {
					tempMessage = bank.getString(R.string.alert_tips_title);
				} else {
					tempMessage = bank.getString(R.string.pay_faid_try);
				}
				// Status "1" gets a dialog with the finish_pay_tips text and a cancel label. Any
				// other status gets the pay_faid_try text with no cancel label.
				if ("1"
						.equals(payStatus.status)) {
					CommonUtils.showDialog(
							bank,
							bank.getString(R.string.alert_tips_title),
							bank.getString(R.string.finish_pay_tips),
							bank.getString(R.string.alert_dialog_yes),
							true,
							bank.getString(R.string.alert_dialog_cancel),
							new OnMenuClickListener() {

								@Override
								public void onMenuClick(AlertDialog2 dialog,
										int menuIndex) {
									switch (menuIndex) {
									case 1:
										bank.onRetry();
										break;
									}
								}
							});
				} else {
					CommonUtils.showDialog(
							bank,
							bank.getString(R.string.alert_tips_title),
							bank.getString(R.string.pay_faid_try),
							bank.getString(R.string.alert_dialog_yes),
							false,
							null,
							new OnMenuClickListener() {

								@Override
								public void onMenuClick(AlertDialog2 dialog,
										int menuIndex) {
									switch (menuIndex) {
									case 1:
										bank.onRetry();
										break;
									}
								}
							});
				}
			}
		}
	}
}
