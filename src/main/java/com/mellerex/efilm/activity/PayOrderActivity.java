/*
 * Drives the checkout screen for an unpaid order of film tickets, goods or a member upgrade. It
 * reads the order and pay types from the launching intent, then shows prices, coupon rows and a
 * countdown. The chosen payment is handed to another screen, or a zero-amount order is submitted
 * directly. Prices are strings on the shared Order object: coupon results from onActivityResult or
 * from server queries overwrite order.price or order.goodsTotalPrice, and calcPayPrice recomputes
 * the amount due from them and the selected pay type's discounts. Flags such as couponSelection,
 * isFilmCouponApplied, isGoodsCouponApplied and isVoucherApplied record which coupons are in use;
 * they drive row colors, delete buttons and the pay-type adapter's filters. Setup must run
 * initData, initHeaderView, loadPayTypes, refreshOrderView in that order, because each later step
 * uses the order or header views an earlier one creates.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.adapter.PayTypeAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Coupon;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.PayCouponResult;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.model.RefundInfo;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.monitor.HomeKeyWatcher;
import com.mellerex.efilm.service.UnKeepOrderService;
import com.mellerex.efilm.task.CancelOrderTask;
import com.mellerex.efilm.task.CouponUsableTask;
import com.mellerex.efilm.task.PayCouponTask;
import com.mellerex.efilm.task.PayOrderTask;
import com.mellerex.efilm.task.QryPayTypesTask;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.CouponItemLayout;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.welravia.sdk.main.common.util.DensityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付页面
 */
public class PayOrderActivity extends BaseActivity2 implements View.OnClickListener,
		PayTypeAdapter.OnPayTypeSelectedListener {

	private static final String TAG = PayOrderActivity.class.getSimpleName();
	/**
	 * Action of the broadcast sent by the countdown's finish handler when the payment time runs
	 * out (see startCountdown).
	 */
	public static String ORDER_CANCEL_ACTION = "intent_order_cancel";
	/*
	 * 刷新我的数据广播，收到后关闭页面
	 */
	private BroadcastReceiver orderCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Despite the receiver's name, it reacts to the bc_refresh_minedata action registered
			// in onResume. It stops the countdown so the timeout handler cannot fire after the
			// screen closes, then finishes the screen.
			if (intent.getAction().equals("bc_refresh_minedata")) {
				if (countdownTimer != null) {
					countdownTimer.stop();
				}
				finish();
			}
		}
	};

	/**
	 * Set to this in onCreate; used as the Context for dialogs, tasks, repositories and intents
	 * throughout.
	 */
	private Activity activity;

	/**
	 * 页头布局
	 */
	private LinearLayout headerView;

	/**
	 * 电影名称
	 */
	private TextView filmNameText;

	/**
	 * 预览
	 */
	private TextView previewText;

	/**
	 * 优惠
	 */
	private TextView youhuiText;

	/**
	 * 付款方式
	 */
	private ExpandableListView payTypeListView;

	/**
	 * 应付金额
	 */
	private TextView payAmountText;
	/**
	 * 订单价格
	 */
	private TextView orderPriceText;

	/**
	 * Payload from the launching intent; its order and payTypes seed the screen in initData, and
	 * its order number keys the voucher count queries.
	 */
	private OrderResult orderResult;


	private VerifyCodeConfigResult verifyCodeConfig;

	/**
	 * 支付方式列表适配器
	 */
	private PayTypeAdapter payTypeAdapter;

	/**
	 * 可用的支付方式
	 */
	private List<PayType> availablePayTypes;
	/**
	 * 支付方式
	 */
	private List<PayType> payTypes;

	/**
	 * 是否是购买会员（不是选座下单）
	 */
	private Boolean isMemberOrder;
	/**
	 * Taken from the launching intent and forwarded unchanged to the payment, success and preview
	 * screens; a member order also checks it for a user before setting its title.
	 */
	private LevelChangeInfo levelChangeInfo;

	
	/**
	 * Read from an application attribute in loadOrderData; a template name shows the refund row,
	 * and its info text fills the popup.
	 */
	private RefundInfo refundInfo;
	/**
	 * Non-null once a popup has been built; toggleRefundPopup clears it only when it dismisses the
	 * popup itself.
	 */
	private PopupWindow refundPopup;
	private LinearLayout refundLayout;
	private ImageView refundIcon;
	private TextView refundText;

	private RelativeLayout bgLayout;

	/**
	 * 是否是购买商品（不是选座下单）
	 */
	private Boolean isGoodsOrder;

	/**
	 * 是否是含商品的订单
	 */
	private boolean isGoodsOnlyOrder;

	/**
	 * 订单数据
	 */
	private Order order;
	/**
	 * 提示
	 */
	private TextView attentionText;
	/**
	 * 提示
	 */
	private LinearLayout attentionLayout;
	/**
	 * 支付
	 */
	private LinearLayout payLayout;
	/**
	 * 剩余时间
	 */
	private TextView leftTimeText;

	/**
	 * 当前选中的支付方式
	 */
	private PayType selectedPayType;

	/**
	 * From the launching intent; when true, queryPayTypes asks the server which coupons are
	 * already attached to the order and restores them on screen.
	 */
	private Boolean showSaveOrder;

	/**
	 * 是否使用抵用券支付
	 */
	private boolean isVoucherApplied = false;
	/**
	 * 实际支付价格
	 */
	private String payPriceText;

	/**
	 * 商品实际支付总价
	 **/
	private String goodsTotalPriceText;
	/**
	 * Goods total minus delivery price, computed in initData and added to the film price for the
	 * order-price label.
	 */
	private String goodsPriceAfterDelivery;

	/** 使用电子券的类型，用于电子券页面 */
	private int selectedVoucherType = 1;
	/**
	 * Coupon returned by the goods coupon screen (request 12); its lastAmount becomes the new
	 * goods total.
	 */
	private ValidateCoupon goodsCoupon;
	// 影票用券：-1-未用券；0-影票兑换券；1-抵用券
	int couponSelection = -1;

	/**
	 * Coupon returned by the film voucher screen (request 10) or discount coupon screen (request
	 * 11); its lastAmount becomes the new film price and its accountInfos feed the pay-type
	 * filter.
	 */
	private ValidateCoupon filmCoupon;

	private LinearLayout couponsLayout;

	private CouponItemLayout discountCouponLayout;
	private CouponItemLayout goodsCouponLayout;
	private CouponItemLayout filmCouponLayout;
	/**判断影票是否使用券*/
	private boolean isFilmCouponApplied = false;
	
	/**判断商品是否使用兑换券*/
	private boolean isGoodsCouponApplied = false;
	String couponQueryType = "0";

	/**影票兑换券显示*/
	private String filmCouponDisplay;
	
	/** 商品兑换券显示 */
	private String goodsCouponDisplay;
	
	/**抵用券显示*/
	private String discountCouponDisplay;
	
	/**判断是否已经查询影票券*/
	boolean filmCouponQueried;
	
	/**判断是否已经查询商品兑换券*/
	boolean goodsCouponQueried;

	/**倒计时布局*/
	private LinearLayout leftTimeLayout;
	
	/** 倒计时计数器 */
	private CountdownTimer countdownTimer;
	/**
	 * Set to the overdue text when the countdown finishes.
	 */
	private TextView remindText;
	private View dividerLine;
	private View dividerMiddle;
	private View dividerLast;
	private ImageView filmCouponLine;
	private ImageView goodsCouponLine;
	/** 影票兑换券数量*/
	private String filmVoucherSize;
	
	/** 商品券数量*/
	private String goodsVoucherSize;
	
	private LinearLayout goodsExchangeLayout;
	private LinearLayout goodsDescLayout;
	private LinearLayout goodsStyleLayout;
	private LinearLayout goodsNameLayout;
	private TextView goodsDescText;
	private TextView goodsExchangeEndDateText;
	private TextView payTypeCountText;
	
	/**
	 * Created lazily by initCancelDialog and then reused; dismissDialog tolerates it being null.
	 */
	private LoadingDialog loadingDialog;
	private PayOrderTask submitOrderTask;
	private CouponUsableTask cancelableQueryTask;
	private TextView goodsSortText;
	private TextView goodsNameText;
	// 查询抵用券失败时重试，最多3次
	private int voucherQueryRetries = 0;
	/**
	 * Together with savedDiscountValue and savedActivityPrice, a snapshot taken on the first pay
	 * tap while hasSavedPrices is false. onResume writes the values back onto the order and
	 * selected pay type and clears the flag, so values changed after the tap are restored when the
	 * screen resumes.
	 */
	String savedPrice;
	String savedDiscountValue;
	String savedActivityPrice;
	boolean hasSavedPrices;
	/**
	 * Built by initCouponItems from the order's coin price and the account's usable count, then
	 * set as the discount info of pay type 1700 in splitPayTypes. initCouponItems appends to it
	 * rather than resetting it.
	 */
	private String accountHintText = "";
	// 影票券是否可用
	boolean isFilmCouponEnabled = false;
	// 支付方式中是否有商品兑换券
	boolean isVoucherPayAvailable = false;
	/**
	 * A new watcher is created and registered on every onResume and unregistered in onPause.
	 */
	HomeKeyWatcher homeKeyListener;
	private TextView orderPhoneText;

	/**
	 * The server's order price, kept in initData before order.orderPrice is overwritten with the
	 * film price.
	 */
	private String originalOrderPriceText;
	/**
	 * Remaining amount from the most recently applied coupon; reset to zero whenever the header is
	 * rebuilt.
	 */
	private BigDecimal lastAmount;

	/**
	 * 显示加载中提示框
	 * 
	 * @param msg
	 */
	private void showLoading(String msg) {
		// The cancel listener is re-wired on every call. A dialog that is already showing is
		// dismissed and shown again, and its text is set after show.
		initCancelDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(msg);
	}

	/**
	 * Back can cancel the dialog but outside touches cannot; cancelling it cancels whichever held
	 * task is not already cancelled.
	 */
	private void initCancelDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (submitOrderTask != null && !submitOrderTask.isCancelled()) {
					submitOrderTask.cancel(true);
				}
				if (cancelableQueryTask != null
						&& !cancelableQueryTask.isCancelled()) {
					cancelableQueryTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Acts on the delete button of the film-ticket row chosen by couponSelection: 0 is the
	 * exchange coupon row and 1 the discount coupon row. With -1 nothing changes.
	 */
	private void setCancelCouponVisible(boolean visible) {
		Logger2.debug(TAG, "@@...xyz...setCancelCouponEnable");
		if (visible) {
			if (couponSelection == 0) {
				filmCouponLayout.deleteButton.setVisibility(View.VISIBLE);
			} else if (couponSelection == 1) {
				discountCouponLayout.deleteButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (couponSelection == 0) {
				filmCouponLayout.deleteButton.setVisibility(View.GONE);
			} else if (couponSelection == 1) {
				discountCouponLayout.deleteButton.setVisibility(View.GONE);
			}
		}
	}

	private void setGoodsCancelVisible(boolean visible) {
		if (visible) {
			goodsCouponLayout.deleteButton.setVisibility(View.VISIBLE);
		} else {
			goodsCouponLayout.deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * queryPayTypes posts message 199 200 ms after starting the film coupon query, so the goods
	 * query starts after it. showSaveOrder is read when the message is handled, not when it is
	 * posted.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 199:
				queryPayCoupon("goods", showSaveOrder);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 全屏宽度布局参数
	 */
	private LinearLayout.LayoutParams fullWidthLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/** 券类型：1=影票兑换券，2=抵用券，3=商品兑换券 */
	private void setCouponVisible(int couponType, boolean visible) {
		switch (couponType) {
		case 1:
			if (visible) {
				filmCouponLayout.setVisibility(View.VISIBLE);
				filmCouponLine.setVisibility(View.VISIBLE);
			} else {
				filmCouponLayout.setVisibility(View.GONE);
				filmCouponLine.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (visible) {
				discountCouponLayout.setVisibility(View.VISIBLE);
			} else {
				discountCouponLayout.setVisibility(View.GONE);
			}
			break;
		case 3:
			if (visible) {
				goodsCouponLayout.setVisibility(View.VISIBLE);
				goodsCouponLine.setVisibility(View.VISIBLE);
			} else {
				goodsCouponLayout.setVisibility(View.GONE);
				goodsCouponLine.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Counts the user's vouchers whose type matches any of the order's voucher price entries of
	 * type 13, 14 or 15, counting each voucher at most once, and stores the count as text in
	 * goodsVoucherSize. For example, price types [13, 15] and voucher types [13, 14, 15, 13] give
	 * 3. A null voucherPrices list gives 0.
	 */
	private int countGoodsVouchers(List<Voucher> tempVouchers, Order order) {
		List<Object> voucherPriceList = new ArrayList<Object>();
		for (int i = 0; order.voucherPrices != null && i < order.voucherPrices.size(); i++) {
			if ("13".equals(order.voucherPrices.get(i).type)
					|| "14".equals(order.voucherPrices.get(i).type)
					|| "15".equals(order.voucherPrices.get(i).type)) {
				voucherPriceList.add(order.voucherPrices.get(i).type);
			}
		}
		int j = 0;
		for (int i = 0; i < tempVouchers.size(); i++) {
			Voucher voucher = tempVouchers.get(i);
			for (int k = 0; k < voucherPriceList.size(); k++) {
				if (("" + voucherPriceList.get(k)).equals(""
						+ voucher.type)) {
					j++;
					break;
				}

			}
		}
		goodsVoucherSize = "" + j;
		return j;
	}

	/**
	 * 计算当前的实付金额
	 * 
	 * @param payType
	 * @return
	 */
	private String calcPayPrice(PayType payType,boolean isGoodsCouponApplied,boolean isFilmCouponApplied,boolean isVoucherApplied) {
		//折扣
		double goodsDiscount,discountValue = 0;
		// The goods discount is taken out of discountValue, leaving the part applied to the film
		// price. Example: discountValue 10 and goodsDiscountValue 3 give a film discount of 7 and
		// a goods discount of 3. Empty values count as 0; non-numeric text throws
		// NumberFormatException.
		if (payType != null) {
			if (!TextUtils.isEmpty(payType.discountValue)) {
				discountValue = Double.parseDouble(payType.discountValue);
			}
			if (!TextUtils.isEmpty(payType.goodsDiscountValue)) {
				goodsDiscount = Double.parseDouble(payType.goodsDiscountValue);
				discountValue -= goodsDiscount;
			} else {
				goodsDiscount = 0;
			}
		} else {
			goodsDiscount = 0;
			discountValue = 0;
		}
		// Empty prices are written back to the order as "0", so this method also normalizes the
		// shared Order.
		if(TextUtils.isEmpty(order.goodsTotalPrice)){
			order.goodsTotalPrice = "0";
		}
		double goodsPrice = Double.parseDouble(order.goodsTotalPrice);
		// The goods discount applies only when there are goods and no goods coupon is in use, and
		// the result is clamped at 0. Example: goods 20 with goods discount 3 gives 17, or stays
		// 20 with a goods coupon applied.
		goodsPrice -= goodsPrice == 0 ? 0 : isGoodsCouponApplied ? 0 : goodsDiscount;
		goodsPrice = goodsPrice < 0 ? 0 : goodsPrice;
		if(TextUtils.isEmpty(order.price)){
			order.price = "0";
		}
		double filmPrice = Double.parseDouble(order.price); 
		// The film discount is skipped when a film coupon other than a discount voucher is
		// applied; with a discount voucher it still applies. Example: film 40 with film discount 7
		// gives 33.
		filmPrice -= isFilmCouponApplied && !isVoucherApplied ? 0 : discountValue;
		// 使用抵用券后影票金额不能为0，取最低支付金额
		if (filmPrice <= 0
				&& this.isVoucherApplied) {
			// This floor reads the isVoucherApplied field, not the parameter; every caller passes
			// the field, so the two agree. Example: film 5 minus discount 7 is -2, raised to a
			// lowestPayPrice of 1, or to 0.01 when no lowest price is set.
			if (!TextUtils.isEmpty(order.lowestPayPrice)) {
				Double lastPrice = Double.parseDouble(order.lowestPayPrice);
				filmPrice = lastPrice > filmPrice ? lastPrice : filmPrice;
			} else {
				filmPrice = 0.01;
			}
		}
		filmPrice = filmPrice < 0 ? 0 : filmPrice;
 
		// The film and goods parts are summed, formatted, and stripped of trailing zeros before
		// display and comparison.
		String price = AppUtils.formatAmount(goodsPrice + filmPrice);
		price = StringUtils.stripTrailingZeros(price);
		return price;
	}

	/**
	 * 拼接抵用券支持的支付方式
	 * 
	 * @param discountCoupon
	 * @return
	 */
	private String buildSupportPayTypes(ValidateCoupon discountCoupon) {
		// Concatenates each account entry's supportPayTypes with no separator. A null coupon or an
		// empty list yields "", and an exception partway through the loop returns whatever was
		// gathered so far.
		StringBuilder supportPayTypes = new StringBuilder();
		if (discountCoupon != null) {
			try {
				if (discountCoupon.accountInfos != null && discountCoupon.accountInfos.size() > 0) {
					for (Voucher accountInfo : discountCoupon.accountInfos) {
						supportPayTypes.append(accountInfo.supportPayTypes);
					}
				}
			} catch (Exception e) {
			}
		}
		return supportPayTypes.toString();
	}

	/**
	 * 将普通支付方式与子支付方式分离，子支付方式挂到其父支付方式下
	 * 
	 * @param payTypes
	 * @return
	 */
	private List<PayType> splitPayTypes(List<PayType> payTypes) {
		// Returns the top-level pay types to list, with eligible child types attached to their
		// parent's subTypes. While filtering it also enables the goods row for a 1601 entry with
		// couponUseable "1", and the film row for 1600 or the discount row for 2100 when
		// couponUseable is "0". Entries with couponUseable "0" are counted in usableCouponCount.
		List<PayType> pPayTypes = new ArrayList<PayType>();
		List<PayType> normalTypes = new ArrayList<PayType>();

		for (int i = 0, size = payTypes.size(); i < size; i++) {
			PayType type = payTypes.get(i);
			// Account type 1700 carries accountHintText as its discount info unless the order is
			// goods-only.
			if ("1700".equals(type.payTypeCode)&& !isGoodsOnlyOrder) {
				type.discountInfo = accountHintText;
			}
			if (type != null&&"1601".equals(type.payTypeCode)&&"1".equals(type.couponUseable)) {
				//是否包含商品兑换券
				isVoucherPayAvailable = true;
				goodsCouponLayout.setLayoutEnabled(true);
				refreshCouponViews();
			}

			if (type == null
					|| TextUtils.isEmpty(type.pPayTypeCode)
					|| "0".equals(type.pPayTypeCode)) {// 普通支付方式
				// A listed entry needs couponUseable "1" and must not be 1601. With "0", only 1700
				// is listed, and only for a logged-in user outside goods-only orders; 1600 and
				// 2100 unlock their coupon rows instead of being listed.
				if ("1".equals(type.couponUseable)&&!"1601".equals(type.payTypeCode)) {
					normalTypes.add(type);
				}else if("0".equals(type.couponUseable)){
					if ("1700".equals(type.payTypeCode)&& !isGoodsOnlyOrder) {
						if (!TextUtils.isEmpty(RepositoryManager
								.getInstance().getUserRepository(activity)
								.getLoginUserInfo().userId)
								&&!"1601".equals(type.payTypeCode)) {
							normalTypes.add(type);
						}
					}else if("1600".equals(type.payTypeCode)){
						filmCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					}else if("2100".equals(type.payTypeCode)){
						discountCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					}
					// Every top-level "0" entry is counted, listed or not; showPayTypes only
					// checks whether the total is zero.
					usableCouponCount++;
				}else if("2".equals(type.payTypeCode)&&"2100".equals(type.payTypeCode)){
					discountCouponLayout.setLayoutEnabled(true);
					refreshCouponViews();
					usableCouponCount++;
				}
			} else {
				// 有父支付方式的子支付方式
				if ("1".equals(type.couponUseable)&&!"1601".equals(type.payTypeCode)) {
					// Child entries follow the same rules as top-level ones but are collected in
					// pPayTypes so they can be attached below.
					pPayTypes.add(type);
				}else if("0".equals(type.couponUseable)){
					if ("1700".equals(type.payTypeCode)&& !isGoodsOnlyOrder) {
						if (!TextUtils.isEmpty(RepositoryManager
								.getInstance().getUserRepository(activity)
								.getLoginUserInfo().userId)
								&&!"1601".equals(type.payTypeCode)) {
							pPayTypes.add(type);
						}
					}else if("1600".equals(type.payTypeCode)){
						filmCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					}else if("2100".equals(type.payTypeCode)){
						discountCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					}
					usableCouponCount++;
				}else if("2".equals(type.payTypeCode)&&"2100".equals(type.payTypeCode)){
					discountCouponLayout.setLayoutEnabled(true);
					refreshCouponViews();
					usableCouponCount++;
				}
			}

		}

		// Attaches each child to every listed type whose payTypeCode equals the child's
		// pPayTypeCode; children whose parent was filtered out are dropped. Example: a child with
		// pPayTypeCode 1400 lands in the subTypes of the listed 1400 type. Calling this again on
		// the same objects appends to the existing subTypes again.
		for (int i = 0, size = normalTypes.size(); i < size; i++) {
			PayType type = normalTypes.get(i);
			for (int j = 0, size2 = pPayTypes.size(); j < size2; j++) {
				PayType pPayType = pPayTypes.get(j);
				if (!TextUtils.isEmpty(pPayType.pPayTypeCode)
						&& !"0".equals(pPayType.pPayTypeCode)
						&& !"1601".equals(pPayType.payTypeCode)
						&& pPayType.pPayTypeCode.equals(type.payTypeCode)) {
					List<PayType> coupons = type.subTypes;
					if (coupons != null) {
						coupons.add(pPayType);
					} else {
						coupons = new ArrayList<PayType>();
						coupons.add(pPayType);
					}
					type.subTypes = coupons;
				}
			}
		}

		return normalTypes;
	}

	/**
	 * Records a click event when Home is pressed; recent-apps presses do nothing.
	 */
	private HomeKeyWatcher.HomeKeyCallback homePressedListener = new HomeKeyWatcher.HomeKeyCallback() {

		@Override
		public void onHomeKey() {
			Logger2.debug("HOME", "@@...xyz... PayOrderActivity - > onHomePressed");
			ClickStatistics.onEvent("", "", null);
		}

		@Override
		public void onRecentApps() {
		}
	};
	/**
	 * Incremented in both splitPayTypes and showPayTypes and never reset; showPayTypes only tests
	 * whether it is zero.
	 */
	private int usableCouponCount=0;

	/**
	 * 使用影票兑换券或抵用券后返回
	 * 
	 * @param data
	 */
	private void applyFilmCouponResult(Intent data, int type) {
		// Handles results from the film voucher screen (request 10), the discount coupon screen
		// (11) and request 9. The delete button is shown before the coupon is checked, so it
		// appears even when the coupon or its lastAmount is missing. lastAmount is the film price
		// still due; it replaces order.price before the total is recomputed and the pay list
		// re-grayed.
		setCancelCouponVisible(true);

		filmCoupon = (ValidateCoupon) data
				.getSerializableExtra("");
		if (filmCoupon != null && !TextUtils.isEmpty(filmCoupon.lastAmount)) {
			isFilmCouponApplied = true;
			payTypeAdapter.setHideFilmDiscount(isFilmCouponApplied);
			payTypeAdapter.notifyDataSetChanged();
			filmCoupon.lastAmount = StringUtils
					.stripTrailingZeros(filmCoupon.lastAmount);

			order.price = filmCoupon.lastAmount;
			payPriceText = calcPayPrice(selectedPayType,isGoodsCouponApplied,isFilmCouponApplied,
							isVoucherApplied);
			payAmountText.setText(payPriceText
					+ getResources().getString(R.string.yuan));

			updatePayTypesEnabled(payPriceText.toString());

			// Warns only for requests 10 and 11, when the film part is fully covered (0.01 or
			// less) while goods are still unpaid and no goods coupon covers them. The dialog texts
			// tell the user to pay the rest another way.
			if ((type == 11 || type == 10) && !StringUtils.isBlank(filmCoupon.lastAmount)) {
				BigDecimal bigDecimal = new BigDecimal(filmCoupon.lastAmount);
				BigDecimal b = new BigDecimal(goodsTotalPriceText);
				if (bigDecimal.floatValue() <= 0.01f && b.floatValue()>0 && !isGoodsCouponApplied) {// 影票余额为0
					if (type == 11) {
						AppUtils.showWarningDialog(activity,"影票抵用券只能抵扣订单的电影票金额哦，请选择其他支付方式支付剩余金额！");
					} else if(type == 10){
						AppUtils.showWarningDialog(activity,"影票兑换劵只能抵扣订单的电影票金额哦，请选择其他支付方式支付卖品金额！");
					}
				}
			}
			try {

				// The deduction shown is order.orderPrice (the film price set in initData) minus
				// lastAmount; for example, 40 - 0 shows 40 on the exchange row for selection 0, or
				// the voucher caption on the discount row for selection 1. A positive deduction
				// locks the film coupon group through updateCouponEnabled, which also re-queries
				// counts. Parse failures are printed and the display stays as it was.
				BigDecimal bigDecimal = new BigDecimal(order.orderPrice);
				lastAmount = new BigDecimal(filmCoupon.lastAmount);
				float price = bigDecimal.subtract(lastAmount).floatValue();
				if(couponSelection==0){
					String price1 = "" + StringUtils.stripTrailingZeros(String.valueOf(price)) + "";
					filmCouponDisplay = price1;
					updateCouponItem(filmCouponLayout,true,price1);
					updateCouponItem(discountCouponLayout,false,"");
					setCouponTextColors(2,true);
				}else if(couponSelection==1){
					String price1 = "影票抵用券：已抵扣" + StringUtils.stripTrailingZeros(String.valueOf(price)) + "";
					discountCouponDisplay = price1;
					updateCouponItem(discountCouponLayout,true,price1);
					updateCouponItem(filmCouponLayout,false,"");
					setCouponTextColors(1,true);
				}
				if(price>0){
					updateCouponEnabled(1,false);
				}else{
					updateCouponEnabled(1,true);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			payTypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks the server which coupon is already attached to the order for "film" or "goods" and
	 * rebuilds screen state from the answer. Null results and results other than "00" change
	 * nothing.
	 */
	private void queryPayCoupon(final String queryType, final Boolean showSaveOrder) {

		new PayCouponTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				onResult((PayCouponResult) result);
			}

			public void onResult(PayCouponResult result) {
				String message = getString(R.string.str_operation_failed);
				if (result != null) {
					if ("00".equals(result.result)) {
						// 重置标志
						isGoodsCouponApplied = false;
						payTypeAdapter.setHideGoodsDiscount(isGoodsCouponApplied);
						payTypeAdapter.notifyDataSetChanged();
						// On success the goods price is rebuilt from count times unit price before
						// either branch runs, discarding any earlier goods coupon reduction; for
						// example, 2 × 15 gives 30 for both goods fields. Without a count or unit
						// price both become "0".
						if (!TextUtils.isEmpty(order.goodscount)&& !TextUtils.isEmpty(order.goodsUnitPrice)) {
							Double goodsCount = Double.parseDouble(order.goodscount);
							Double goodsUnitPrice = Double.parseDouble(order.goodsUnitPrice);
							order.goodsOrderPrice=AppUtils.formatAmount(goodsCount*goodsUnitPrice);
							order.goodsTotalPrice=AppUtils.formatAmount(goodsCount*goodsUnitPrice);
							goodsTotalPriceText = order.goodsTotalPrice;
						} else {
							order.goodsOrderPrice = "0";
							order.goodsTotalPrice = "0";
							goodsTotalPriceText = order.goodsTotalPrice;
						}

						if ("film".equals(queryType)) {
							Logger2.verbose("", "abc:qryPayCoupon---onPostExecute--film");
							filmCouponQueried = true;
							if (result.coupon != null&& result.coupon.orderNo != null
									) {
								
								Coupon coupon = result.coupon;
								// A positive coupon amount locks the film coupon group;
								// Integer.parseInt requires the amount to be a whole number.
								if (coupon.amount != null&& Integer.parseInt(coupon.amount) > 0) {
									updateCouponEnabled(1,false);
								}else{
									updateCouponEnabled(1,true);
									}
								isFilmCouponApplied =true;
								payTypeAdapter.setHideFilmDiscount(isFilmCouponApplied);
								payTypeAdapter.notifyDataSetChanged();
								// Status 1 shows the film delete button and status 2 hides it.
								if ("1".equals(coupon.status)) {
									
									setCancelCouponVisible(true);
								
								} else if ("2".equals(coupon.status)) {
									
									setCancelCouponVisible(false);
									
								}
								// Pay types 33 and 8 set the film price to 0 and show only the
								// goods total, and 8 also selects the exchange row. Pay type 18
								// marks a discount voucher, selects the discount row and shows
								// lastAmount plus goods; for example, 12 + 30 = 42.
								if ("33".equals(coupon.payType)) {
									payAmountText.setText(StringUtils
											.stripTrailingZeros(goodsTotalPriceText) + getResources().getString(R.string.yuan));
									order.price = "0";
								} else if ("8".equals(coupon.payType)) {
									couponSelection = 0;
									payAmountText.setText(StringUtils
											.stripTrailingZeros(goodsTotalPriceText) + getResources().getString(R.string.yuan));
									order.price = "0";
								} else if ("18".equals(coupon.payType)) {
									isVoucherApplied = true;
									couponSelection = 1;
									setCouponTextColors(2,isVoucherApplied);
									String price = "";
									if (coupon.amount != null) {
										BigDecimal bigDecimal = new BigDecimal(order.lastAmount);
										BigDecimal b = new BigDecimal(goodsTotalPriceText );
										price =bigDecimal.add(b).toString();
										order.price = order.lastAmount;
									}else{
										BigDecimal bigDecimal = new BigDecimal(order.price);
										BigDecimal b = new BigDecimal(order.goodsOrderPrice);
										price =bigDecimal.add(b).toString();
									}
									
									payAmountText.setText(StringUtils.stripTrailingZeros(price) + getResources().getString(R.string.yuan));
								}

								// The deduction text is order.orderPrice minus order.lastAmount,
								// built the same way as in applyFilmCouponResult.
								if (couponSelection == 0) {
									//影票兑换券
									String price = "" + StringUtils
											.stripTrailingZeros(new BigDecimal(
													order.orderPrice)
													.subtract(
															new BigDecimal(
																	order.lastAmount))
													.toString()) + "";
									filmCouponDisplay = price;
									updateCouponItem(filmCouponLayout,true,price);
									updateCouponItem(discountCouponLayout,false,"");
									setCouponTextColors(2,true);
								}else if(couponSelection==1){
									//影票抵用券
									String price = "影票抵用券：已抵扣" + StringUtils
											.stripTrailingZeros(new BigDecimal(
													order.orderPrice)
													.subtract(
															new BigDecimal(
																	order.lastAmount))
													.toString()) + "";
									discountCouponDisplay = price;
									updateCouponItem(discountCouponLayout,true,price);
									updateCouponItem(filmCouponLayout,false,"");
									setCouponTextColors(1,true);
								}
								// Re-grays the pay list from film price plus goods total, then
								// filters it by the coupon's supported pay types.
								BigDecimal bigDecimal = new BigDecimal(order.price);
								BigDecimal b = new BigDecimal(goodsTotalPriceText);
								String price = bigDecimal.add(b).toString();
								updatePayTypesEnabled(price);
								if(payTypeAdapter != null){
									payTypeAdapter.setCouponFilter(result.coupon.supportPayTypes);
								}
							}
						} else if ("goods".equals(queryType)) {
							Logger2.verbose("", "abc:qryPayCoupon---onPostExecute--goods");
							goodsCouponQueried = true;
							
							if (result.coupon != null&& result.coupon.orderNo != null) {
								
								Coupon coupon = result.coupon;
								
								// A positive goods coupon amount marks the goods coupon applied
								// and locks the goods row; status 2 later also disables the row.
								if(coupon.amount!=null && Integer.parseInt(coupon.amount) > 0){
									updateCouponEnabled(2,false);
									isGoodsCouponApplied = true;
									payTypeAdapter.setHideGoodsDiscount(isGoodsCouponApplied);
									payTypeAdapter.notifyDataSetChanged();
								}else{
									updateCouponEnabled(2,true);
								}
								
								if ("1".equals(coupon.status)) {
									setGoodsCancelVisible(true);
									
								} else if ("2".equals(coupon.status)) {
									setGoodsCancelVisible(false);
									goodsCouponLayout.setLayoutEnabled(false);
								}
								// Pay type 6 zeroes the goods total; the goods deduction shown is
								// the goods order price rebuilt above.
								if ("6".equals(coupon.payType)) {
									
									order.goodsTotalPrice = "0";
								} 
								if (isGoodsCouponApplied) {
									
									String price = "" + StringUtils.stripTrailingZeros(String.valueOf(order.goodsOrderPrice)) + "";

									goodsCouponDisplay = price;
									updateCouponItem(goodsCouponLayout,true,price);
									payAmountText.setText(StringUtils.stripTrailingZeros(order.price) + getResources().getString(R.string.yuan));
								} else {
									updateCouponItem(goodsCouponLayout,false,"");
								}
							}
						}

						// The final re-gray passes the sum of film and goods prices as a double's
						// text, for example 0 + 30 gives "30.0", which updatePayTypesEnabled
						// parses.
						if (!TextUtils.isEmpty(order.price)
								&& !TextUtils
										.isEmpty(order.goodsTotalPrice)) {
							double totalPrice = Double
									.parseDouble(order.price)
									+ Double.parseDouble(order.goodsTotalPrice);
							updatePayTypesEnabled("" + totalPrice);
						}
					} else {
						message = result.reason;
					}
				}
			}
		}).execute(order.orderNo, queryType);
	}


	/**
	 * Type 1 is the film exchange row and type 2 the discount row; other types do nothing. Passing
	 * true disables the row with grey text, which refreshCouponViews uses for the row not chosen;
	 * false re-enables it with a dark title and red counts.
	 */
	private void setCouponTextColors(int couponType,boolean isEnabled) {
		switch (couponType) {
		case 1:
			if(isEnabled){
				filmCouponLayout.setLayoutEnabled(false);
				filmCouponLayout.titleView.setTextColor(activity.getResources().getColor(R.color.color_777777));
				filmCouponLayout.payCountView.setTextColor(activity.getResources().getColor(R.color.color_777777));
				filmCouponLayout.userInfoCountView.setTextColor(activity.getResources().getColor(R.color.color_777777));
			}else{
				filmCouponLayout.setLayoutEnabled(true);
				filmCouponLayout.titleView.setTextColor(activity.getResources().getColor(R.color.color_252525));
				filmCouponLayout.payCountView.setTextColor(activity.getResources().getColor(R.color.color_da1c1c));
				filmCouponLayout.userInfoCountView.setTextColor(activity.getResources().getColor(R.color.color_da1c1c));
			}
			break;
		case 2:
			if(isEnabled){
				discountCouponLayout.setLayoutEnabled(false);
				discountCouponLayout.titleView.setTextColor(activity.getResources().getColor(R.color.color_777777));
				discountCouponLayout.payCountView.setTextColor(activity.getResources().getColor(R.color.color_777777));
				discountCouponLayout.userInfoCountView.setTextColor(activity.getResources().getColor(R.color.color_777777));
			}else{
				discountCouponLayout.setLayoutEnabled(true);
				discountCouponLayout.titleView.setTextColor(activity.getResources().getColor(R.color.color_252525));
				discountCouponLayout.payCountView.setTextColor(activity.getResources().getColor(R.color.color_da1c1c));
				discountCouponLayout.userInfoCountView.setTextColor(activity.getResources().getColor(R.color.color_da1c1c));
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Handles the goods coupon screen's result (request 12). lastAmount is the goods amount still
	 * due; it replaces order.goodsTotalPrice before the total is recomputed. As with film coupons,
	 * the delete button is shown before the coupon is checked.
	 */
	private void applyGoodsCouponResult(Intent data, int type) {
		setGoodsCancelVisible(true);
		goodsCoupon = (ValidateCoupon) data
				.getSerializableExtra("fav_goods");
		if (goodsCoupon != null && !TextUtils.isEmpty(goodsCoupon.lastAmount)) {
			
			isGoodsCouponApplied = true;
			payTypeAdapter.setHideGoodsDiscount(isGoodsCouponApplied);
			payTypeAdapter.notifyDataSetChanged();
			goodsCoupon.lastAmount = StringUtils.stripTrailingZeros(goodsCoupon.lastAmount);
			order.goodsTotalPrice = goodsCoupon.lastAmount;
			payPriceText = calcPayPrice(selectedPayType,
					isGoodsCouponApplied,isFilmCouponApplied, isVoucherApplied);
			payAmountText.setText(payPriceText + getResources().getString(R.string.yuan));

			updatePayTypesEnabled(payPriceText.toString());

			try {
				BigDecimal bigDecimal = new BigDecimal(order.goodsOrderPrice);
				lastAmount = new BigDecimal(goodsCoupon.lastAmount);
				// The deduction is the goods order price minus lastAmount; for example, 30 - 0 =
				// 30. A positive deduction is shown and locks the goods row; otherwise the row
				// returns to its unused look and is enabled.
				float price = bigDecimal.subtract(lastAmount).floatValue();
				if(price>0){
					String price1 = "" + StringUtils.stripTrailingZeros(String.valueOf(price)) + "";
					goodsCouponDisplay = price1;
					updateCouponItem(goodsCouponLayout,true,price1);
					updateCouponEnabled(2,false);
				}else{
					goodsCouponDisplay = "";
					updateCouponItem(goodsCouponLayout,false,"");
					updateCouponEnabled(2,true);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			payTypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 启动会员卡支付页面
	 * 
	 * @param payType
	 */
	private void startAccountPay(PayType payType) {
		// Opens the account pay screen in mode 1 for request 14. The business type is goods, then
		// member, otherwise film, the same order used wherever pay_busi_type is set. A successful
		// return only locks the coupon delete buttons (see onActivityResult).
		ClickStatistics.onEvent("", "", null);
		Intent intent = new Intent(activity, PayWayByAccountAct.class);
		Bundle data = new Bundle();
		data.putInt("pay_way", 1);
		
		data.putSerializable("order", order);
		
		if (isGoodsOrder != null && isGoodsOrder) {
			data.putString("pay_busi_type", "goods");
		} else if (isMemberOrder != null && isMemberOrder) {
			data.putString("pay_busi_type", "member");
		} else {
			data.putString("pay_busi_type", "film");
		}
		data.putString("pay_discount_value", payType.discountValue);
		data.putString("pay_active_value", payType.activityPrice);
		data.putString("pay_price", payPriceText);
		data.putSerializable("level_change_info", levelChangeInfo);
		data.putSerializable("pay_paytype", payType);
		data.putBoolean("is_use_diyongquan", isVoucherApplied);
		intent.putExtras(data);
		startActivityForResult(intent, 14);
	}

	/**
	 * 延迟刷新支付方式列表
	 */
	private void refreshPayTypeAdapter() {
		// Runs 500 ms later on the main thread, so callers can change coupon state right after
		// calling it. With a discount voucher applied it enables the adapter's coupon filter;
		// otherwise it only redraws the list.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (payTypeAdapter != null) {
					if (isVoucherApplied) {
						payTypeAdapter.enableCouponFilter();
					} else {
						payTypeAdapter.notifyDataSetChanged();
					}
				}
			}
		}, 500);
	}

	/**
	 * 刷新券页面
	 */
	private void refreshCouponViews(){
		// Redraws the two film-ticket coupon rows from couponSelection and the display texts saved
		// when coupons were applied; the row not chosen is cleared and greyed. The goods row is
		// shown only when a usable 1601 pay type was seen and the order is goods-only, which
		// overrides visibility set elsewhere until the next call.
		if(couponSelection==0){
			//影票兑换券
			updateCouponItem(filmCouponLayout,true,filmCouponDisplay);
			updateCouponItem(discountCouponLayout,false,"");
			setCouponTextColors(2,true);
		}else if(couponSelection==1){
			//影票抵用券
			updateCouponItem(discountCouponLayout,true,discountCouponDisplay);
			updateCouponItem(filmCouponLayout,false,"");
			setCouponTextColors(1,true);
		}else if(couponSelection==-1){
			//未使用影票券
			updateCouponItem(discountCouponLayout,false,"");
			updateCouponItem(filmCouponLayout,false,"");
			setCouponTextColors(1,false);
			setCouponTextColors(2,false);
		}
		//商品券状态
		if(isVoucherPayAvailable&&isGoodsOnlyOrder){
			setCouponVisible(3,true);
		}else{
			setCouponVisible(3,false);
		}
		if(goodsCouponLayout.getVisibility()==View.VISIBLE){
			if(isGoodsCouponApplied){
				updateCouponItem(goodsCouponLayout,true,goodsCouponDisplay);
			}else{
				updateCouponItem(goodsCouponLayout,false,"");
			}
		}
	}

	/**
	 * Sent on timeout with action bc_cancle_keeporder; this class has no receiver for it.
	 */
	private void sendCancelKeepOrderBroadcast() {
		Intent intent = new Intent("bc_cancle_keeporder");
		activity.sendBroadcast(intent);

	}

	/**
	 * 当前支付总额为0时，直接提交订单
	 */
	private void submitFreeOrder() {
		// Used when calcPayPrice gives 0 or less. The order goes straight to PayOrderTask with the
		// recipient phone and business type, and empty strings or null for the other arguments.
		String busiType = "";
		if (isGoodsOrder != null && isGoodsOrder) {
			busiType = "goods";
		} else if (isMemberOrder != null && isMemberOrder) {
			busiType = "member";
		} else {
			busiType = "film";
		}

		final PayOrderTask task = new PayOrderTask(activity);
		task.setCallback(new PayOrderTask.PayOrderCallback2() {

			@Override
			public void onPreLoad() {
				if (!isFinishing()) {
					showLoading(activity.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onLoaded(PayOrderResult result) {
				if (!isFinishing()) {
					dismissDialog();
				}

				// Once the task is cancelled its result is ignored; the loading dialog is
				// dismissed first in either case.
				if (task.isCancelled()) {
					return;
				}

				boolean success = false;
				String message = getString(R.string.str_operation_failed);

				if (result != null) {
					// The reason from any non-null result replaces the default failure text shown
					// in the dialog.
					message = result.reason;
					if ("00".equals(result.result)) {
						success = true;

						goToPaySuccess();
					}
				}

				if (!success) {
					AppUtils.showDialog(activity,
							getString(R.string.warm_prompt), message,
							getString(R.string.confirm), false, null, null);
				}
			}
		});
		task.execute(order,order.inceptPhone , "", busiType,
				null, "", "", "");
	}

	/**
	 * 跳转到支付成功页面
	 */
	private void goToPaySuccess() {
		// When the static payBusiType is "act", the user goes to the show order confirmation and
		// the value is cleared so later payments take the normal path. Otherwise the saved
		// countdown is cleared and the success screen receives the order, business type, paid
		// amount and level info. The screen finishes in both cases.
		if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
			ShowCommitOrderActivity.payBusiType = "";
			startActivity(new Intent(this, ShowCommitOrderOkActivity.class));
		} else {
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.clearCountDown("");
			Intent intent = new Intent(this,PaySuccessAct.class);
			intent.putExtra("order", order);
            String busiType = "";
            if (isGoodsOrder != null && isGoodsOrder) {
                busiType = "goods";
            } else if (isMemberOrder != null && isMemberOrder) {
                busiType = "member";
            } else {
                busiType = "film";
            }

			intent.putExtra("pay_busi_type",busiType);
			intent.putExtra("pay_price", payPriceText);
			intent.putExtra("level_change_info", levelChangeInfo);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 影票启动电子券页面
	 */
	private void startPayByVoucher() {
		// Opens the film voucher screen for request 10; selectedVoucherType keeps its initial 1 in
		// this class. The caller sets couponSelection to 0 first, and onActivityResult resets it
		// to -1 if the screen returns without RESULT_OK.
		ClickStatistics.onEvent("", "", null);
		Intent intent = new Intent(activity, PayByVoucherActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("pay_order_info", order);
		data.putInt("pay_select_voucher_type", selectedVoucherType);
		intent.putExtras(data);
		startActivityForResult(intent, 10);
	}

	/**
	 * 卖品启动电子券页面
	 */
	private void startPayByVoucherMaiPin() {
		Intent intent = new Intent(activity, PayByVoucherActivity_MaiPin.class);
		Bundle data = new Bundle();
		data.putSerializable("pay_order_info", order);
		intent.putExtras(data);
		startActivityForResult(intent, 12);
	}

	@Override
	protected void initTitleBar() {
		// The back icon's clicks go to this activity's onClick. The right icon is INVISIBLE, so it
		// still takes up layout space.
		super.initTitleBar();
		titleView.setText(R.string.str_pay_order);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);

		rightIcon.setVisibility(View.INVISIBLE);
	}


	/** 查询影票兑换券、商品兑换券数量 */
	private void queryVouchers(final String payType) {
		// Fetches the user's vouchers for the given business type and shows the count in brackets
		// on the film or goods row; the goods count is filtered through countGoodsVouchers.
		// Failures, null results and empty lists leave the row text unchanged. It reads
		// orderResult.order.orderNo, so it must run after initData.
		QueryVouchersTask voucherQueryTask = new QueryVouchersTask(this, 2, 1, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				onResult((VoucherResult) result);
			}

			public void onResult(VoucherResult result) {
				if (!isFinishing()) {
					dismissDialog();

					if (result != null && "00".equals(result.result)
							&& result.listVoucher != null
							&& !result.listVoucher.isEmpty()) {
					
						if ("film".equals(payType)) {
							filmCouponLayout.setUserInfoCount("("+ result.listVoucher.size() +"");
						} else if ("goods".equals(payType)) {
							goodsCouponLayout.setUserInfoCount("(" + countGoodsVouchers(result.listVoucher, order) +"");
						}
					}
				}
			}

		});
		voucherQueryTask.setBusiType(payType);

		voucherQueryTask.execute(orderResult.order.orderNo);
	}

	/**
	 * 加载支付页面数据
	 * 
	 * @param isReset
	 */
	private void loadOrderData(boolean isReset) {
		// With isReset the intent is read again (initData), and the countdown starts only for film
		// orders, that is when both flags are set and false. Without it, as after a coupon is
		// cancelled, the header and lists are rebuilt from the current fields. Order matters:
		// initHeaderView needs the order and creates the coupon rows that loadPayTypes touches,
		// and refreshOrderView writes into the header's views.
		verifyCodeConfig = AppPreferences.getInstance(activity)
				.getVerifyCodeConfig();

		refundInfo = (RefundInfo) application
				.getAttribute("temp_cache_key_refund");

		if (isReset) {
			initData();
			if ((isGoodsOrder != null && !isGoodsOrder)
					&& (isMemberOrder != null && !isMemberOrder)) {
				startCountdown();
			}
		}

		initHeaderView();
		loadPayTypes();
		refreshOrderView(isReset);
	}

	private void refreshOrderView(boolean isReset) {
		// Null language or attribute become empty strings before concatenation; for example, film
		// name N with language A and attribute B gives "N(AB)", and a goods order with count 2
		// appends "2".
		if (order.language == null) {
			order.language = "";
		}
		if (order.filmAttr == null) {
			order.filmAttr = "";
		}
		// 电影名称
		if (isMemberOrder != null && isMemberOrder) {
				// A member order gets a fixed title only when the level info carries a user;
				// otherwise the name text stays as it was.
				if (levelChangeInfo != null
						&& levelChangeInfo.userInfo != null) {
					filmNameText.setText("" + getString(R.string.text_upper));
				}
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(order.filmName);
			if (!TextUtils.isEmpty(order.language)
					|| !TextUtils.isEmpty(order.filmAttr)) {
				builder.append("(" + order.language + order.filmAttr + ")");
			}
			if (isGoodsOrder != null && isGoodsOrder
					&& !TextUtils.isEmpty(order.goodscount)) {
				builder.append("" + order.goodscount);
			}

			filmNameText.setText(builder.toString());
		}

		// 需付金额
		payPriceText = calcPayPrice(selectedPayType, isGoodsCouponApplied,isFilmCouponApplied, isVoucherApplied);
		payAmountText.setText(payPriceText + getResources().getString(R.string.yuan));
		// 折扣信息
		if (!TextUtils.isEmpty(order.discountInfo)) {
			attentionLayout.setVisibility(View.VISIBLE);
			dividerMiddle.setVisibility(View.VISIBLE);
			dividerLast.setVisibility(View.VISIBLE);
			attentionText.setText(order.discountInfo);
		}


		// A refund template name shows the row. Without detail text the row is disabled and its
		// arrow hidden, so taps do not open the popup; without a name the row is hidden.
		if (refundInfo != null
				&& !TextUtils.isEmpty(refundInfo.confirmPayTempname)) {
			if (TextUtils.isEmpty(refundInfo.confirmPayTempInfo)) {
				refundLayout.setEnabled(false);
				refundLayout.setVisibility(View.VISIBLE);
				refundIcon.setVisibility(View.INVISIBLE);
				refundText.setText(refundInfo.confirmPayTempname);
			} else {
				refundLayout.setEnabled(true);
				refundLayout.setVisibility(View.VISIBLE);
				refundIcon.setVisibility(View.VISIBLE);
				refundText.setText(refundInfo.confirmPayTempname);
			}
		} else {
			refundLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * 启动第三方支付页面
	 * 
	 * @param payType
	 */
	private void startPayByPlugin(PayType payType) {
		// Hands off to the SDK payment screen without waiting for a result, so nothing here reacts
		// when it closes except the price restore in onResume.
		Intent intent = new Intent(this, PayWayByPlugin.class);
		Bundle data = new Bundle();
		data.putSerializable("order", order);
		data.putSerializable("pay_type", payType);
		data.putSerializable("pay_price", payPriceText);
		if (isGoodsOrder != null && isGoodsOrder) {
			data.putString("pay_busi_type", "goods");
		} else if (isMemberOrder != null && isMemberOrder) {
			data.putString("pay_busi_type", "member");
		} else {
			data.putString("pay_busi_type", "film");
		}
		data.putString("pay_discount_value", payType.discountValue);
		data.putSerializable("level_change_info", levelChangeInfo);
		data.putBoolean("is_use_diyongquan", isVoucherApplied);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * 显示可用的支付方式
	 * 
	 * @param payTypes
	 */
	private void showPayTypes(List<PayType> payTypes) {
		// availablePayTypes is built only once; later calls reuse it and only add the 1700 entry
		// if a logged-in user's list lacks it. The scan repeats the coupon-row enabling of
		// splitPayTypes and remembers the 1700 entry so it can be removed again when no
		// coupon-type entry was counted.
		if (availablePayTypes == null) {
			availablePayTypes = splitPayTypes(payTypes);
		}
		// 账户支付方式，无可用券时从列表中移除
		PayType accountPayType = null;
		

		for (int i = 0, size = payTypes.size(); i < size; i++) {
			PayType pType = payTypes.get(i);
			if (pType != null&&"1601".equals(pType.payTypeCode)&&"1".equals(pType.couponUseable)) {
				//是否包含商品兑换券
				isVoucherPayAvailable = true;
				goodsCouponLayout.setLayoutEnabled(true);
				refreshCouponViews();
			}
			if (pType == null
					|| TextUtils.isEmpty(pType.pPayTypeCode)
					|| "0".equals(pType.pPayTypeCode)) {// 普通支付方式
				if ("0".equals(pType.couponUseable)) {
					if ("1700".equals(pType.payTypeCode)&&!isGoodsOnlyOrder) {
						if (!TextUtils
								.isEmpty(RepositoryManager.getInstance()
										.getUserRepository(activity).getLoginUserInfo().userId)
								&& !availablePayTypes.contains(pType)
								&&!"1601".equals(pType.payTypeCode)) {
							// 未登录时, 没有账户支付
	
							availablePayTypes.add(pType);
						}
						accountPayType = pType;
					} else if ("1600".equals(pType.payTypeCode)) {
						filmCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					} else if ("2100".equals(pType.payTypeCode)) {
						discountCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					}
					usableCouponCount++;
				}else if("2".equals(pType.payTypeCode)&&"2100".equals(pType.payTypeCode)){
					discountCouponLayout.setLayoutEnabled(true);
					refreshCouponViews();
					usableCouponCount++;
				}

			} else {
				// 有父支付方式的子支付方式
				if ("0".equals(pType.couponUseable)) {

					if ("1700".equals(pType.payTypeCode)&&!isGoodsOnlyOrder) {
						if (!TextUtils
								.isEmpty(RepositoryManager.getInstance()
										.getUserRepository(activity).getLoginUserInfo().userId)
								&& !availablePayTypes.contains(pType)
								&&!"1601".equals(pType.payTypeCode)) {
							// 未登录时, 没有账户支付
							availablePayTypes.add(pType);
						}
						accountPayType = pType;
					} else if ("1600".equals(pType.payTypeCode)) {
						filmCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					} else if ("2100".equals(pType.payTypeCode)) {
						discountCouponLayout.setLayoutEnabled(true);
						refreshCouponViews();
					}
					usableCouponCount++;

				}else if("2".equals(pType.payTypeCode)&&"2100".equals(pType.payTypeCode)){
					discountCouponLayout.setLayoutEnabled(true);
					refreshCouponViews();
					usableCouponCount++;
				}
			}
		}
		// When no coupon-type entries were counted, the account type is removed and both
		// film-ticket coupon rows are disabled.
		if (usableCouponCount == 0) {
			if (accountPayType != null && availablePayTypes.contains(accountPayType)) {
				availablePayTypes.remove(accountPayType);
			}
			filmCouponLayout.setLayoutEnabled(false);
			discountCouponLayout.setLayoutEnabled(false);
			refreshCouponViews();
		}
		if(availablePayTypes!=null&&availablePayTypes.size()>0){
			payTypeCountText.setVisibility(View.VISIBLE);
		}else{
			payTypeCountText.setVisibility(View.GONE);
		}
		// The adapter is created on the first call and given the new list on later ones. Graying
		// uses film price plus goods total, and updateCouponVisibility runs last, so its
		// visibility wins over refreshCouponViews until the next redraw.
		if (payTypeAdapter == null) {
			payTypeAdapter = new PayTypeAdapter(activity, payTypeListView,
					availablePayTypes, isFilmCouponApplied, isGoodsCouponApplied);
		} else {
			payTypeAdapter.setTypes(availablePayTypes);
		}
		payTypeAdapter.setListener(this);
		payTypeListView.setAdapter(payTypeAdapter);
		payTypeListView.setVisibility(View.VISIBLE);
		updatePayTypesEnabled(new BigDecimal(order.price).add(new BigDecimal(goodsTotalPriceText)).toString());
		refreshPayTypeAdapter();
		updateCouponVisibility(payTypes);
	}
	/**
	 * 根据支付方式判断券的显示
	 * @param payTypes
	 */
	private void updateCouponVisibility(List<PayType> payTypes) {
		// Shows each coupon row only according to whether its code appears in the full pay type
		// list, whatever its couponUseable: 1600 for the film row with its line, 1601 for the
		// goods row with its line, 2100 for the discount row.
		boolean usableQuan = false, discountQuan = false;
		int goodCoupn = 0;
		for (int i = 0; i < payTypes.size(); i++) 
		{
			String payTypeCode = payTypes.get(i).payTypeCode;
			if ("1600".equals(payTypeCode))
			{
				usableQuan = true;
			} 
			else if ("1601".equals(payTypeCode))
			{
				goodCoupn = 1;
			}
			else if ("2100".equals(payTypeCode)) 
			{
				discountQuan = true;
			}
		}
		if (usableQuan) {
			filmCouponLayout.setVisibility(View.VISIBLE);
			filmCouponLine.setVisibility(View.VISIBLE);
		} else {
			filmCouponLayout.setVisibility(View.GONE);
			filmCouponLine.setVisibility(View.GONE);
		}
		if (goodCoupn!=0) {
			goodsCouponLayout.setVisibility(View.VISIBLE);
			goodsCouponLine.setVisibility(View.VISIBLE);
		} else {
			goodsCouponLayout.setVisibility(View.GONE);
			goodsCouponLine.setVisibility(View.GONE);
		}
		if (discountQuan) {
			discountCouponLayout.setVisibility(View.VISIBLE);
		} else {
			discountCouponLayout.setVisibility(View.GONE);
		}
	}
	private void findViews() {
		// Looks up only views in the activity layout; header views do not exist until
		// initHeaderView inflates the header.
		bgLayout = (RelativeLayout) findViewById(R.id.bg);
		payTypeListView = (ExpandableListView) findViewById(R.id.expandable_list);
		leftTimeLayout = (LinearLayout) findViewById(R.id.orderLeftTimeLayout);
		payAmountText = (TextView) findViewById(R.id.tv_order_should_pay);
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);
		leftTimeText = (TextView) findViewById(R.id.tv_left_time);

		attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
		attentionText = (TextView) findViewById(R.id.tv_attention);
		dividerMiddle = findViewById(R.id.divider_middle);
		dividerLast = findViewById(R.id.divider_last);

		remindText = (TextView) findViewById(R.id.remind_text);

		// 退款信息
		refundLayout = (LinearLayout) findViewById(R.id.ll_refund);
		refundIcon = (ImageView) findViewById(R.id.iv_refund);
		refundText = (TextView) findViewById(R.id.tv_refund);
	}

	/**
	 * 显示或关闭退款信息弹窗
	 */
	private void toggleRefundPopup() {
		// A showing popup is dismissed and the reference dropped; otherwise a new popup is built.
		// Dismissing through the close button or the back key keeps the reference, so the next
		// toggle sees it not showing and builds a fresh one.
		if (refundPopup != null && refundPopup.isShowing()) {
			refundPopup.dismiss();
			refundPopup = null;
		} else {
			// 退款信息显示
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = mInflater.inflate(
					R.layout.popup_content_detail, null);

         
			View bottomBar = activity.findViewById(R.id.bottom_bar);
			int[] location = new int[2];
			bottomBar.getLocationOnScreen(location);

			TextView tvRefundContent = (TextView) view
					.findViewById(R.id.tv_refund_info);
			tvRefundContent.setText(refundInfo.confirmPayTempInfo);

			TextView tvRefundTitle = (TextView) view
					.findViewById(R.id.tv_refund_title);
			tvRefundTitle.setText(refundInfo.confirmPayTempname);

			ImageView ivDel = (ImageView) view.findViewById(R.id.img_del);
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refundPopup.dismiss();
				}
			});

			// The height is the bottom bar's top on screen minus the status bar height, so the
			// popup fills the space between the two; for example, a bar top of 1700 with a
			// 60-pixel status bar gives 1640.
			refundPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					location[1] - DensityUtil.getStatusBarHeight(activity));
			refundPopup.setFocusable(false);
			view.setFocusableInTouchMode(false);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& refundPopup.isShowing()) {
						refundPopup.dismiss();
						return true;
					}
					return false;
				}
			});

			// A touch-down above the content's top edge dismisses the popup, standing in for an
			// outside tap while outside touches are off; every touch is consumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View layout = view.findViewById(R.id.pop_layout);
					int top = layout.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (y < top) {
							refundPopup.dismiss();
						}
					}
					return true;
				}
			});
			refundPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override 
				public void onDismiss() {
					// The arrow icon flips back on any dismissal, and to the down arrow when the
					// popup is shown.
					refundIcon.setImageResource(R.drawable.icon_up2);
				}
			});
			refundPopup.setOutsideTouchable(false);
			refundPopup
					.setAnimationStyle(R.style.popupwindowStyleAnimation);
			refundPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, bottomBar.getHeight());
			
			refundIcon.setImageResource(R.drawable.icon_down2);
		}
	}

	/**
	 * 查询抵用券数量，失败时最多重试3次
	 */
	private void queryDiscountVoucherCount() {

		// Fetches discount vouchers and shows their count on the discount row. The retry counter
		// grows on every response and is never reset, so retries happen only while fewer than
		// three responses have arrived over the screen's life; for example, fail, retry fail,
		// retry fail stops at 3. A null result is not retried, but an exception while handling one
		// is.
		QueryVouchersTask filmCouponQueryTask = new QueryVouchersTask(
				PayOrderActivity.this, 13, 1,
				new TaskCallback() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						onResult((VoucherResult) result);
					}

					public void onResult(VoucherResult result) {
						voucherQueryRetries++;
						try {
							if (!isFinishing()) {
								dismissDialog();
							}
							if (result != null) {
								if ("00".equals(result.result)) {
									if (result.listVoucher != null
											&& !result.listVoucher.isEmpty()) {
										
										discountCouponLayout.setUserInfoCount("("+ result.listVoucher.size()+ "");
									}
								} else {
									if(voucherQueryRetries < 3)
									queryDiscountVoucherCount();
								}
							}
						} catch (Exception e) {
							if(voucherQueryRetries < 3)
							queryDiscountVoucherCount();
						}
					}
				});
		filmCouponQueryTask
				.setBusiType("film");

		filmCouponQueryTask.execute(orderResult.order.orderNo);
	}

	private void setListeners() {
		payLayout.setOnClickListener(this);
		refundLayout.setOnClickListener(this);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// Reads the launch intent. A goods order is also goods-only, and so is any order with a
		// goods name. The order result extra is required, because the log line below dereferences
		// it. A missing recipient phone is filled from the logged-in user.
		isMemberOrder = getIntent().getBooleanExtra(
				"select_seat_is_from_buy_level", false);
		levelChangeInfo = (LevelChangeInfo) getIntent().getSerializableExtra(
				"level_change_info");
		isGoodsOrder = getIntent().getBooleanExtra(
				"select_seat_is_from_buy_goods", false);
		if (isGoodsOrder) {
			isGoodsOnlyOrder = true;
		}
		orderResult = (OrderResult) getIntent().getSerializableExtra(
				"select_seat_order_result");
		
		if(orderResult != null && orderResult.order != null &&TextUtils.isEmpty(orderResult.order.inceptPhone)){
			LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
			if(userInfo != null)
				orderResult.order.inceptPhone = userInfo.userPhone;
		}
		
		if(orderResult != null&&orderResult.order != null&&  !TextUtils.isEmpty(orderResult.order.goodsname)){
			isGoodsOnlyOrder = true;
		}
		
		filmVoucherSize = getIntent().getStringExtra(
				"voucher_size_film");
		if (!TextUtils.isEmpty(filmVoucherSize)&&"0".equals(filmVoucherSize)) {
		}
		
		goodsVoucherSize = getIntent().getStringExtra(
				"voucher_size_goods");
		if (!TextUtils.isEmpty(goodsVoucherSize)&&"0".equals(goodsVoucherSize)) {
		}
		Logger2.info("", "------left time----:"+orderResult.order.leftTime);
		order = orderResult.order;
		// The server order price is kept aside, then order.orderPrice is replaced by the stripped
		// film price. Later code, such as coupon deductions and cancelCoupon, treats orderPrice as
		// the undiscounted film price.
		originalOrderPriceText = order.orderPrice;
		if (order.price == null) {
			order.price = "0";
		}
		order.price = StringUtils.stripTrailingZeros(order.price);
		order.orderPrice = order.price;
		// The goods order price and goods total fill each other in when one is empty; both default
		// to "0" further down.
		if (TextUtils.isEmpty(order.goodsOrderPrice) && !TextUtils.isEmpty(order.goodsTotalPrice)) {
			order.goodsOrderPrice = order.goodsTotalPrice;
		}
		if (TextUtils.isEmpty(order.goodsTotalPrice) && !TextUtils.isEmpty(order.goodsOrderPrice)) {
			order.goodsTotalPrice = order.goodsOrderPrice;
		}
		goodsTotalPriceText = order.goodsTotalPrice;
		if(StringUtils.isBlank(goodsTotalPriceText)){
			goodsTotalPriceText = "0";
		}
		
		//商品价减去运费
		if (!TextUtils.isEmpty(order.deliveryPrice)) {
			// Example: a goods total of 30 with delivery 5 gives 25.
			goodsPriceAfterDelivery = (new BigDecimal(goodsTotalPriceText).subtract(new BigDecimal(order.deliveryPrice))).toString();
			goodsPriceAfterDelivery = StringUtils.stripTrailingZeros(goodsPriceAfterDelivery);
		}else{
			goodsPriceAfterDelivery = goodsTotalPriceText;
		}
		if(goodsPriceAfterDelivery==null){
			goodsPriceAfterDelivery="0";
		}
		showSaveOrder = getIntent().getBooleanExtra(
				"select_seat_show_save_order", false);
		
		payTypes = orderResult.payTypes;
		if (TextUtils.isEmpty(order.goodsOrderPrice)) {
			order.goodsOrderPrice = "0";
		}
		if (TextUtils.isEmpty(order.goodsTotalPrice)) {
			order.goodsTotalPrice = "0";
		}
		// For pure goods purchases the order's own price fields are copied into the goods fields,
		// so goods calculations use those amounts.
		if(isGoodsOrder!=null&&isGoodsOrder){
			order.goodsOrderPrice = new String(order.orderPrice);
			order.goodsTotalPrice = new String(order.price);
		}
	}

	private void initHeaderView() {
		// Each call inflates a new header and adds it to the pay list; cancelCoupon removes the
		// old one first. The header's views, including the three coupon rows, are looked up here,
		// so coupon code must not run before this.
		lastAmount = new BigDecimal(0);
		headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pay_order_act_header2, payTypeListView, false);
		payTypeListView.addHeaderView(headerView);

		// 商品详情
		goodsExchangeLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_exchange_end_date);
		goodsDescLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_desc);
		goodsStyleLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_style);
		goodsNameLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_name);
		
		payTypeCountText = (TextView) headerView.findViewById(R.id.textView5);
		goodsDescText = (TextView) headerView.findViewById(R.id.tv_goods_desc);
		goodsSortText = (TextView) headerView.findViewById(R.id.tv_goods_sort);
		goodsNameText = (TextView) headerView.findViewById(R.id.tv_goods_name);
		goodsExchangeEndDateText = (TextView) headerView.findViewById(R.id.tv_goods_exchange_end_date);

		// 影票详情
		filmNameText = (TextView) headerView.findViewById(R.id.tv_filmName);
		previewText = (TextView) headerView.findViewById(R.id.tv_preview);
		youhuiText = (TextView)headerView.findViewById(R.id.youhui_tv);
		dividerLine = headerView.findViewById(R.id.my_divider);
		//订单手机号
		orderPhoneText = (TextView) headerView.findViewById(R.id.tv_order_phone);
		if (orderResult != null && orderResult.order != null) {
			orderPhoneText.setText(orderResult.order.inceptPhone);

		}else{
			orderPhoneText.setText("");
		}
		
		if (isGoodsOrder != null && isGoodsOrder) {
			previewText.setVisibility(View.GONE);
			
		}else{
			previewText.setVisibility(View.VISIBLE);
		}
		
		if (!StringUtils.isBlank(order.goodsDesc)) {
			
			goodsDescText.setText(order.goodsDesc);
			goodsDescLayout.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isBlank(order.goodsname)) {
			
			String orderName = order.goodsname + (!TextUtils.isEmpty(order.goodscount) ? ""+ order.goodscount:"");
			goodsNameText.setText(orderName);
			goodsNameLayout.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isBlank(order.showName) || !StringUtils.isBlank(order.ticketName)) {
			
			goodsSortText.setText(StringUtils.joinNonEmpty(order.showName, order.ticketName, ";"));
			goodsStyleLayout.setVisibility(View.VISIBLE);
		}
		 if (!StringUtils.isBlank(order.goodsExchangeEndDate)) {
			 goodsExchangeEndDateText.setText(order.goodsExchangeEndDate);
			}
		orderPriceText = (TextView) headerView.findViewById(R.id.tv_order_price);
		// The order price label is goods after delivery plus film price; for example, 25 + 40 =
		// 65.
		String goodsPriceAfterDeliveryAdd = new BigDecimal(goodsPriceAfterDelivery).add(new BigDecimal(order.orderPrice)).toString();
		goodsPriceAfterDeliveryAdd = StringUtils.stripTrailingZeros(goodsPriceAfterDeliveryAdd);
		orderPriceText.setText(goodsPriceAfterDeliveryAdd+ getResources().getString(R.string.yuan));
		
		previewText.setOnClickListener(this);
		
		couponsLayout = (LinearLayout)headerView.findViewById(R.id.ll_cils);
		filmCouponLayout = (CouponItemLayout)headerView.findViewById(R.id.cil_duihuanquan_film);
		goodsCouponLayout = (CouponItemLayout)headerView.findViewById(R.id.cil_duihuanquan_goods);
		discountCouponLayout = (CouponItemLayout)headerView.findViewById(R.id.cil_diyongquan);
		
		filmCouponLine = (ImageView) headerView.findViewById(R.id.cil_duihuanquan_film_line);
		goodsCouponLine = (ImageView)headerView.findViewById(R.id.cil_duihuanquan_goods_line);
		
		
		//初始化券显示
		goodsCouponLayout.setVisibility(View.GONE);
		
		if (isGoodsOnlyOrder) {
		}
		// isMemberOrder is unboxed here, which relies on initData having set it.
		if (isMemberOrder) {
			couponsLayout.setVisibility(View.GONE);
		}
		//未登录时不显示券数量
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			filmCouponLayout.hideUserInfoCount();
			goodsCouponLayout.hideUserInfoCount();
			discountCouponLayout.hideUserInfoCount();
		}
		// 影票兑换券
		filmCouponLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are debounced through the application-wide secureMode flag: a tap sets it
				// and posts message 1000 to resetHandler 500 ms later, and taps while it is set
				// are ignored. The film row opens only when no film coupon is selected, and it
				// marks the exchange row as chosen before launching.
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,500);
				if(couponSelection==-1){
					couponSelection = 0;
					startPayByVoucher();
				}
				}
			}
		});
		// 商品兑换券
		goodsCouponLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,500);
				//取消按钮不可见并且券可点击时
				if(goodsCouponLayout.deleteButton.getVisibility()!=View.VISIBLE&&goodsCouponLayout.isLayoutEnabled()){
					
					// The goods coupon screen opens only when no applied goods coupon is shown and
					// the row is enabled.
					startPayByVoucherMaiPin();		
				}
			}
			}
		});

		// 抵用券
		discountCouponLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,500);
				ClickStatistics.onEvent("", "", null);
				// The discount row marks selection 1 and opens the coupon screen for request 11.
				if(couponSelection==-1){
					couponSelection = 1;
				startCouponPay();
				}
				}
			}
		});
		filmCouponLayout.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,500);
					cancelCoupon("film");
				}
			}
		});
		goodsCouponLayout.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,500);
					cancelCoupon("goods");
				}
			}
		});
		discountCouponLayout.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000,500);
					// Both film-ticket delete buttons cancel with the tag film, since
					// couponSelection allows only one of the two rows at a time.
					cancelCoupon("film");
				}
			}
		});
		initCouponItems();

		// Goods and member orders hide the countdown and the discount label and lock the film
		// coupon group; goods orders also show only the goods row, enabled. Film orders enable
		// both groups. Each updateCouponEnabled call here also re-queries counts.
		if ((isGoodsOrder != null && isGoodsOrder) || (isMemberOrder != null && isMemberOrder)){
			leftTimeLayout.setVisibility(View.GONE);
			
			updateCouponEnabled(2,false);
			if(isGoodsOrder!=null&&isGoodsOrder){
				couponsLayout.setVisibility(View.VISIBLE);
				setCouponVisible(1,false);
				setCouponVisible(2,false);
				setCouponVisible(3,true);
				updateCouponEnabled(2,true);
			}
			youhuiText.setVisibility(View.GONE);
			updateCouponEnabled(1,false);
			}else{
				leftTimeLayout.setVisibility(View.VISIBLE);
				youhuiText.setVisibility(View.VISIBLE);
				updateCouponEnabled(1,true);
				updateCouponEnabled(2,true);
		}
		 
	}
	
	private void initCouponItems() {
		// Sets the initial captions and counts from the intent's voucher sizes and the order's
		// coupon number; the account info also feeds accountHintText for pay type 1700.
		AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
		if (!TextUtils.isEmpty(orderResult.order.coinPrice)) {
		accountHintText = accountHintText+""+orderResult.order.coinPrice+"";
		}
		if (accountInfo != null) {
		accountHintText = accountHintText + "  ("+accountInfo.useableNum+"";
		}
		filmCouponLayout.setText("");
		if (!TextUtils.isEmpty(filmVoucherSize)) {
			filmCouponLayout.setUserInfoCount("("+ filmVoucherSize+ "");
		} else {
			filmCouponLayout.setUserInfoCount("");
		}
		filmCouponLayout.hideUserPayCount();
		filmCouponLayout.setImageResource(R.drawable.icon_buyticket_duihuanjuan);
		goodsCouponLayout.setText("");
		
		if (!TextUtils.isEmpty(goodsVoucherSize)) {
			goodsCouponLayout.setUserInfoCount("(" + goodsVoucherSize + "");
		} else {
			goodsCouponLayout.setUserInfoCount("");
		}
		goodsCouponLayout.hideUserPayCount();
		goodsCouponLayout.setImageResource(R.drawable.icon_buygoods_duihuanjuan);
		discountCouponLayout.setText("");
		
			if (!TextUtils.isEmpty(orderResult.order.couponNum)) {
				
				discountCouponLayout.setUserPayCount(""+orderResult.order.couponNum+"");
			}
		if (accountInfo != null) {
			int yhqCount = accountInfo.yhqCountUsable;
			int count = yhqCount + accountInfo.sqqCountUsable;
		}
		discountCouponLayout.setImageResource(R.drawable.icon_buyticket_diyongquan);
	}

	private void loadPayTypes() {
		// Pay types from the intent are used directly. Only when they are absent or empty are they
		// fetched, and only that path restores coupons already on the order.
		if (payTypes != null && !payTypes.isEmpty()) {
			showPayTypes(payTypes);
		} else {
			queryPayTypes();
		}
	}

	/**
	 * 启动倒计时
	 */
	private void startCountdown() {
		// A leftTime of zero or less is replaced by 12*60 in the same unit, so the timer has time
		// to run. On finish it broadcasts ORDER_CANCEL_ACTION and the keep-order cancel, shows a
		// non-cancelable dialog whose button 1 closes the screen, and marks the page overdue.
		leftTimeText.setVisibility(View.VISIBLE);
			if (order.leftTime<=0) {
				order.leftTime = 12*60;
			}
			countdownTimer = new CountdownTimer(activity, leftTimeText,
					order.leftTime, new CountdownTimer.OnFinishListener() {

						@Override
						public void onFinish() {
							Intent orderCancelIntent = new Intent(
									ORDER_CANCEL_ACTION);
							sendBroadcast(orderCancelIntent);

							showCancelOrderDialog(getString(R.string.have_overtime));
							sendCancelKeepOrderBroadcast();
			    			remindText.setText("逾期不能再支付");
			    			leftTimeText.setVisibility(View.GONE);
						}
					});
			countdownTimer.start();
	}

	/**
	 * 查询支付方式列表
	 */
	private void queryPayTypes() {

		// Fetches pay types for the user, cinema, order and show. On success it shows them and,
		// when showSaveOrder is true, restores coupons already on the order: film at once, goods
		// 200 ms later through messageHandler when a unit price and count exist. The queried flags
		// are set in queryPayCoupon's success path.
		String busiType = "";
		if (isGoodsOrder != null && isGoodsOrder) {
			busiType = "goods";
		} else if (isMemberOrder != null && isMemberOrder) {
			busiType = "member";
		} else {
			busiType = "film";
		}

		new QryPayTypesTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				onResult((QryPayTypesResult) result);
			}

			public void onResult(QryPayTypesResult result) {
				if (result != null && "00".equals(result.result)) {
					if (result.payTypes != null && result.payTypes.size() > 0) {
						payTypes = result.payTypes;
						showPayTypes(payTypes);
						if (showSaveOrder==null||!showSaveOrder) {
							return;
						}
						if (!filmCouponQueried) {
							queryPayCoupon("film", showSaveOrder);
						}
						if (!goodsCouponQueried) {
							if (order != null) {
								if (!TextUtils.isEmpty(order.goodsUnitPrice)
										&& !TextUtils.isEmpty(order.goodscount)) {
									messageHandler.sendEmptyMessageDelayed(
											199, 200);
								}
							}
						}
					}
				}
			}
		}).execute(RepositoryManager.getInstance().getUserRepository(activity)
				.getLoginUserInfo().userId, order.cinemaId, order.orderNo,order.spCode,order.cinemaCode,order.showCode,RepositoryManager
				.getInstance().getUserRepository(activity).getLoginUserInfo().provCode,busiType );
	}

	private void registerHomeKeyListener() {
		homeKeyListener = new HomeKeyWatcher(this);
		homeKeyListener.setListener(homePressedListener);
		homeKeyListener.register();
	}

	private void startCouponPay() {
		// Request 11; when it returns OK, onActivityResult sets isVoucherApplied before applying
		// the coupon.
		Intent intent = new Intent(activity, PayByCouponActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("pay_order_info", order);
		if (isGoodsOrder != null && isGoodsOrder) {
			data.putString("pay_busi_type", "goods");
		} else if (isMemberOrder != null && isMemberOrder) {
			data.putString("pay_busi_type", "member");
		} else {
			data.putString("pay_busi_type", "film");
		}
		
		intent.putExtras(data);
		startActivityForResult(intent,	11);
	}

	/**
	 * 提交支付
	 */
	private void submitPayment() {
		// Dispatches on the selected pay type: payTag 1 goes to the web pay screen, 1700 to the
		// account screen in mode 2, 1100 to account mode 1 (request 14), 1500 to account mode 3
		// (request 15), the four SDK codes to the plugin screen, and anything else to an upgrade
		// message.
		if (this.selectedPayType == null) {
			Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG)
					.show();
		} else {
			PayType selectedPayType = this.selectedPayType;
			if ("1".equals(selectedPayType.payTag)) {// 网页支付
				if("1200".equals(selectedPayType.payTypeCode)){
					ClickStatistics.onEvent("", "",null);
				}else if("1400".equals(selectedPayType.payTypeCode)){
					ClickStatistics.onEvent("", "",null);
				}else if("1301".equals(selectedPayType.payTypeCode)){
					ClickStatistics.onEvent("", "",null);
				}else if("1302".equals(selectedPayType.payTypeCode)){
					ClickStatistics.onEvent("", "",null);
				}
				
				startPayByWap(selectedPayType);
				
			} else if ("1700".equals(selectedPayType.payTypeCode)) {// 账户支付
				ClickStatistics.onEvent("",
						"", null);
				Intent intent = new Intent(this, PayWayByAccountAct.class);
				Bundle data = new Bundle();
				data.putInt("pay_way", 2);
				data.putSerializable("order", order);
				if (isGoodsOrder != null && isGoodsOrder) {
					data.putString("pay_busi_type", "goods");
				} else if (isMemberOrder != null && isMemberOrder) {
					data.putString("pay_busi_type", "member");
				} else {
					data.putString("pay_busi_type", "film");
				}
				data.putString("pay_price", payPriceText);
				data.putSerializable("pay_paytype", selectedPayType);

				intent.putExtras(data);
				startActivity(intent);
			} else if ("1100".equals(selectedPayType.payTypeCode)) {// 会员卡支付
				startAccountPay(selectedPayType);
			} else if ("1500".equals(selectedPayType.payTypeCode)) {
				ClickStatistics.onEvent("", "",null);
				Intent intent = new Intent(this, PayWayByAccountAct.class);
				Bundle data = new Bundle();
				data.putInt("pay_way", 3);
				data.putSerializable("order", order);
				data.putString("pay_discount_value", selectedPayType.discountValue);
				data.putString("pay_price", payPriceText);
				if (isGoodsOrder != null && isGoodsOrder) {
					data.putString("pay_busi_type", "goods");
				} else if (isMemberOrder != null && isMemberOrder) {
					data.putString("pay_busi_type", "member");
				} else {
					data.putString("pay_busi_type", "film");
				}
				data.putSerializable("level_change_info", levelChangeInfo);
				data.putSerializable("pay_paytype", selectedPayType);
				data.putBoolean("is_use_diyongquan", isVoucherApplied);
				intent.putExtras(data);
				startActivityForResult(intent, 15);

			} else if ("1401".equals(selectedPayType.payTypeCode)
					|| "1900".equals(selectedPayType.payTypeCode)
					|| "1800".equals(selectedPayType.payTypeCode) || "3010".equals(selectedPayType.payTypeCode
					)) {// 第三方SDK支付
				startPayByPlugin(selectedPayType);

			} else {
				AppUtils.showToastMessage(activity,  "该版本暂不支持，请升级到最新版本");
			}
			
			// For every type except 1100 and 1500, which do this in onActivityResult on success,
			// an applied film coupon's delete button is hidden. If a goods coupon is applied too,
			// the goods delete button is hidden and the film row disabled.
			if(isFilmCouponApplied&&(!"1100".equals(selectedPayType.payTypeCode)&&!"1500".equals(selectedPayType.payTypeCode))){
				setCancelCouponVisible(false);
				if(isGoodsCouponApplied){
					setGoodsCancelVisible(false);
					filmCouponLayout.setLayoutEnabled(false);
				}
			}
		}
	}

	/**
	 * 选择了某种支付方式时调用
	 * 
	 * @param payType
	 */
	@Override
	public void onPayTypeSelected(PayType payType) {
		// A type without a name counts as no selection. discountValueCopy keeps the discount as it
		// was when the type was selected. The PayType's payType field, not its code, equal to 33
		// shows 0 whatever calcPayPrice returned.
		if (payType != null && !TextUtils.isEmpty(payType.payTypeName)) {
			selectedPayType = payType;
			selectedPayType.discountValueCopy =selectedPayType.discountValue;
			payPriceText = calcPayPrice(selectedPayType,
					isGoodsCouponApplied,isFilmCouponApplied, isVoucherApplied);
		} else {
			selectedPayType = null;
			payPriceText = calcPayPrice(selectedPayType,
					isGoodsCouponApplied,isFilmCouponApplied, isVoucherApplied);
		}

		if (payType != null && "33".equals(payType.payType)) {
			payPriceText = "0";
		}

		payAmountText.setText(payPriceText+ getResources().getString(R.string.yuan));
		// Without a discount voucher, the discount row is greyed when the chosen type's
		// couponUseable is 0 or it has couponWords; couponUseable must be numeric text.
		if(!isVoucherApplied){
		if (selectedPayType != null&&(Integer.parseInt(selectedPayType.couponUseable)==0||!TextUtils.isEmpty(selectedPayType.couponWords))) {
			setCouponTextColors(2, true);
		} else {
			setCouponTextColors(2, false);
		}
		}
	}

	/**
	 * 应付金额不大于0时置灰支付方式列表
	 */
	public void updatePayTypesEnabled(String payPriceText) {
		// An amount of 0 or less grays the whole list, while empty text clears the gray.
		// payTypeAdapter must exist; showPayTypes creates it before its own call.
		if (!TextUtils.isEmpty(payPriceText)
				&& Double.parseDouble(payPriceText) <= 0) {
			payTypeAdapter.grayOut();
		} else {
			payTypeAdapter.clearGray();
		}

	}

	@Override
	public void dismissDialog() {
		if(loadingDialog!=null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		
	}

	/**
	 * 查询各类券的数量
	 */
	public void queryVoucherCounts() {
		// Runs on every resume and every updateCouponEnabled call. Film counts are fetched only
		// while the film group is enabled, and the film voucher count also needs a film name;
		// goods counts need a goods-only order.
		if(isFilmCouponEnabled){
			queryDiscountVoucherCount();
			if (orderResult != null&& orderResult.order != null
					&& !TextUtils.isEmpty(orderResult.order.filmName)) {
					queryVouchers("film");
				}
		}
			if (isGoodsOnlyOrder) {
				queryVouchers("goods");
			}
			
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, requests 14 and 15 (account payments) lock the coupon delete buttons; 9,
		// 10 and 12 apply the returned coupon; 11 first marks a discount voucher so calcPayPrice
		// applies the minimum film price; 100 resumes account payment. refreshPayTypeAdapter is
		// called before the coupon is applied, but its 500 ms delay means it sees the new state.
		if (resultCode == RESULT_OK) {
			if (requestCode == 14 || requestCode == 15) {
					setCancelCouponVisible(false);
					
					if(isGoodsCouponApplied){
						setGoodsCancelVisible(false);
						goodsCouponLayout.setLayoutEnabled(false);
					}
			} else if (requestCode == 9) {
				refreshPayTypeAdapter();
				applyFilmCouponResult(data, 9);
			} else if (requestCode == 10) {
				refreshPayTypeAdapter();
				applyFilmCouponResult(data, 10);
			} else if (requestCode == 12) {
				refreshPayTypeAdapter();
				applyGoodsCouponResult(data, 12);
			} else if (requestCode == 11) {
				isVoucherApplied = true;
				refreshPayTypeAdapter();
				applyFilmCouponResult(data, 11);
				if (payTypeAdapter == null) {
					payTypeAdapter = new PayTypeAdapter(activity, payTypeListView,
							availablePayTypes, isFilmCouponApplied, isGoodsCouponApplied);
				} else {
					// The adapter filters pay types by the voucher's supported types, concatenated
					// by buildSupportPayTypes.
					String separator =buildSupportPayTypes(filmCoupon);
					payTypeAdapter.setCouponFilter(separator);
				}
				payTypeAdapter.refreshSelection();
			} else if (requestCode ==100) {
				if (selectedPayType == null) {
					Toast.makeText(PayOrderActivity.this, "请选择支付方式！",
							Toast.LENGTH_LONG).show();
				} else {
				startAccountPay(selectedPayType);
				}
			}
			}else if (requestCode == 10 || requestCode == 11) {
				// A film voucher or discount coupon screen closed without RESULT_OK resets the
				// selection so the rows can be tapped again.
				couponSelection = -1;
		}
	}

	@Override
	public void onBackPressed() {
		// An open refund popup is closed first. Goods orders are abandoned without asking; member
		// and film orders ask first, and button 1 abandons. Abandoning with false hands the order
		// to UnKeepOrderService.
		ClickStatistics.onEvent("", "", null);
		if (refundPopup != null && refundPopup.isShowing()) {
			refundPopup.dismiss();
		} else {
			if ((isGoodsOrder != null && isGoodsOrder)) {

				abandonOrder(false);
			} else if (isMemberOrder != null && isMemberOrder) {
				
				AppUtils.showDialog(
						this,
						getString(R.string.alert_tips_title),
						"您还未支付，是否放弃该订单？",
						getString(R.string.alert_dialog_yes),
						true,
						getResources().getString(R.string.alert_dialog_cancel),
						new MessageDialog.MenuClickListener() {
							@Override
							public void onMenuClick(MessageDialog dialog,
									int which) {
								switch (which) {
								case 1:
									abandonOrder(false);
									break;
								default:
									break;
								}
							}
						});
			} else {
				AppUtils.showDialog(
						this,
						getString(R.string.alert_tips_title),
						"您还未支付，是否放弃该订单？",
						"",
						true,
						"",
						new MessageDialog.MenuClickListener() {
							@Override
							public void onMenuClick(MessageDialog dialog,
									int which) {
								switch (which) {
								case 0:
									ClickStatistics.onEvent(
											"", "", null);
									break;
								case 1:
									abandonOrder(false);
									break;
								default:
									break;
								}
							}
						});
			}
		}
	}

	/**
	 * 显示关闭订单对话框
	 */
	private void showCancelOrderDialog(String content) {
		// Skipped if the screen is already finishing. The dialog is shown before its texts are set
		// and cannot be cancelled, so button 1 is the way out; it closes the screen without
		// starting the service.
		if (!isFinishing()) {
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

				@Override
				public void onMenuClick(MessageDialog dialog, int which) {
					switch (which) {
					case 1:
						abandonOrder(true);
						break;
					default:
						break;
					}
				}
			};

			MessageDialog menu = new MessageDialog(this);
			menu.show();
			menu.setTitle(R.string.warm_prompt);
			menu.setContent(content);
			menu.setOkText("");
			menu.setCancelText("");
			menu.setButtonVisibility(View.GONE, View.VISIBLE);
			menu.setCancelable(false);
			menu.setListener(listener);
		}
	}

	/**
	 * 放弃当前的订单
	 * 
	 * @param discard 为false时启动服务处理未保留的订单
	 */
	private void abandonOrder(boolean discard) {
		// The countdown stops first so its finish handler cannot run after closing. With discard
		// false the order goes to UnKeepOrderService before the screen finishes; with true the
		// screen only finishes.
		if (countdownTimer != null) {
			countdownTimer.stop();
		}
		if (!discard) {
			 Intent cacheOrderIntent = new Intent(activity,UnKeepOrderService.class);
			 cacheOrderIntent.putExtra("order", order);
			 startService(cacheOrderIntent);
			 finish();
		} else {
			 finish();
		}
	}
	
	/**
	 * 启动网页支付页面
	 * 
	 * @param payType
	 *          支付类型
	 */
	private void startPayByWap(PayType payType) {
		// Web bank payment; the screen is started without waiting for a result.
		Intent intent = new Intent(this,PayByWapBank.class);
		Bundle data = new Bundle();
			data.putSerializable("order", order);
		data.putSerializable("pay_type", payType);
		data.putString("pay_price", payPriceText);

		if (isGoodsOrder != null && isGoodsOrder) {
			data.putString("pay_busi_type", "goods");
		} else if (isMemberOrder != null && isMemberOrder) {
			data.putString("pay_busi_type", "member");
		} else {
			data.putString("pay_busi_type", "film");
		}
		
		data.putString("pay_discount_value", payType.discountValue);
		data.putSerializable("level_change_info", levelChangeInfo);
		data.putBoolean("is_use_diyongquan", isVoucherApplied);
		intent.putExtras(data);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so views exist when the base class runs.
		// The order data is then loaded with a reset, which reads the intent.
		setContentView(R.layout.pay_order_act);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();

		loadOrderData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (orderCancelReceiver != null) {
			unregisterReceiver(orderCancelReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (homeKeyListener != null) {
			homeKeyListener.unregister();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Countdown state is restored from the bundle before the framework restores the views.
		if (countdownTimer != null) {
			countdownTimer.restoreState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onResume() {
		// Puts back the prices saved on the pay tap, so returning from a payment screen starts
		// from the pre-payment amounts. It then listens for the data-refresh broadcast and
		// refreshes coupon counts.
		super.onResume();
		registerHomeKeyListener();

		// 恢复支付前保存的价格
		if (hasSavedPrices) {
			hasSavedPrices = false;
			if (!TextUtils.isEmpty(savedPrice)) {
				order.price = this.savedPrice;
				savedPrice = "";
			}
			if (!TextUtils.isEmpty(savedDiscountValue) && selectedPayType!=null ) {
				selectedPayType.discountValue = savedDiscountValue;
				savedDiscountValue = "";
			}
			if (!TextUtils.isEmpty(savedActivityPrice) && selectedPayType != null) {
				selectedPayType.activityPrice=savedActivityPrice;
				savedActivityPrice ="";
			}
		}

		IntentFilter intentFilter = new IntentFilter("bc_refresh_minedata");
		registerReceiver(orderCancelReceiver, intentFilter);
		queryVoucherCounts();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * Type 1 records isFilmCouponEnabled, which queryVoucherCounts reads, and applies it to the
	 * row picked by couponSelection, or to no row when it is -1. Type 2 applies to the goods row.
	 * Every call then re-queries voucher counts and redraws the rows.
	 */
	private void updateCouponEnabled(int couponType,boolean isEnabled) {
		switch (couponType) {
		case 1:
			isFilmCouponEnabled=isEnabled;
			if (couponSelection == 0) {
				//影票兑换券
				filmCouponLayout.setLayoutEnabled(isEnabled);
			}else if(couponSelection==1){
				//影票抵用券
				discountCouponLayout.setLayoutEnabled(isEnabled);
			}
			break;
		case 2:
			goodsCouponLayout.setLayoutEnabled(isEnabled);
			break;
		default:
			break;
		}
		queryVoucherCounts();
		refreshCouponViews();
	}
	
	/**
	 * 更新券条目的显示
	 * @param item
	 * @param hasCount 是否已用券
	 * @param text
	 */
	public void updateCouponItem(CouponItemLayout item,boolean hasCount,String text) {
		// hasCount true shows an applied coupon: delete button on, count hidden, caption in red,
		// and the discount row's pay count hidden. False shows the unused look, with the caption
		// set to an empty string in every branch.
		if (hasCount) {
			item.deleteButton.setVisibility(View.VISIBLE);
			item.userInfoCountView.setVisibility(View.GONE);
			item.titleView.setText(text);
			if (item==discountCouponLayout) {
				item.payCountView.setVisibility(View.GONE);
			}
			item.titleView.setTextColor(activity.getResources().getColor(R.color.color_da1c1c));
		} else {
			item.deleteButton.setVisibility(View.GONE);
			item.userInfoCountView.setVisibility(View.VISIBLE);
			if (item==discountCouponLayout) {
				item.payCountView.setVisibility(View.VISIBLE);
			}
			item.titleView.setTextColor(activity.getResources().getColor(R.color.color_252525));
			String contentText ="";
			if (TextUtils.isEmpty(text)) {
				if (item==filmCouponLayout) {
					contentText = "";
				}else if(item==discountCouponLayout){
					contentText = "";
				}else if (item==goodsCouponLayout) {
					contentText = "";
				}
			}
			item.titleView.setText(contentText);
		}
	}

	/**
	 * 取消用券
	 * 
	 * @param quanDeductionTypeTag
	 *          film：影票券，goods：商品兑换券
	 */
	private void cancelCoupon(final String quanDeductionTypeTag) {
		
		// Asks the server to remove the film or goods coupon from the order. On "00", the film
		// case clears all film coupon flags, restores order.price from orderPrice and drops the
		// pay filter, while the goods case restores the goods total. The header is then rebuilt
		// and the pay types redrawn without rereading the intent. Failures show the reason in a
		// toast.
		CancelOrderTask task = new CancelOrderTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				onResult((BaseResult) result);
			}

			public void onResult(BaseResult result) {
				boolean success = false;
				String message = getString(R.string.str_operation_failed);

				if (result != null) {
					if (result.result.equals("00")) {
						success = true;
						if ("film".equals(quanDeductionTypeTag)) {
							isVoucherApplied = false;
							couponSelection = -1;
							isFilmCouponApplied =false;
							payTypeAdapter.setHideFilmDiscount(isFilmCouponApplied);
							payTypeAdapter.notifyDataSetChanged();
							updateCouponItem(filmCouponLayout, false,"");
							updateCouponItem(discountCouponLayout, false,"");
							setCouponTextColors(1, false);
							setCouponTextColors(2, false);
							order.price = order.orderPrice;
							payTypeAdapter.setCouponFilter("");
						} else if ("goods".equals(quanDeductionTypeTag)) {
							isGoodsCouponApplied=false;
							payTypeAdapter.setHideGoodsDiscount(isGoodsCouponApplied);
							payTypeAdapter.notifyDataSetChanged();
							updateCouponItem(goodsCouponLayout,false,"");
							order.goodsTotalPrice =order.goodsOrderPrice;
						}
						payTypeListView.removeHeaderView(headerView);
						loadOrderData(false);
						payTypeAdapter.refreshSelection();
					} else {
						success = false;
					}
					message = result.reason;
				}
				if (!success) {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}
		}, order);
		
		task.setCancelReason(quanDeductionTypeTag);
		task.execute();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.ll_pay:
			// Debounced like the coupon rows; with no network the tap stops here with a toast.
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000,500);
			if (!NetworkUtil.isNetworkConnected(activity)) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.alert_dialog_net_fail),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			String price = calcPayPrice(selectedPayType,
					isGoodsCouponApplied,isFilmCouponApplied, isVoucherApplied);
			Logger2.verbose("", "mOrder.price=" + order.price
					+ ",mOrder.goodsTotalPrice=" + order.goodsTotalPrice
					+ ",discountValue=" + (selectedPayType != null ? selectedPayType.discountValue : "")
					+ ",goodsDiscountValue=" + (selectedPayType != null ? selectedPayType.goodsDiscountValue : "")
					+ ",计算后的价格："+price);
			
			// Puts the film price into originalOrderPrice on the order that is passed along to the
			// payment screens.
			order.originalOrderPrice = order.orderPrice;
			// 保存支付前的价格，返回页面时恢复
			if (!hasSavedPrices) {
				hasSavedPrices = true;
				savedPrice = order.price;
				savedDiscountValue = selectedPayType != null ? selectedPayType.discountValue : "";
				savedActivityPrice = selectedPayType != null ? selectedPayType.activityPrice : "";
			}
			// A positive amount goes to submitPayment; 0 or less, for example when coupons cover
			// everything, submits the free order.
			if(Double.parseDouble(price) > 0){
				submitPayment();
			}else{
				submitFreeOrder();
			}
			}
			break;
		case R.id.ll_refund:
			toggleRefundPopup();
			break;
		case R.id.tv_preview:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000,500);
			// Opens the preview with the same order result, level info and save flag this screen
			// was launched with.
			Intent intent = new Intent(activity, OrderPreviewAct.class);
			intent.putExtra("select_seat_order_result", orderResult);
			intent.putExtra("level_change_info", levelChangeInfo);
			intent.putExtra("select_seat_show_save_order",showSaveOrder);

			startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
