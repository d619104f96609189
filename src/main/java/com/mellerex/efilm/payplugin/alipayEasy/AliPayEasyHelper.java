/*
 * Runs an Alipay payment in three steps. gotoPay executes AlipayEncodeTask with the order number,
 * business type, phone and subject, and on a "00" result openAliNew starts the payment screen for
 * a result. The host activity must forward onActivityResult here; when the request code matches,
 * QryPayStatusTask asks PayApi for the order's payment status and shows a success, failure,
 * timeout or general dialog. From the success dialog, position 1 opens either the show order
 * confirmation screen or PaySuccessAct, chosen by a static business type flag; from the timeout
 * dialog, position 1 finishes the activity.
 */
package com.mellerex.efilm.payplugin.alipayEasy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.PaySuccessAct;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.payplugin.alipayIntelligentPay.constants.Keys;
import com.mellerex.efilm.payplugin.alipayIntelligentPay.encrypt.Rsa;
import com.mellerex.efilm.payplugin.alipayEasy.model.AlipayResult;
import com.mellerex.efilm.payplugin.alipayEasy.task.AlipayEncodeTask;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.MessageDialog.MenuClickListener;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPayEasyHelper {

	private static final String TAG = AliPayEasyHelper.class.getSimpleName();
	/**
	 * Static, so each constructor overwrites it, and onActivityResult in every instance compares
	 * against the code given to the most recently built helper.
	 */
	private static int REQUESTCODE = 1001;
	private Activity mContext;
	private Order mOrder;
	private String mBusiType = "";
	private LevelChangeInfo mChangeInfo;
	private String should_payPrice = "";

	public AliPayEasyHelper(Activity context, Order order, int requestCode, String busiType, LevelChangeInfo changeInfo, String payPrice) {
		mContext = context;
		mOrder = order;
		REQUESTCODE = requestCode;
		should_payPrice = payPrice;
		mBusiType = busiType;
		mChangeInfo = changeInfo;
	}

	/**
	 * 获取Rsa签名类型
	 */
	private String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * 调用新SDK，支付宝支付
	 */
	private void openAliNew(AlipayResult result) {
		// Example: _input_charset "A", sign "S" and sign_type "B" give order_info A&sign="S"&B.
		String plain = result._input_charset + "&sign=" + "\"" + result.sign + "\"" + "&" + result.sign_type;
		Intent intent = new Intent();
		// The intent is limited to this app's own package and carries the custom action, so only a
		// component inside the app can receive it.
		intent.setPackage(mContext.getPackageName());
		intent.setAction("com.alipay.mobilepay.android");
		intent.putExtra("order_info", plain);
		mContext.startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * 使用RSA加密签名
	 */
	private String sign(String signType, String content) {
		return Rsa.sign(content, Keys.PRIVATE);

	}

	/**
	 * 
	 * 获取外部订单号
	 */
	public String getOutTradeNo() {
		// The key is the ten-digit time plus the digits of a random int, cut to 15 characters; for
		// example "0315142233" and "-123456789" give "0315142233-1234".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 调用预缴费接口，进行相关拉起支付界面操作
	 */
	public void gotoPay() {
		AlipayEncodeTask task = new AlipayEncodeTask(mContext, mOrder,mChangeInfo);
		task.setTaskListener(new TaskCallback<AlipayResult>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(AlipayResult result) {
				boolean success = false;
				Logger2.error(TAG, "@@...yxt...openAli result = " + result);
				// Only a "00" result opens the payment screen.
				if (result != null && "00".equals(result.result)) {
					Logger2.error(TAG, "@@...yxt...openAli");
					success = true;
					openAliNew(result);
				}

				if (!success) {
					// Any other result, including null, shows this same toast and leaves the
					// activity open.
					Toast.makeText(mContext, "订单已超时，请重新下单！", Toast.LENGTH_LONG).show();
				}
			}

			public void onProgressUpdate(Void... values) {
			}
		});

		String subject = mOrder.filmName;
		// A blank film name falls back to the goods name, so goods-only orders still send a
		// subject.
		subject = StringUtils.isBlank(subject) ? mOrder.goodsname : subject;
		// The four values are passed by position, so AlipayEncodeTask must read them in this
		// order.
		task.execute(mOrder.orderNo, mBusiType, mOrder.inceptPhone, subject);
	}

	/**
	 * 调用完支付宝支付后进行回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; the server is always asked for the payment status,
		// whatever the payment screen returned.
		if (requestCode == REQUESTCODE) {
			new QryPayStatusTask().execute();
		}
	}

	/***
	 * 查询支付状态
	 * 
	 */
	private class QryPayStatusTask extends BaseAsyncTask<Integer, Void, PayStatus> {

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
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(mContext.getString(R.string.check_pay_status));
		}

		@Override
		protected PayStatus doInBackground(Integer... params) {
			// The Integer params are unused; the lookup uses only the order number and phone.
			return PayApi.queryPayStatus(mContext, mOrder.orderNo, mOrder.inceptPhone);
		}

		private void backHome() {
			((EfilmApplication) (mContext.getApplication())).setCityLocked(true);
			mContext.finish();
		}

		@Override
		protected void onPostExecute(PayStatus status) {
			// The status string chooses the dialog: "0" or "01" leads to success; "00", "1" or
			// "11" to the failure tips; "22" to the timeout prompt; anything else to the
			// finish-payment tips.
			dismissProgressDialog();

			// 支付成功
			if ("0".equals(status.status) || "01".equals(status.status)) {
				paySuccess();
			}

			// 支付失败
			else if ("00".equals(status.status) || "1".equals(status.status) || "11".equals(status.status)) {
				// The click listener takes no action for any position, so this dialog only informs
				// the user and the activity stays open.
				AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), mContext.getString(R.string.pay_failed_tips), mContext.getString(R.string.alert_dialog_yes), false, mContext.getString(R.string.alert_dialog_cancel), new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int position) {
						switch (position) {
						default:
							break;
						}
					}
				});
			}
			// 支付超时
			else if ("22".equals(status.status)) {
				// 告诉用户支付超时
				String err_msg = TextUtils.isEmpty(status.reason) ? mContext.getString(R.string.pay_outTime) : status.reason;
				// The server's reason is shown when present, otherwise the pay_outTime string.
				AppUtils.showPromptDialog(mContext, err_msg, new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int position) {
						switch (position) {
						case 1:
							((EfilmApplication) (mContext.getApplication())).setCityLocked(true);
							// RESULT_OK is set before finishing, so the calling activity sees a
							// normal result even on timeout.
							mContext.setResult(mContext.RESULT_OK);
							mContext.finish();
							break;

						default:
							break;
						}
					}
				});
			} else {
				// As with the failure dialog, no button here triggers further action.
				AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), mContext.getString(R.string.finish_pay_tips), mContext.getString(R.string.alert_dialog_yes), false, mContext.getString(R.string.alert_dialog_cancel), new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int position) {
						switch (position) {
						default:
							break;
						}
					}
				});
			}
		}

		private void paySuccess() {
			Logger2.debug("", "@@...yxt...pay success!");
			// 告诉用户支付成功
			AppUtils.showPromptDialog(mContext, mContext.getString(R.string.pay_success), new MenuClickListener() {
				@Override
				public void onMenuClick(MessageDialog dialog, int position) {
					switch (position) {
					case 1:
						// The static flag is reset to "no" so a later payment does not reuse the
						// show order confirmation screen.
						if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
							ShowCommitOrderActivity.payBusiType = "no";
							Intent intent = new Intent(mContext, ShowCommitOrderOkActivity.class);
							mContext.startActivity(intent);
							mContext.finish();
						} else {
							// Passes the order, payable price, business type and level change info
							// on to the success screen.
							Intent intent = new Intent(mContext, PaySuccessAct.class);
							intent.putExtra("order", mOrder);
							intent.putExtra("pay_price", should_payPrice);
							intent.putExtra("pay_busi_type", mBusiType);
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
	};
}
