/*
 * Drives a Bestpay payment for an order. The constructor first adds the goods total to the order's
 * prices. gotoPay then runs BestpayPreTask with the order number, business type and phone. On
 * result "00" it hands the returned fields and the request code to com.solvefen.UpdateManager. The
 * host activity must forward its onActivityResult here, and the result code picks what happens
 * next: a success dialog, a status query through QryPayStatusTask, a cancel toast, or a failure
 * dialog. Most outcomes finish the host activity.
 */
package com.mellerex.efilm.payplugin.yizhifu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.util.AppUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.PaySuccessAct;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.payplugin.yizhifu.model.BestpayPreResult;
import com.mellerex.efilm.payplugin.yizhifu.task.BestpayPreTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.MessageDialog.MenuClickListener;

import java.math.BigDecimal;

/**
 * 翼支付支付
 */
public class BestpayHelper {
	private static final String TAG = BestpayHelper.class.getSimpleName();
	/**
	 * This field is static, so the constructor's assignment is shared by every instance. The last
	 * helper built decides which request code onActivityResult accepts.
	 */
	private static int REQUESTCODE = 1000;
	private Activity mContext;
	private Order mOrder;
	private String mBusiType = "";
	private String mDiscountValue = "";
	private LevelChangeInfo mChangeInfo;
	private String payPrice;
	private String should_payPrice;

	public BestpayHelper(Activity context, Order order, int requestCode,
			String busiType, String discountValue,LevelChangeInfo changeInfo,
			String paymentPrice,String pay_price) {
		super();
		this.mContext = context;
		this.mOrder = order;
		this.REQUESTCODE = requestCode;
		this.mBusiType = busiType;
		this.mDiscountValue = discountValue;
		this.should_payPrice = pay_price;
		this.mChangeInfo = changeInfo;
		this.payPrice = paymentPrice;
		// 价格需要加上商品总价
		initPrice(order);
	}

	private void backHome() {
		((EfilmApplication) mContext.getApplication()).setCityLocked(true);
		mContext.finish();
	}
	
	/**
	 * Adds goodsTotalPrice to both orderPrice and price of the shared mOrder. A null goods total
	 * counts as "0". For example, goods "12.50" plus orderPrice "30" gives the BigDecimal string
	 * "42.50", which is then passed through StringUtils.stripTrailingZeros. orderPrice and price
	 * must hold numeric strings, or new BigDecimal throws. The prices are changed in place, so
	 * calling this a second time would add the goods total again.
	 */
	private void initPrice(Order order) {

		if (order != null) {

			String goodsTotalPrice = order.goodsTotalPrice;
			if (goodsTotalPrice == null) {
				goodsTotalPrice = "0";
			}

			// 支付总价
			mOrder.orderPrice = StringUtils.stripTrailingZeros(new BigDecimal(goodsTotalPrice).add(new BigDecimal(mOrder.orderPrice)).toString());

			// 支付金额
			mOrder.price = StringUtils.stripTrailingZeros(new BigDecimal(goodsTotalPrice).add(new BigDecimal(mOrder.price)).toString());
		}
	}

	private void openBestpay(BestpayPreResult data) {

		 // The same REQUESTCODE is passed here and checked in onActivityResult, so the payment
		 // result is only handled if both match.
		 com.solvefen.UpdateManager payManager = new com.solvefen.UpdateManager(
		 data.partnerid,
		 data.partnername,
		 data.partnerid,
		 data.partnerid,
		 data.partnerid,
		 "",
		 data.productno,
		 data.partnerorderid,
		 data.orderid,
		 data.txnamount,// 交易金额
		 data.rating,
		 data.goodsname, // 商品名称
		 data.goodscount,// 商品数量
		 data.sig, // 签名信息
		 this.mContext, // 当前Activity
		 REQUESTCODE);
		 payManager.checkUpdate();
	}

	/**
	 * 支付成功
	 */
	private void paySuccess() {
		
		Logger2.debug("", "@@...yxt...pay success!");
		AppUtils.showPromptDialog(mContext, mContext.getString(R.string.pay_success), new MenuClickListener() {

			@Override
			public void onMenuClick(MessageDialog dialog, int entryId) {
				switch (entryId) {
				case 1:
					// payBusiType is a static flag on another activity. Resetting it to "no" makes
					// later successful payments take the PaySuccessAct branch unless it is set to
					// "act" again.
					if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
						ShowCommitOrderActivity.payBusiType = "no";

						Intent intent = new Intent(mContext, ShowCommitOrderOkActivity.class);
						mContext.startActivity(intent);
						mContext.finish();
					} else {
						Intent intent = new Intent(mContext, PaySuccessAct.class);
						intent.putExtra("order", mOrder);
						intent.putExtra("pay_busi_type", mBusiType);
						intent.putExtra("pay_price", should_payPrice);
						intent.putExtra("level_change_info", mChangeInfo);
						mContext.startActivity(intent);
						mContext.finish();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 弹出支付失败提示
	 */
	private void showPayFailedDialog() {
		AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), mContext.getString(R.string.pay_failed_tips),
				mContext.getString(R.string.alert_dialog_yes), false, mContext.getString(R.string.alert_dialog_cancel), new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int entryId) {
						switch (entryId) {
						case 1:
							mContext.finish();
							break;
						}
					}

				});
	}

	private void showPayUnfinishedDialog() {
		AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), mContext.getString(R.string.finish_pay_tips),
				mContext.getString(R.string.alert_dialog_yes), false, mContext.getString(R.string.alert_dialog_cancel), new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int entryId) {
						switch (entryId) {
						case 1:
							mContext.finish();
							break;
						}
					}

				});
	}

	/**
	 * 调用翼支付
	 */
	public void gotoPay() {

		BestpayPreTask task = new BestpayPreTask(mContext, mOrder,mChangeInfo);
		task.setTaskListener(new TaskCallback<BestpayPreResult>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(BestpayPreResult result) {
				boolean isSuccess = false;
				// "00" from the pre-order request means success. The status query below treats
				// "00" as a failure, so the two responses use different codes.
				if (result != null && "00".equals(result.result)) {
					isSuccess = true;
					Logger2.error(TAG, "@@...yxt...openBestpay");
					openBestpay(result);
				}

				// 处理失败的
				if (!isSuccess) {
					// A failure with a reason, or a timeout code "22" even without a reason, gets
					// a specific message. Every other failure falls to the generic toast below.
					if (result != null && (!TextUtils.isEmpty(result.reason) || "22".equals(result.result))) {
						String reason = result.reason;
						
						if ("22".equals(result.result)) {
							String showMsg = TextUtils.isEmpty(result.reason) ? mContext
									.getString(R.string.pay_outTime) : result.reason;
							// On confirm, the city is locked before the activity finishes, the
							// same steps as in backHome.
							AppUtils.showPromptDialog(mContext, showMsg, new MenuClickListener() {
								@Override
								public void onMenuClick(MessageDialog dialog, int entryId) {
									switch (entryId) {
									case 1:
										((EfilmApplication) mContext
												.getApplication()).setCityLocked(true);
										mContext.finish();
										break;
									}
								}
							});
						} else {
							Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
							mContext.finish();
						}
					} else {
						// Reached when the result is null or carries no reason and is not a timeout.
						Toast.makeText(mContext, "翼支付插件打开失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						mContext.finish();
					}
				}
			}

			public void onProgressUpdate(Void... values) {

			}
		});

		// These are the three arguments in the order the task reads them: order number, business
		// type, then phone.
		task.execute(new String[] { mOrder.orderNo, mBusiType,mOrder.inceptPhone });
	}

	/**
	 * 翼支付返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results carrying another request code are ignored, so the host can route all of its
		// results here.
		if (requestCode == REQUESTCODE) {
			switch (resultCode) {
			case 0:
				// 支付成功
				paySuccess();
				break;
			case 1:
				// 查询支付状态
				QryPayStatusTask qryPayStatusAsyncTask = new QryPayStatusTask();
				qryPayStatusAsyncTask.execute();
				break;
			case 2:
				// 交易取消
				Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
				mContext.finish();
				break;
			case 3:
			case 4:
			// Codes 3, 4 and any other value not matched above show the failure dialog, which
			// finishes the activity on confirm.
			default:
				// 弹失败的界面
				showPayFailedDialog();
				break;
			}
		}
	}

	/**
	 * 查询支付状态
	 */
	private class QryPayStatusTask extends BaseAsyncTask<Integer, Void, PayStatus> {
		/**
		 * The dialog is cancelable but has no cancel listener. Cancelling it only hides the
		 * dialog, and the status query keeps running.
		 */
		private LoadingDialog loadingDialog;

		private void initProgressDialog() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(mContext);
			}
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
		}

		private void showProgressDialog(String message) {
			initProgressDialog();
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.show();
			loadingDialog.setProgressText(message);
		}

		public void dismissProgressDialog() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected PayStatus doInBackground(Integer... params) {
			return PayApi.queryPayStatus(mContext, mOrder.orderNo, mOrder.inceptPhone);
		}

		@Override
		protected void onPostExecute(PayStatus result) {
			// The dismiss is skipped while the activity is finishing. The status is still handled
			// after that.
			if (!mContext.isFinishing()) {
				dismissProgressDialog();
			}

			// Both "0" and "01" count as paid. Timeout "22" asks the user to pay again, and "00",
			// "1" and "11" are failures. Any other value is treated as unfinished.
			if ("0".equals(result.status) || "01".equals(result.status)) {
				// 支付成功
				paySuccess();
			} else if ("22".equals(result.status)) {
				// 支付超时， 重新支付
				String showMsg = TextUtils.isEmpty(result.reason) ? mContext.getString(R.string.pay_outTime) : result.reason;

				AppUtils.showPromptDialog(mContext, showMsg, new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int entryId) {
						switch (entryId) {
						case 1:
							((EfilmApplication) mContext.getApplication()).setCityLocked(true);
							// RESULT_OK is set only on this timeout path, before finishing, so the
							// calling activity can tell that this path was taken.
							mContext.setResult(Activity.RESULT_OK);
							mContext.finish();
							break;
						}
					}
				});

			} else if ("00".equals(result.status) || "1".equals(result.status) || "11".equals(result.status)) {
				// 支付失败， 重新支付
				showPayFailedDialog();
			} else {
				// 其他未完成状态， 重新支付
				showPayUnfinishedDialog();
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(mContext.getString(R.string.check_pay_status));
		}
	}
}
