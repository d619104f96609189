/*
 * Starts a WeChat payment for an order. The constructor adds the goods total to the order's
 * prices. gotoPay then runs TenpayPreTask with the business type to fetch prepay parameters from
 * the server, and its callback either hands them to the WeChat SDK or reports an error. Before
 * WeChat is launched, the callback saves the app id, order, payable price, business type and level
 * change info in the settings repository. Every outcome except the timeout prompt finishes the
 * host activity straight away.
 */
package com.mellerex.efilm.payplugin.WeixinPay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.WeixinPay.model.WeixinPayPreResult;
import com.mellerex.efilm.payplugin.WeixinPay.task.TenpayPreTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.MessageDialog.MenuClickListener;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

/**
 * 微信支付封装
 */
public class WeixinPayHelper {

	private static final String TAG = WeixinPayHelper.class.getSimpleName();
	private Order mOrder;
	private Activity mContext;
	private String mBusiType = "";
	private String mDiscountValue = "";
	private LevelChangeInfo mChangeInfo;
	private String payPrice;

	/**
	 * The passed Order is changed in place by initPrice, so the caller's object holds the combined
	 * prices afterwards; payPrice is stored as given and is not adjusted.
	 */
	public WeixinPayHelper(Activity context, Order order , String busiType, String discountValue, LevelChangeInfo changeInfo, String payPrice) {
		mContext = context;
		mOrder = order;
		mBusiType = busiType;
		mDiscountValue = discountValue;
		mChangeInfo = changeInfo;
		this.payPrice=payPrice;
		initPrice(order);
	}
	
	
	/**
	 * 把卖品总价加到订单价格上
	 */
	private void initPrice(Order order) {
		if (order != null) {
			String discountValue = order.goodsTotalPrice;
			// A null goods total counts as zero, so an order without goods keeps its prices
			// unchanged.
			if (discountValue == null) {
				discountValue = "0";
			}

			// Example: goodsTotalPrice "12.50" and orderPrice "30" give the BigDecimal 42.50,
			// which then passes through StringUtils.stripTrailingZeros. orderPrice and price must
			// be numeric strings, or the BigDecimal constructor throws.
			mOrder.orderPrice = StringUtils.stripTrailingZeros(new BigDecimal(discountValue).add(new BigDecimal(mOrder.orderPrice)).toString());
			mOrder.price = StringUtils.stripTrailingZeros(new BigDecimal(discountValue).add(new BigDecimal(mOrder.price)).toString());
		}

	}
	
	
	/**发送支付请求，拉起支付软件*/
	private void sendPayReq(WeixinPayPreResult payPreResult) {
		PayReq req = new PayReq();
		req.appId = payPreResult.appid;
		req.partnerId = payPreResult.partnerid;
		req.prepayId = payPreResult.prepayid;
		req.nonceStr =payPreResult.noncestr;
		req.timeStamp = payPreResult.timestamp;
		req.packageValue =payPreResult.packages;
		req.sign = payPreResult.sign;
		
		// The API is created and registered with the appid returned by the server rather than a
		// fixed id, and registration happens before sendReq.
		IWXAPI msgApi=WXAPIFactory.createWXAPI(mContext.getApplicationContext(), payPreResult.appid);
		boolean isPay_enable=msgApi.isWXAppInstalled();
		// The activity is finished below whether or not WeChat is installed, so the user returns
		// to the previous screen in both cases.
		if (isPay_enable) {
			msgApi.registerApp(payPreResult.appid);
			msgApi.sendReq(req);
		}else{
			Toast.makeText(mContext, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
		}
		
		// 关闭当前界面
		mContext.finish();
	}
		
		
	/**
	 * 调用预缴费接口，进行相关拉起支付界面操作
	 */
	public void gotoPay() {
		// The task reads mOrder after initPrice has run, so the prepay request uses the combined
		// prices.
		TenpayPreTask task = new TenpayPreTask(mContext, mOrder,mChangeInfo);
		task.setTaskListener(new TaskCallback<WeixinPayPreResult>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(WeixinPayPreResult result) {
				
				boolean need_error_msg=true;
				
				// Only a result code of "00" launches WeChat; every other code, or a null result,
				// falls through to the error handling below.
				if (result != null && "00".equals(result.result) ) {
					need_error_msg=false;
					
					Logger2.debug(TAG, "@@...yxt...openWeixinpay");
					// These five values are written before sendPayReq so they are already stored
					// when WeChat is opened.
					RepositoryManager.getInstance().getSettingsRepository(mContext).setWeixinPayAppId(result.appid);
					RepositoryManager.getInstance().getSettingsRepository(mContext).setWeixinPayOrder(mOrder);
					RepositoryManager.getInstance().getSettingsRepository(mContext).setWeixinShouldPayPrice(payPrice);
					RepositoryManager.getInstance().getSettingsRepository(mContext).setWeixinBusitype(mBusiType);
					RepositoryManager.getInstance().getSettingsRepository(mContext).setLevelChangeInfo(mChangeInfo);	
					
					sendPayReq(result);
				}
				if(need_error_msg){
				// This path is taken when there is a reason to show or the code is "22"; the "22"
				// case gets a prompt dialog and the other case gets a toast of the reason.
				if (result !=null && (!TextUtils.isEmpty(result.reason) || ("22").equals(result.result))) {
					String resultStatus = result.reason;
						if(("22").equals(result.result)){
							// 告诉用户支付超时
							String err_msg = TextUtils.isEmpty(result.reason) ? mContext.getString(R.string.pay_outTime) : result.reason;
							// Only the button at position 1 locks the city and finishes the
							// activity; any other position leaves the payment screen open.
							AppUtils.showPromptDialog(mContext, err_msg ,
								new MenuClickListener() {
									@Override
									public void onMenuClick(MessageDialog dialog, int position) {
										switch (position) {
										case 1:
											((EfilmApplication) (mContext.getApplication())).setCityLocked(true);
											mContext.finish();
											break;

										default:
											break;
										}
									}
								});
						
						}else{
					// Here reason is non-empty, because the outer test passed without the code
					// being "22".
					Toast.makeText(mContext, resultStatus, Toast.LENGTH_SHORT).show();
					
					// 关闭支付界面
					mContext.finish();}
				} else {
					// This is reached for a null result or an empty reason that is not a timeout.
					Toast.makeText(mContext, "微信打开失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					
					// 关闭支付界面
					mContext.finish();
				}
			  }
			}

			public void onProgressUpdate(Void... values) {
			}
		});

		// mBusiType becomes params[0] in TenpayPreTask.doInBackground, where it chooses the
		// subject and extra fields.
		task.execute(mBusiType);
	}
	
}
