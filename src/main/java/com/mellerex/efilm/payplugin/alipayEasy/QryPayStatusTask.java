/*
 * Checks an order's payment status off the UI thread and tells the user the outcome. onPreExecute
 * shows a loading dialog, doInBackground queries PaymentApi with the helper's order number and
 * phone, and onPostExecute dismisses the dialog and opens a success, failure, expiry or
 * still-pending dialog chosen by the returned status code. All state comes from the shared helper:
 * its activity hosts every dialog and navigation, and its order, business type and change info
 * feed the success screen.
 */
package com.mellerex.efilm.payplugin.alipayEasy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.PaySuccessAct;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.api.PaymentApi;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

class QryPayStatusTask extends BaseAsyncTask<Integer, Void, PayStatus> {
	/**
	 * Created lazily on the first show and reused for every later show and dismiss.
	 */
	private LoadingDialog loadingDialog;
	
	final AliPayEasyHelper helper;
	/**
	 * The helper's mContext and mOrder must be set before execute, because the background query
	 * and every result dialog dereference them.
	 */
	QryPayStatusTask (AliPayEasyHelper helper) {
		this.helper = helper;
	}
	
	private void backHome(){
		EfilmApplication efilmApplication=(EfilmApplication) helper.mContext.getApplication();
		efilmApplication.isFirstLaunch = true;
		helper.mContext.finish();
	}

	private void initProgressDialog() {
		if (loadingDialog == null) {

			loadingDialog = new LoadingDialog(helper.mContext);
		}

		// A tap outside keeps the dialog open, while the back key can still close it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * Navigation happens only when the confirm dialog reports button index 1; any other index
	 * leaves the screen as it is.
	 */
	private void paySuccess() {

		Log.d("", "@@...yxt...pay success!");

		OnMenuClickListener menuClickListener = new OnMenuClickListener() {

			@Override
			public void onMenuClick(AlertDialog2 dialog, int which) {
				switch (which) {
					case 1:
						if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
							// The static flag is reset before leaving, so a later success takes
							// the PaySuccessAct path unless something sets it to "act" again.
							ShowCommitOrderActivity.payBusiType = "no";
							Intent intent = new Intent(helper.mContext, ShowCommitOrderOkActivity.class);
							helper.mContext.startActivity(intent);
							helper.mContext.finish();
							return;
						}

						Intent intent = new Intent(helper.mContext, PaySuccessAct.class);
						// The success screen receives the order, business type and level change
						// info from the helper.
						intent.putExtra("order", helper.mOrder);
						intent.putExtra("pay_busi_type", helper.mBusiType);
						intent.putExtra("level_change_info", helper.mChangeInfo);
						helper.mContext.startActivity(intent);
						helper.mContext.finish();
						break;
					default:
						break;
				}
			}
		};
		String tips=helper.mContext.getString(R.string.pay_success);

		CommonUtils.showConfirm(helper.mContext, tips, menuClickListener);
	}

	private void showProgressDialog(String message) {

		initProgressDialog();

		// 先销毁之前的进度框
		if (loadingDialog.isShowing()) {

			loadingDialog.dismiss();
		}

		loadingDialog.show();

		// The message is applied after show, on the dialog instance that is now visible.
		loadingDialog.setMessage(message);
	}

	public void dismissProgressDialog() {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();

		}
	}

	@Override
	protected PayStatus doInBackground(Integer... params) {
		// Runs on the worker thread, so the blocking status query stays off the UI thread.
		PayStatus status = PaymentApi.queryPayStatus(helper.mContext, helper.mOrder.orderNo, helper.mOrder.inceptPhone);

		return status;
	}

	@Override
	protected void onPostExecute(PayStatus status) {
		dismissProgressDialog();

		// Both "0" and "01" count as success and lead to the confirm dialog.
		if ("0".equals(status.status) || "01".equals(status.status)) {
			paySuccess();
		} else if ("00".equals(status.status) || "1".equals(status.status) || "11".equals(status.status)) {
			// 支付失败

			CommonUtils.showDialog(helper.mContext, helper.mContext.getString(R.string.alert_tips_title), helper.mContext.getString(R.string.pay_failed_tips),
					helper.mContext.getString(R.string.alert_dialog_yes), false, helper.mContext.getString(R.string.alert_dialog_cancel), new OnMenuClickListener() {
						@Override
						public void onMenuClick(AlertDialog2 dialog, int which) {
						}
					});
		} else if ("22".equals(status.status)) {
			// 订单过期
			String tips = TextUtils.isEmpty(status.reason) ? helper.mContext.getString(R.string.pay_outTime) : status.reason;

			CommonUtils.showConfirm(helper.mContext, tips, new OnMenuClickListener() {
				@Override
				public void onMenuClick(AlertDialog2 dialog, int which) {

					switch (which) {
						case 1:
							((EfilmApplication) helper.mContext.getApplication()).isFirstLaunch = true;
							helper.mContext.setResult(Activity.RESULT_OK);
							helper.mContext.finish();
							break;
						default:
							break;
					}
				}
			});
		}

		else {
			// 未支付，还没支付结果
			CommonUtils.showDialog(helper.mContext, helper.mContext.getString(R.string.alert_tips_title), helper.mContext.getString(R.string.finish_pay_tips),
					helper.mContext.getString(R.string.alert_dialog_yes), false, helper.mContext.getString(R.string.alert_dialog_cancel), new OnMenuClickListener() {
						@Override
						public void onMenuClick(AlertDialog2 dialog, int which) {
						}
					});

		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the loading dialog is visible for the
		// whole query.
		showProgressDialog(helper.mContext.getString(R.string.check_pay_status));
	}

}
