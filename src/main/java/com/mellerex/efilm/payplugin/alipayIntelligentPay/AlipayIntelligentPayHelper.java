/*
 * Runs an Alipay payment for the order held by the host activity and routes the user to the next
 * screen. gotoPay starts AlipayEncodeTask; when the server answers "00", openAliNew checks that
 * Alipay is installed, and pay hands the signed order string to the SDK's PayTask on a worker
 * thread. The SDK result string comes back through mHandler, is parsed by Result, and its status
 * picks a cancel toast, the success dialog or the failure dialog. A second path builds and
 * RSA-signs the order string locally from AlipayPreResult, using keys kept in static Keys fields.
 * All paths share the activity, order, business type, price and change info set in the
 * constructor, plus goodOrder set through setGoodOrder.
 */
package com.mellerex.efilm.payplugin.alipayIntelligentPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.PaySuccessAct;
import com.mellerex.efilm.activity.PayWayByPlugin;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;
import com.mellerex.efilm.payplugin.alipayEasy.model.AlipayResult;
import com.mellerex.efilm.payplugin.alipayEasy.task.AlipayEncodeTask;
import com.mellerex.efilm.payplugin.alipayIntelligentPay.constants.Keys;
import com.mellerex.efilm.payplugin.alipayIntelligentPay.encrypt.Rsa;
import com.mellerex.efilm.payplugin.alipayPlugin.model.AlipayPreResult;
import com.mellerex.efilm.payplugin.alipayPlugin.checkinstall.CheckInstallHelper;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.MessageDialog.MenuClickListener;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.net.URLEncoder;

/**
 * One instance serves one payment attempt: build it with the order data, optionally call
 * setGoodOrder, then call gotoPay.
 */
public class AlipayIntelligentPayHelper {
	private static final String TAG = AlipayIntelligentPayHelper.class.getSimpleName();

	/**
	 * Host activity: used to show toasts and dialogs, start the next screen and finish on every
	 * final outcome.
	 */
	private Activity mContext;

	private Order mOrder;
	private String mBusiType = "";// 订单类型：会员(member)、电影票(film)、卖品(goods)、演出(act)

	/**
	 * 优惠之后的价格
	 */
	private String should_payPrice = "";
	private String mDiscountValue = "";

	/**
	 * Supplies the month count for the member subject line, is passed to AlipayEncodeTask and is
	 * forwarded to PaySuccessAct.
	 */
	private LevelChangeInfo mChangeInfo;

	/**
	 * Message code posted by both worker threads; the handler treats RQF_LOGIN the same way.
	 */
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;

	/**
	 * initPrice runs last. A non-null order must hold numeric orderPrice and price strings, or the
	 * BigDecimal constructor throws NumberFormatException here.
	 */
	public AlipayIntelligentPayHelper(Activity context, Order order, String busiType, String discountValue, LevelChangeInfo changeInfo,
			String shouldPayPrice) {
		this.mContext = context;
		this.mOrder = order;
		this.mBusiType = busiType;
		this.should_payPrice = shouldPayPrice;
		this.mDiscountValue = discountValue;
		this.mChangeInfo = changeInfo;
		initPrice(mOrder);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Sets the city lock on the application before finishing, as the timeout branches below also
	 * do.
	 */
	private void backHome() {
		((EfilmApplication) mContext.getApplication()).setCityLocked(true);
		mContext.finish();
	}

	/**
	 * Builds key="value" pairs joined by &; partner and seller come from the static Keys fields
	 * that initKey fills. For a film order named X with 2 tickets, the subject is 院线通电影票-【X】*【2】张.
	 * The member branch needs mChangeInfo to be non-null. Any other business type leaves the
	 * subject empty.
	 */
	private String getNewOrderInfo(Order order, AlipayPreResult AlipayPreResult) {

		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(AlipayPreResult.orderNo);
		sb.append("\"&subject=\"");
		if ("member".equals(mBusiType)) {
			sb.append("院线通会员购买--" + "【" + mChangeInfo.duration + "月钻卡会员");
		} else if ("film".equals(mBusiType)) {
			sb.append("院线通电影票-" + "【" + order.filmName + "】*【" + order.tickets.size() + "】张");
		} else if ("goods".equals(mBusiType)) {
			sb.append("院线通卖品-" + "【" + order.goodsname + "】*【" + order.goodscount + "】份");
		}
		else if ("act".equals(mBusiType)) {
			sb.append("院线通演出票-" + "【" + order.filmName + "】*【" + order.tickets.size() + "】张");
			if (!TextUtils.isEmpty(order.sendType)) {
			}
		}
		sb.append("\"&body=\"")
		.append("院线通购电影票不排队，手机也能选靓位")
		.append("\"&total_fee=\"");
		sb.append(AlipayPreResult.amount);
		sb.append("\"&notify_url=\"");
		sb.append(AlipayPreResult.notify_url);
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		// Single-argument URLEncoder.encode uses the platform default charset.
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER);
		sb.append("\"&it_b_pay=\"1m"); // 设置未付款交易的超时时间
		sb.append("\"");
		String result = new String(sb);
		return result;
	}

	/**
	 * Rebuilds the pair string from server fields in alphabetical key order; a null field is
	 * appended as the text "null".
	 */
	private String getNewOrderInfoFromResult(Order order, AlipayResult alipayOrder) {
		StringBuilder sb = new StringBuilder();
		sb.append("_input_charset=\"");
		sb.append(alipayOrder._input_charset);
		sb.append("\"&it_b_pay=\"");
		sb.append(alipayOrder.it_b_pay);
		sb.append("\"&notify_url=\"");
		sb.append(alipayOrder.notify_url);
		sb.append("\"&out_trade_no=\"");
		sb.append(alipayOrder.out_trade_no);
		sb.append("\"&partner=\"");
		sb.append(alipayOrder.partner);
		sb.append("\"&payment_type=\"");
		sb.append(alipayOrder.payment_type);
		sb.append("\"&seller_id=\"");
		sb.append(alipayOrder.seller_id);
		sb.append("\"&service=\"");
		sb.append(alipayOrder.service);
		sb.append("\"&subject=\"");
		sb.append(alipayOrder.subject);
		sb.append("\"&total_fee=\"");
		sb.append(alipayOrder.total_fee);
		sb.append("\"");
		String result = new String(sb);
		return result;
	}

	/**
	 * Appended after the signature, outside the signed text.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * These are static fields, so the values apply to every later instance and to Rsa signing
	 * until overwritten.
	 */
	private void initKey(AlipayPreResult alipayOrder) {
		Keys.DEFAULT_PARTNER = alipayOrder.PartnerID;
		Keys.DEFAULT_SELLER = alipayOrder.SellerID;
		Keys.PRIVATE = alipayOrder.PartnerPrivKey;
		Keys.PUBLIC = alipayOrder.AlipayPubKey;
	}

	/**
	 * Reads mOrder rather than the parameter; the constructor passes the same object. Each price
	 * is turned into BigDecimal text and then passed through StringUtils.stripTrailingZeros.
	 */
	private void initPrice(Order order) {
		if (order != null) {
			mOrder.orderPrice = StringUtils.stripTrailingZeros((new BigDecimal(mOrder.orderPrice)).toString());
			mOrder.price = StringUtils.stripTrailingZeros((new BigDecimal(mOrder.price)).toString());
		}
	}

	/**
	 * 判断支付宝安装包是否存在
	 * @param alipayPreResult
	 */
	private void openAli(AlipayPreResult alipayPreResult) {
		// Without the Alipay app, the user gets a toast and the activity closes; no payment
		// starts.
		boolean isExist = new CheckInstallHelper(mContext).checkInstall();
		Logger2.info("zhifubao", "isExist : " + isExist);
		if (isExist) {
			pay(alipayPreResult);
		} else {
			Toast.makeText(mContext, "暂无安装支付宝插件，可选择其他支付方式支付！", Toast.LENGTH_SHORT).show();
			mContext.finish();
		}
	}
	/**
	 * 判断支付宝安装包是否存在（支付宝接口优化）
	 * @param alipayResult
	 */
	private void openAliNew(AlipayResult alipayResult) {
		boolean isExist = new CheckInstallHelper(mContext).checkInstall();
		Logger2.info("zhifubao", "isExist : " + isExist);
		if (isExist) {
			pay(alipayResult);
		} else {
			Toast.makeText(mContext, "暂无安装支付宝插件，可选择其他支付方式支付！", Toast.LENGTH_SHORT).show();
			mContext.finish();
		}
	}

	/**
	 * call alipay sdk pay. 调用alipay sdk支付
	 * 
	 */
	private void pay(AlipayPreResult AlipayPreResult) {
		try {
			new Gson().toJson(AlipayPreResult);

			String orderInfo = getNewOrderInfo(mOrder, AlipayPreResult);
			// The signature covers orderInfo exactly as built, so any change to that string after
			// this line would no longer match the signature.
			orderInfo += "&sign=\"" + URLEncoder.encode(Rsa.sign(orderInfo, Keys.PRIVATE)) + "\"&" + getSignType();

			// Copied into a final local so the anonymous Thread can capture it.
			final String orderInfoCopy = orderInfo;

			Logger2.debug(TAG, "@@...yxt...start pay");
			// start the pay.
			new Thread() {
				public void run() {
					try {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(mContext);
						// 调用支付接口
						String result = alipay.pay(orderInfoCopy);

						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
			// Catches only failures in building or signing; errors inside the worker thread happen
			// later and never reach this block.
			Toast.makeText(mContext, "Failure calling remote service", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * call alipay sdk pay. 调用alipay sdk支付（支付宝接口优化）
	 * 
	 */
	private void pay(AlipayResult alipayResult) {
		try {
			// Server data, sign and sign_type are joined without re-encoding, so the server must
			// send them in the exact form the SDK expects.
			String orderInfo = alipayResult.data + "&sign=\""+alipayResult.sign+"\"&sign_type=\""+alipayResult.sign_type+"\"";
			
			final String orderInfoCopy = orderInfo;
			
			Logger2.debug(TAG, "@@...yxt...start pay");
			// start the pay.
			new Thread() {
				public void run() {
					try {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(mContext);
						// 调用支付接口
						String result = alipay.pay(orderInfoCopy);
						
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}.start();
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Failure calling remote service", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * the handler use to receive the pay result.
	 * 处理支付结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the raw SDK result string; it is parsed before the message type is
			// checked.
			com.mellerex.efilm.payplugin.alipayIntelligentPay.Result result = new com.mellerex.efilm.payplugin.alipayIntelligentPay.Result((String) msg.obj);
			result.parseResult();
			switch (msg.what) {
			case RQF_LOGIN:
			case RQF_PAY:
				// 6001 means the user cancelled and 9000 means success; any other status,
				// including one that failed to parse, shows the failure dialog.
				if ("6001".equals(result.getResultStatus())) {
					Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
					mContext.finish();
				} else if ("9000".equals(result.getResultStatus())) {
					paySuccess(); // 支付成功
				} else {
					showPayFailedDialog();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Only button id 1 acts; other ids leave the dialog's outcome to MessageDialog.
	 */
	private void paySuccess() {
		Logger2.debug("", "@@...yxt...pay success!");
		AppUtils.showPromptDialog(mContext, mContext.getString(R.string.pay_success), new MenuClickListener() {
			@Override
			public void onMenuClick(MessageDialog dialog, int id) {
				switch (id) {
				case 1:

					Logger2.info("wan", "---支付成功 ---" + mBusiType + " : " + mBusiType.equals("act"));
					// Checks the static flag on ShowCommitOrderActivity, not mBusiType, and resets
					// it to "no" so a later payment takes the normal path. This branch casts
					// mContext to PayWayByPlugin, so the host must be that activity.
					if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
						ShowCommitOrderActivity.payBusiType = "no";
						PayWayByPlugin activity = ((PayWayByPlugin) mContext);
						ShowOrderCommitOkModel model = new ShowOrderCommitOkModel();
						// A null goodOrder means a show ticket, whose details come from the
						// activity's showTempInfo; otherwise the goods order is used.
						if (goodOrder == null) {
							model.order = activity.showTempInfo.mackOrderInfo.order;
							model.order.showDay = activity.showTempInfo.actTimeShow.showDay;
							model.order.fTitle = activity.showTempInfo.showInfo.fTitle;
							model.actSeats = activity.showTempInfo.mackOrderInfo.actSeats;
						} else {
							model.goodOrder = goodOrder;
						}
						Intent intent = new Intent(mContext, ShowCommitOrderOkActivity.class);
						mContext.startActivity(intent);
						// RESULT_OK is set before finish so the caller sees a successful result.
						mContext.setResult(mContext.RESULT_OK);
						mContext.finish();
						return;
					}
					// Every other business type opens PaySuccessAct with the order, paid price,
					// type and level change info.
					Intent intent = new Intent(mContext, PaySuccessAct.class);
					intent.putExtra("order", mOrder);
					intent.putExtra("pay_price", should_payPrice);
					intent.putExtra("pay_busi_type", mBusiType);
					intent.putExtra("level_change_info", mChangeInfo);
					mContext.startActivity(intent);
					mContext.finish();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Confirming (id 1) closes the activity; cancelling leaves it open.
	 */
	private void showPayFailedDialog() {
		AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), mContext.getString(R.string.pay_failed_tips),
				mContext.getString(R.string.alert_dialog_yes), false, mContext.getString(R.string.alert_dialog_cancel), new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int id) {
						switch (id) {
						case 1:
							mContext.finish();
							break;
						}
					}
				});
	}

	/**
	 * Same two-button pattern as the failure dialog, using the finish_pay_tips text.
	 */
	private void showPayUnknowDialog() {
		AppUtils.showDialog(mContext, mContext.getString(R.string.alert_tips_title), mContext.getString(R.string.finish_pay_tips),
				mContext.getString(R.string.alert_dialog_yes), false, mContext.getString(R.string.alert_dialog_cancel), new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int id) {
						switch (id) {
						case 1:
							mContext.finish();
							break;
						}
					}
				});
	}

	/**
	 * The listener is attached before execute, so the callback is in place before the task can
	 * finish.
	 */
	public void gotoPay() {
		AlipayEncodeTask mAlipayEncodeTask = new AlipayEncodeTask(mContext, mOrder, mChangeInfo);
		mAlipayEncodeTask.setTaskListener(new TaskCallback<AlipayResult>() {

			public void onProgressUpdate(Void... values) {
			}

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(AlipayResult result) {

				boolean isOpenAli = false;
				// Only result "00" opens Alipay; every other case goes to the error handling
				// below.
				if (result != null && "00".equals(result.result)) {
					isOpenAli = true;
					Logger2.error(TAG, "@@...yxt...openAli");
					openAliNew(result);
				}

				if (!isOpenAli) {
					// Error choice, for example: a null result gives a null reason and the failure
					// dialog; "22" shows a timeout prompt, with pay_outTime as the fallback text,
					// then locks the city and finishes; any other code with a reason shows it as a
					// toast and finishes.
					String showReason = result != null ? result.reason : null;
					if (result != null && "22".equals(result.result)) {
						if (TextUtils.isEmpty(result.reason)) {
							showReason = mContext.getString(R.string.pay_outTime);
						}
						AppUtils.showPromptDialog(mContext, showReason, new MenuClickListener() {
							@Override
							public void onMenuClick(MessageDialog dialog, int id) {
								switch (id) {
								case 1:
									((EfilmApplication) mContext.getApplication()).setCityLocked(true);
									mContext.finish();
									break;
								}
							}
						});
					} else if (TextUtils.isEmpty(showReason)) {
						showPayFailedDialog();
					} else {
						Toast.makeText(mContext, showReason, Toast.LENGTH_SHORT).show();
						mContext.finish();
					}
				}
			}

		});

		String inceptPhone = mOrder.inceptPhone;
		String filmName = mOrder.filmName;
		// Goods orders have no film name, so the goods name is sent instead.
		if (StringUtils.isBlank(filmName)) {
			filmName = mOrder.goodsname;
		}

		// Parameter order: order number, business type, phone, display name.
		mAlipayEncodeTask.execute(mOrder.orderNo, mBusiType, inceptPhone, filmName);
	}

	/**
	 * Asks the backend for the payment status by order number and phone while a loading dialog is
	 * shown.
	 */
	private class QryPayStatusTask extends BaseAsyncTask<Integer, Void, PayStatus> {

		private LoadingDialog loadingDialog;

		@Override
		protected PayStatus doInBackground(Integer... params) {
			return PayApi.queryPayStatus(mContext, mOrder.orderNo, mOrder.inceptPhone);
		}

		/**
		 * 开始请求初始化进度框
		 */
		private void initProgressDialog() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(mContext);
			}

			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
		}

		/**
		 * 显示进度框、
		 */
		private void showProgressDialog(String message) {
			// A dialog that is already visible is dismissed and shown again so it picks up the new
			// message.
			initProgressDialog();
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog.show();

			loadingDialog.setProgressText(message);
		}

		/**
		 * 取消进度框、
		 */
		public void dismissProgressDialog() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(PayStatus result) {
			// The loading dialog is dismissed only while the activity is not finishing.
			if (!mContext.isFinishing()) {
				dismissProgressDialog();
			}

			// "0" and "01" count as paid; "00", "1" and "11" count as failed.
			if ("0".equals(result.status)) {
				// 支付成功
				paySuccess();
			} else if ("01".equals(result.status)) {
				paySuccess();
			} else if ("00".equals(result.status) || "1".equals(result.status) || "11".equals(result.status)) {
				showPayFailedDialog();
			}

			// This check is separate from the chain above, so any status other than "22",
			// including those already handled, also shows the unknown-status dialog.
			if ("22".equals(result.status)) {
				String showReason = result.reason;
				if (TextUtils.isEmpty(result.reason)) {
					showReason = mContext.getString(R.string.pay_outTime);
				}
				AppUtils.showPromptDialog(mContext, showReason, new MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int id) {
						switch (id) {
						case 1:
							((EfilmApplication) mContext.getApplication()).setCityLocked(true);
							mContext.finish();
							break;
						}
					}
				});
			} else {
				showPayUnknowDialog();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs before doInBackground, so the loading dialog is up during the query.
			showProgressDialog(mContext.getString(R.string.check_pay_status));
		}

	}

	/**
	 * Set by the caller before payment; paySuccess reads it only in the show-order branch.
	 */
	GoodsOrder goodOrder;
	public void setGoodOrder(GoodsOrder goodOrder) {
		this.goodOrder = goodOrder;
	}
}
