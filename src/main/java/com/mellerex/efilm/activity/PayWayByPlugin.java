/*
 * Starts a payment as soon as the screen is created, without setting any layout. startPluginPay
 * reads the order and price extras from the launching intent, may lower order.price by a coupon
 * discount, and hands the order to one of four payment helpers chosen by payType.payTypeCode.
 * Results come back through onActivityResult: request code 13 goes to the BestpayHelper kept in a
 * field, and other codes carry a "pay_result" extra that leads to showPaySuccess or a dialog.
 * showPaySuccess reads the static ShowCommitOrderActivity.payBusiType to pick either the
 * show-order confirmation screen or PaySuccessAct.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;
import com.mellerex.efilm.model.show.ShowTempInfoModel;
import com.mellerex.efilm.payplugin.UPPay.UPPayHelper;
import com.mellerex.efilm.payplugin.WeixinPay.WeixinPayHelper;
import com.mellerex.efilm.payplugin.alipayIntelligentPay.AlipayIntelligentPayHelper;
import com.mellerex.efilm.payplugin.yizhifu.BestpayHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.math.BigDecimal;

/**
 * 通过插件方式支付
 */
public class PayWayByPlugin extends BaseActivity2 {

    private static final String TAG = PayWayByPlugin.class.getSimpleName();

	private Order order;
	
	/**
	 * Read from the intent only when businessType is "act"; showPaySuccess reads it when
	 * goodsOrder is null.
	 */
	public ShowTempInfoModel showTempInfo;
	
	private PayType payType;

	private Activity activity;
	
	private boolean isUseCoupon;//是否使用优惠券
	public String businessType; //电影 演出 商城:film表示电影，act表示演出，goods表示商城
	private String payPrice; //应付价格（在抵扣优惠券的情况下是该值）
	private String originalPayPrice; //应付原价格
	
	/**初次选座支付是否从商城过来*/
	Boolean selectSeatFromBuyGoods;
	
	private LevelChangeInfo levelChangeInfo;// 会员
	
	//商城相关model
	GoodsOrder goodsOrder;
	
	/**
	 * Kept in a field because onActivityResult forwards request code 13 to it; the WeChat and
	 * UnionPay helpers are only locals.
	 */
	private BestpayHelper bestpayHelper;
	private AlipayIntelligentPayHelper alipayHelper;

	/**
	 * Shows a tips dialog with the given message; menu item 1 finishes the activity, and any other
	 * item leaves it open.
	 */
	private void showPayResultDialog(String title) {
		AppUtils.showDialog(this, getString(R.string.alert_tips_title),
				title, getString(R.string.alert_dialog_yes), false,
				getString(R.string.alert_dialog_cancel),
				new MessageDialog.MenuClickListener() {

					@Override
					public void onMenuClick(MessageDialog dialog, int item) {
						switch (item) {
						case 1:
							finish();
							break;
						default:
							break;
						}

					}
				});

	}

	private void findViews() {
	}

	private void setListeners() {
	}

	/**
	 * 读取订单信息并调起对应的支付插件
	 */
	private void startPluginPay() {
		// 获取传递过来的数据
		order = (Order) getIntent().getExtras().getSerializable("order");
		payPrice = getIntent().getStringExtra("pay_price");
		// Keeps the intent's price from before any coupon change; it goes to the Alipay, BestPay
		// and WeChat helpers and is passed to PaySuccessAct as "pay_price".
		originalPayPrice = payPrice;
		isUseCoupon = getIntent().getExtras().getBoolean("is_use_diyongquan", false);
		selectSeatFromBuyGoods = getIntent().getBooleanExtra("select_seat_is_from_buy_goods", false);
		payType = (PayType) getIntent().getExtras().getSerializable("pay_type");
		String discountValue = getIntent().getExtras().getString("pay_discount_value");
		
		businessType = getIntent().getExtras().getString("pay_busi_type");
		// A missing or empty business type is treated as a film order.
		if (TextUtils.isEmpty(businessType)) {
			businessType = "film";
		} 
		
		if (businessType.equals("act")) {
			showTempInfo = (ShowTempInfoModel)getIntent().getSerializableExtra(ShowCommitOrderActivity.ACTION_SHOW_PAY);
			// An "act" intent without a ShowTempInfoModel is a goods order, so its delivery fields
			// are copied onto order for the helpers; a non-null goodsOrder later makes the helpers
			// use "goods" as the business type.
			if (showTempInfo == null) {
				goodsOrder = (GoodsOrder)getIntent().getSerializableExtra(ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY);
				order.sendType = goodsOrder.selectSendType;
				order.addressId = goodsOrder.addressId;
				order.ticketPersonName = goodsOrder.receivePersonName;
				order.ticketPersonTel =goodsOrder.receivePersonTel ;
				order.goodscount = goodsOrder.number;
				
			}
		}
		
		levelChangeInfo = (LevelChangeInfo)getIntent().getExtras().getSerializable("level_change_info");
		
		//订单总金额 减去 优惠券减免金额 = 应付金额
		if (!TextUtils.isEmpty(discountValue)) {
			
			// Example: order price "50" and discount "10" give "40". With a coupon and a
			// lowestPayPrice of "45", 40 is below the floor, so "45" is charged. Without a coupon
			// or a floor, 5 minus 10 gives -5, which is clamped to "0".
			BigDecimal orderPrice = new BigDecimal(order.price);
			BigDecimal couponPrice = new BigDecimal(discountValue);			
			String curPayPrice = orderPrice.subtract(couponPrice).toString();
			curPayPrice = StringUtils.stripTrailingZeros(curPayPrice);
			
			if (isUseCoupon && !TextUtils.isEmpty(order.lowestPayPrice)) {
			    BigDecimal curPayPriceBig = new BigDecimal(curPayPrice);
			    BigDecimal minPayPriceBig = new BigDecimal(order.lowestPayPrice);
			    
			    // BigDecimal.compareTo returns -1 only when the left value is smaller, so this
			    // applies the minimum payment floor.
			    if (curPayPriceBig.compareTo(minPayPriceBig) == -1) {
	                curPayPrice = order.lowestPayPrice;
	            }
			} else {
			    if (Float.parseFloat(curPayPrice) <= 0) {
			        curPayPrice = "0";
                }
			}
			
			// Overwriting order.price means the helpers and PaySuccessAct all see the discounted
			// amount.
			order.price = curPayPrice;
		}
		
		// This local hides the field of the same name; a non-blank activityPrice on the pay type
		// replaces it, and it reaches only the BestPay and UnionPay helpers.
		String payPrice = order.price;
		// 支付金额可能存在折扣
		if(!StringUtils.isBlank(payType.activityPrice)){
			payPrice = payType.activityPrice;
		}
		
		// The chain below matches payTypeCode "1401", "1900", "1800" or "3010"; a code that
		// matches none starts no payment and leaves this screen open.
		Logger2.verbose("", "abc:PayPlugin:discountValue=" + discountValue + ",order.price=" + order.price
				+ ",payType.goodsDiscountValue=" + payType.goodsDiscountValue
				+ ",payPrice=" + payPrice);
		
		// 支付宝支付
		if ("1401".equals(payType.payTypeCode)) {
			Logger2.debug(TAG, "@@...xyz...alipay plugin");
			ClickStatistics.onEvent("", "",
					null);
			
			// 商城支付
			if ("act".equals(businessType) && goodsOrder != null) {
				// For a goods order the helper is told "goods" and is also given the goods order
				// itself.
				alipayHelper = new AlipayIntelligentPayHelper(activity, order,
						"goods", discountValue, levelChangeInfo, originalPayPrice);				
				alipayHelper.setGoodOrder(goodsOrder);
			} else {
				alipayHelper = new AlipayIntelligentPayHelper(activity, order,
						businessType, discountValue, levelChangeInfo, originalPayPrice);
			}
			
			alipayHelper.gotoPay();
		}
		// 翼支付
		else if("1900".equals(payType.payTypeCode)){
			Logger2.debug(TAG, "@@...xyz...best pay plugin");
			ClickStatistics.onEvent("", "",
					null);
			
			// 商城支付
			if ("act".equals(businessType) && goodsOrder != null) {
				// 3*3+4 is 13, the request code that onActivityResult forwards back to this
				// helper.
				bestpayHelper = new BestpayHelper(activity, order,3*3+4, "goods",discountValue,
						levelChangeInfo,payPrice, originalPayPrice);
			} else {
				bestpayHelper = new BestpayHelper(activity, order,3*3+4, businessType,discountValue,
						levelChangeInfo,payPrice, originalPayPrice);
			}
			
			bestpayHelper.gotoPay();
		}
		// 微信支付
		else if("1800".equals(payType.payTypeCode)){
			Logger2.debug(TAG, "");
			// 商城支付
			WeixinPayHelper weixinPayHelper = null;
			if ("act".equals(businessType) && goodsOrder != null) {
				weixinPayHelper = new WeixinPayHelper(activity, order, "goods",discountValue,levelChangeInfo, originalPayPrice);
			} else {
				weixinPayHelper = new WeixinPayHelper(activity, order, businessType,discountValue,levelChangeInfo, originalPayPrice);
			}
			
			weixinPayHelper.gotoPay();
		}else if("3010".equals(payType.payTypeCode)){
			Logger2.debug(TAG, "@@...xyz...yinlian pay");
			
			// 商城支付
			UPPayHelper upPayHelper = null;
			if ("act".equals(businessType) && goodsOrder != null) {
				// UnionPay gets payPrice, which may be the activity price, instead of
				// originalPayPrice.
				upPayHelper = new UPPayHelper(activity, order, "goods",discountValue,levelChangeInfo,payPrice);
			} else {
				upPayHelper = new UPPayHelper(activity, order, businessType,discountValue,levelChangeInfo , payPrice);
			}
			
			upPayHelper.gotoPay();
		}

	}

	/**
	 * 支付成功后跳转到对应的结果页面
	 */
	private void showPaySuccess() {
		// payBusiType is static, so it is reset here to keep a later payment from following the
		// show-order path.
		if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
			ShowCommitOrderActivity.payBusiType = "";
			// 购票成功，确认在线支付成功
			ShowOrderCommitOkModel item = new ShowOrderCommitOkModel();
			
			// With no goods order this is a ticket purchase, so the order, show day, title and
			// seats come from showTempInfo.
			if (goodsOrder == null) {
				item.order = showTempInfo.mackOrderInfo.order;
				item.order.showDay = showTempInfo.actTimeShow.showDay;
				item.order.fTitle = showTempInfo.showInfo.fTitle;
				item.actSeats = showTempInfo.mackOrderInfo.actSeats;
			} else {
				item.goodOrder = goodsOrder;
			}
			Intent intent = new Intent(PayWayByPlugin.this,
					ShowCommitOrderOkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ShowCommitOrderActivity.EXTRA_ORDER_INFO,
					item);
			
			intent.putExtras(bundle);
			
			startActivity(intent);
			
			setResult(RESULT_OK);
			finish();
		} else {
		    // 其他业务跳转到支付成功页
			Intent intent = new Intent(this, PaySuccessAct.class);
			intent.putExtra("order", order);

			intent.putExtra("pay_busi_type", businessType);
            // The success page is given the price from before the coupon, not the reduced
            // order.price.
            intent.putExtra("pay_price", originalPayPrice);
			intent.putExtra("level_change_info", levelChangeInfo);
			
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
	    finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent payResult) {
		// Request code 12 is accepted but nothing is done with it.
		if(requestCode == 12){
		    
		}
		// 翼支付
		else if(requestCode == 13){
			if (bestpayHelper != null) {
				bestpayHelper.onActivityResult(requestCode, resultCode, payResult);
			}
		}
		else {
			// A null result intent is ignored. "fail" shows a dialog and stays open until menu
			// item 1 is chosen, while "cancel" and any other value show a dialog and then finish
			// at once.
			if(payResult!=null){
				String result = payResult.getExtras().getString("pay_result");
				// null,success,fail, cancel
				if ("success".equalsIgnoreCase(result)) {
					showPaySuccess();
				}
				else if ("fail".equalsIgnoreCase(result)) {
					showPayResultDialog(getString(R.string.alert_dialog_yes));
				}
				else if ("cancel".equalsIgnoreCase(result)) {
					showPayResultDialog("");
					finish();
				}
				else
				{
					showPayResultDialog("");
					finish();
				}
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is added to the window, which is why it comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		// Payment begins directly from onCreate.
		startPluginPay();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
