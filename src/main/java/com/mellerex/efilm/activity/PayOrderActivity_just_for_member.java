/*
 * Runs the payment page for a ticket order, a goods-only order or a member upgrade, chosen by
 * intent flags that readExtras reads into fromGoods and fromMember. onCreate calls findViews, then
 * refreshViews, which builds a list header with the film voucher, goods voucher and card coupon
 * rows and loads the pay types into PayTypeAdapter. Coupon pickers return through
 * onActivityResult, and their handlers rewrite order.price, order.goodsTotalPrice, payPriceStr and
 * shouldPayText. These fields, with selectedCouponType, useCardCoupon and the two applied flags,
 * are the state every handler shares. Tapping pay opens the payment screen for selectedPayType, or
 * commits the order directly when nothing remains to pay.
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
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.CouponItemLayout;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 	支付订单页面，为影票、会员支付之用。
 */
public class PayOrderActivity_just_for_member extends BaseActivity2 implements
		View.OnClickListener, PayTypeAdapter.OnPayTypeSelectedListener {

	/**
	 * The tag is taken from PayOrderActivity's simple name, not from this class, so log lines
	 * written here carry that class's name.
	 */
	private static final String TAG = PayOrderActivity.class.getSimpleName();
	/**
	 * Broadcast action sent by the countdown's finish callback in startCountdown.
	 */
	public static String ORDER_CANCEL_ACTION = "intent_order_cancel";

	/**
	 * Set to this in onCreate and used as the Context for dialogs, tasks and intents, so it is
	 * null before onCreate runs.
	 */
	private Activity activity;
	private RelativeLayout bgLayout;

	/** Headerview begin */
	/** 购买商品 */
	private LinearLayout exchangeEndDateLayout, goodsDescLayout;
	/**
	 * goodsPayTitleText is shown only when showPayTypes ends with a non-empty payTypeList, and
	 * hidden otherwise.
	 */
	private TextView goodsPayTitleText, goodsDescText, exchangeEndDateText;
	
	/** 影票的订单相关 */
	private TextView filmNameText, previewText;
	/** 原订单金额 */
	private TextView orderPriceText;
	/** 最终价格 */
	private TextView shouldPayText;
	// 联系人手机号
	private TextView phoneText;
	/** 优惠提示 */
	private TextView youhuiText;
	private View myDivider;
	/** 订单剩余时间布局 */
	private LinearLayout leftTimeLayout;

	/**  列表头部视图*/
	private LinearLayout headerView;
	/**  header布局参数*/
	private LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**  选择优惠券*/
	private LinearLayout llCils;
	/**  电影票使用兑换券*/
	private CouponItemLayout filmCouponItem;
	/**  商品使用兑换券*/
	private CouponItemLayout goodsCouponItem;
	/**  抵用券*/
	private CouponItemLayout cardCouponItem;
	
	/**
	 * Divider images that setCouponVisible shows and hides together with the film and goods
	 * voucher rows. The card coupon row has no divider.
	 */
	private ImageView filmCouponLine;
	private ImageView goodsCouponLine;
	/**  支付按钮*/
	private LinearLayout payLayout;

	/**
	 * Set by the film and goods branches of queryCoupon once a successful result arrives.
	 * queryPayTypes checks them so a saved order's coupons are not queried again.
	 */
	boolean filmQueried;
	boolean goodsQueried;
	
	/** 提醒文字 */
	private TextView remindText;
	/**
	 * The attention layout and both dividers start hidden here and are shown by refreshOrderInfo
	 * only when order.discountInfo is non-empty.
	 */
	private LinearLayout attentionLayout;
	private TextView tvAttention;
	private View dividerMiddle;
	private View dividerLast;

	/**
	 * Created lazily by initLoadingDialog and reused for every later loading message.
	 */
	private LoadingDialog loadingDialog;
	private ExpandableListView expandableList;
	private PayTypeAdapter payTypeAdapter;
	private CouponUsableTask payQueryTask;
	private PayOrderTask submitTask;
	/**
	 * Voucher counts passed in as strings by the launching intent. initCouponItems shows them in
	 * parentheses on the film and goods rows until a count query replaces them.
	 */
	private String filmVoucherSize;
	private String goodsVoucherSize;
	/**
	 * Raw pay type list, taken first from orderResult.payTypes and otherwise from queryPayTypes.
	 * loadPayTypes reuses it on later refreshes instead of querying again.
	 */
	private List<PayType> payTypes;
	/** 是否是会员订单标识 */
	private Boolean fromMember, showSaveOrder;
	/**
	 * The Boolean flags are null until readExtras fills them, which is why most checks test for
	 * null before unboxing.
	 */
	private Boolean fromGoods;
	/**
	 * Passed unchanged to every payment screen and to the success page.
	 */
	private LevelChangeInfo levelChangeInfo;
	private VerifyCodeConfigResult verifyCodeConfig;

	/**
	 * Filtered list the adapter displays. filterPayTypes builds it once, on the first showPayTypes
	 * call, and later calls only add to it or remove the account pay entry.
	 */
	private List<PayType> payTypeList;
	/**  倒计时视图*/
	private CountdownTimer countdownView;
	private TextView tvLeftTime;

	/** 影票订单 */
	private Order order;
	/** 商品支付总金额 */
	private String goodsTotalPriceStr;
	/** 商品净金额 */
	private String netGoodsPrice;
	/** 实际支付金额 */
	private String payPriceStr;
	/** 原始订单金额 */
	private String originalOrderPrice;
	/**
	 * readExtras and both voucher count queries dereference orderResult.order without a null
	 * check, so the launching intent must carry an order result that contains an order.
	 */
	private OrderResult orderResult;
	/**
	 * Coupons returned by the film or card picker and by the goods picker. Each one's lastAmount
	 * is the price that remains after the coupon is applied.
	 */
	private ValidateCoupon filmCoupon;
	private ValidateCoupon goodsCoupon;
	/**  是否含有商品*/
	private boolean hasGoods;
	/**  是否使用了电影票兑换券*/
	private boolean filmCouponApplied = false;
	/**  是否使用了商品兑换券*/
	private boolean goodsCouponApplied = false;
	/**  兑换券抵扣文案*/
	private String filmCouponText;
	/**
	 * Row texts kept so that refreshCouponStates can redraw the applied row after other code
	 * resets the row views.
	 */
	private String goodsCouponText;
	/**  抵用券文案*/
	private String cardCouponText;
	
	/**  影票券是否可用*/
	boolean cancelCouponEnabled = false;
	/**  是否有商品兑换抵扣*/
	boolean hasExchangeDeduct = false;
	/** 当前使用的券的类型（未选：-1；电影票兑换券：0；抵用券：1） **/
	int selectedCouponType = -1;
	/**  重试次数*/
	private int voucherRetryCount = 0;
	/** 选中的支付方式 */
	private PayType selectedPayType;
	/** 收到刷新广播时关闭页面 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action closes the page. The countdown is stopped first so that its finish
			// callback cannot fire later, show the timeout prompt and send the cancel broadcasts
			// for an order this page has already left.
			String action = intent.getAction();
			if (action.equals("bc_refresh_minedata")) {
				if (countdownView != null) {
					countdownView.stop();
				}
				finish();
			}
		}
	};

	/**  不支持券的支付类型数量*/
	private int validPayTypeCount = 0;
	/** 账户币的可用数量说明 **/
	private String coinDiscountText = "";
	
	/** 使用抵用券 **/
	private boolean useCardCoupon = false;

	/** 选择兑换券的类型 */
	private int voucherType = 1;

	/**
	 * Wires the back icon to this activity's onClick, which passes back-icon taps on to
	 * onBackPressed.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_pay_order);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Handles message 199, which queryPayTypes posts with a 200 ms delay so that the goods coupon
	 * query starts after the film coupon query.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 199:
				queryCoupon("goods", showSaveOrder);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 	发起商品兑换券选择
	 */
	private void startVoucherPay() {
		// Opens the goods voucher picker with request code 12. onActivityResult sends its result
		// to handleGoodsCouponResult.
		Intent intent = new Intent(activity, PayByVoucherActivity_MaiPin.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pay_order_info",
				order);
		intent.putExtras(bundle);
		startActivityForResult(intent, 12);
	}

	/**
	 * 	初始化加载对话框
	 */
	private void initLoadingDialog() {
		// Creates the dialog only once. Cancelling it cancels any running submit task and coupon
		// query task, so their callbacks see a cancelled task.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (submitTask != null && !submitTask.isCancelled()) {
					submitTask.cancel(true);
				}

				if (payQueryTask != null && !payQueryTask.isCancelled()) {
					payQueryTask.cancel(true);
				}
			}
		});
	}

	/**
	 * 	从兑换券中获取支持的支付方式
	 */
	private String collectSupportPayTypes(ValidateCoupon result) {
		// Concatenates the supportPayTypes of every voucher in order, with no separator. For
		// example, vouchers with "A" and "B" give "AB". A null result or empty list gives an empty
		// string, and any exception returns whatever had been appended so far.
		StringBuilder supportPayTypes = new StringBuilder();
		try {
			if (result != null && result.accountInfos != null
					&& result.accountInfos.size() > 0) {
				List<Voucher> voucherInfos = result.accountInfos;
				for (Voucher voucher : voucherInfos) {
					supportPayTypes.append(voucher.supportPayTypes);
				}
			}
		} catch (Exception e) {
		}
		return supportPayTypes.toString();
	}


	/**
	 * 	整理页面呈现的支付类型，子类型挂到对应的父类型下
	 */
	private List<PayType> filterPayTypes(List<PayType> types) {
		// Splits the server list into child types (pPayTypeCode set and not "0") and parent types.
		// Only types with couponUseable "1" are listed, except code 1601, plus the 1700 account
		// type when there are no goods and the user has a userId. Types 1600 and 2100 with
		// couponUseable "0" enable the film and card coupon rows instead of being listed, and type
		// 1601 with couponUseable "1" enables the goods voucher row. Each couponUseable "0" type
		// raises validPayTypeCount.
		List<PayType> childTypes = new ArrayList<PayType>();
		List<PayType> parentTypes = new ArrayList<PayType>();
		int len = types.size();
		for (int i = 0; i < len; i++) {
			PayType type = types.get(i);
			// The 1700 entry gets the coin text that initCouponItems built, so its list row can
			// show the available balance.
			if ("1700".equals(type.payTypeCode)
					&& !hasGoods) {
				type.discountInfo = coinDiscountText;
			}

			if (type != null
					&& "1601".equals(type.payTypeCode)) {
				if ("1".equals(type.couponUseable)) {
					// hasExchangeDeduct is what lets refreshCouponStates show the goods voucher
					// row, together with hasGoods.
					hasExchangeDeduct = true;
					goodsCouponItem.setLayoutEnabled(true);//这里设置支付类型优惠券为 可选择
					refreshCouponStates();
				}
			}
			if (type != null && !TextUtils.isEmpty(type.pPayTypeCode)
					&& !"0".equals(type.pPayTypeCode)) {
				if ("1".equals(type.couponUseable)
						&& !"1601".equals(type.payTypeCode)) {
					childTypes.add(type);
				} else if ("0".equals(type.couponUseable)) {

					// The 1700 account type is listed only for logged-in users. It is still
					// counted in validPayTypeCount even when it is not added.
					if ("1700".equals(type.payTypeCode)
							&& !hasGoods) {
						if (!TextUtils
								.isEmpty(RepositoryManager
										.getInstance()
										.getUserRepository(activity).getLoginUserInfo().userId)
								&& !"1601".equals(type.payTypeCode)) {
							childTypes.add(type);
						}
					}else if("1600".equals(type.payTypeCode)){
						filmCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
					}else if("2100".equals(type.payTypeCode)){
						cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
					}
					// The increment sits outside the inner if chain, so every couponUseable "0"
					// type counts, whatever its code.
					validPayTypeCount++;
				}else if("2".equals(type.payTypeCode) && "2100".equals(type.payTypeCode)){
					cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
					refreshCouponStates();
					validPayTypeCount++;
				}

			} else
			{// 从父类型循环添加
				// Parent types follow the same rules as the child branch above, but are collected
				// into the list that the method returns.
				if ("1".equals(type.couponUseable)
						&& !"1601".equals(type.payTypeCode)) {
					parentTypes.add(type);
				} else if ("0".equals(type.couponUseable)) {

					if ("1700".equals(type.payTypeCode)
							&& !hasGoods) {
						if (!TextUtils
								.isEmpty(RepositoryManager
										.getInstance()
										.getUserRepository(activity).getLoginUserInfo().userId)
								&& !"1601".equals(type.payTypeCode)) {
							parentTypes.add(type);
						}
					}else if("1600".equals(type.payTypeCode)){
						filmCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
					}else if("2100".equals(type.payTypeCode)){
						cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
					}
					
					validPayTypeCount++;
				}else if("2".equals(type.payTypeCode) && "2100".equals(type.payTypeCode)){
					cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
					refreshCouponStates();
					validPayTypeCount++;
				}
			}
		}

		// 添加子类型
		int parentLen = parentTypes.size();
		// Attaches each child to every parent whose payTypeCode equals the child's pPayTypeCode,
		// creating subTypes when it is null. A child with no matching parent does not appear in
		// the returned list.
		for (int i = 0; i < parentLen; i++) {
			PayType parendType = parentTypes.get(i);
			int childTypeLen = childTypes.size();
			for (int j = 0; j < childTypeLen; j++) {
				PayType childType = childTypes.get(j);
				if (!TextUtils.isEmpty(childType.pPayTypeCode) &&
						!"0".equals(childType.pPayTypeCode)) {
					if (!"1601".equals(childType.payTypeCode)) {
						if (childType.pPayTypeCode.equals(parendType.payTypeCode)) {
							List<PayType> subTypes = parendType.subTypes;
							if (subTypes != null) {
								subTypes.add(childType);
							}else
							{
								subTypes = new ArrayList<PayType>();
								subTypes.add(childType);
							}
							parendType.subTypes = subTypes;
						}
					}
				}
			}
		}
		return parentTypes;
	}

	/**
	 * 	设置券条目是否显示
	 * @param c
	 * @param enabled
	 */
	private void setCouponVisible(int c, boolean enabled)
	{
		// The code argument selects the row: 1 is the film voucher, 2 the card coupon and 3 the
		// goods voucher. Any other value does nothing.
		if (c == 1) {  // 影票兑换券
			if (enabled) {
				filmCouponItem.setVisibility(View.VISIBLE);
				filmCouponLine.setVisibility(View.VISIBLE);
			}else
			{
				filmCouponItem.setVisibility(View.GONE);
				filmCouponLine.setVisibility(View.GONE);
			}
		}else if(c == 2)  //抵用券
		{
			if (enabled) {
				cardCouponItem.setVisibility(View.VISIBLE);
			}else
			{
				cardCouponItem.setVisibility(View.GONE);
			}
		}else if(c == 3) //商品兑换券
		{
			if (enabled) {
				goodsCouponItem.setVisibility(View.VISIBLE);
				goodsCouponLine.setVisibility(View.VISIBLE);
			}else
			{
				goodsCouponItem.setVisibility(View.GONE);
				goodsCouponLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 	处理影票兑换券、抵用券结果
	 * @param data
	 */
	private void handleFilmCouponResult(Intent data,int payType) {

		// The delete button is shown before the result is checked, so it appears even when the
		// intent carries no usable coupon.
		setFilmCancelVisible(true);
		filmCoupon = (ValidateCoupon) data
				.getSerializableExtra("");
		// Applies the coupon only when it reports a remaining amount. order.price becomes that
		// remainder, and goods are added back when there are goods. For example, a film price of
		// 80 with a lastAmount of 30 and goods of 20 gives a payable total of 50.
		if (filmCoupon != null && !TextUtils.isEmpty(filmCoupon.lastAmount)) {
			filmCouponApplied = true;
			filmCoupon.lastAmount = StringUtils
					.stripTrailingZeros(filmCoupon.lastAmount);
			order.price = filmCoupon.lastAmount;

			BigDecimal shouldPayPrice;
			if (hasGoods) {
				shouldPayPrice = new BigDecimal(order.price)
						.add(new BigDecimal(order.goodsTotalPrice));
			} else {
				shouldPayPrice = new BigDecimal(order.price);
			}
			
			// Request code 9 skips this check. For the card coupon (11) and the film voucher (10),
			// the warning appears when the film remainder is at most 0.01, the goods still cost
			// something and no goods voucher has been applied.
			if (	(payType == 11 //抵用券
					||payType == 10)  //兑换券
					&& !StringUtils.isBlank(filmCoupon.lastAmount)
					) {
				BigDecimal dykPrice = new BigDecimal(filmCoupon.lastAmount);
				BigDecimal confirmOrderPrice = new BigDecimal(goodsTotalPriceStr);
				if (dykPrice.floatValue() <= 0.01F
						&& confirmOrderPrice.floatValue()>0f
						&& !goodsCouponApplied
						) {
					if (payType == 11) {
						AppUtils.showWarningDialog(activity, "影票抵用券只能抵扣订单的电影票金额哦，请选择其他支付方式支付剩余金额！");
					}else if(payType == 10)
					{
						AppUtils.showWarningDialog(activity, "影票兑换劵只能抵扣订单的电影票金额哦，请选择其他支付方式支付卖品金额！");
					}
				}
			}
			// payPriceStr is the amount later handed to the payment screens. The text shown on
			// screen has trailing zeros stripped.
			payPriceStr = shouldPayPrice.toString();
			shouldPayText.setText(StringUtils
					.stripTrailingZeros(payPriceStr)
					+ getResources().getString(
							R.string.yuan));
			// 优惠后金额不大于0时，无需支付
			if (shouldPayPrice.floatValue() <= 0) {
				notifyPayAmountZero();
			} else {
				notifyPayAmountPositive();
			}

			try {
				// order.orderPrice holds the film price that readExtras stored, so the discount is
				// that price minus the remainder. For example, 80 − 30 gives 50 shown as deducted.
				BigDecimal orderPrice = new BigDecimal(order.orderPrice);
				lastAmount = new BigDecimal(filmCoupon.lastAmount);
				BigDecimal discountMoney = orderPrice
						.subtract(lastAmount);
				float discount = discountMoney.floatValue();
				// The film voucher and the card coupon exclude each other. Whichever one is
				// selected is shown as applied, while the other row is reset and greyed out
				// through setCouponColors.
				if (selectedCouponType == 0) {
					filmCouponText =  "" + StringUtils.stripTrailingZeros(discount + "")
							+ "" ;
					setCouponItem(filmCouponItem, true,
							filmCouponText);
					// 取消抵用券使用
					setCouponItem(cardCouponItem, false, "");
					setCouponColors(2, true);
				} else if (selectedCouponType == 1) {
					cardCouponText = "影票抵用券：已抵扣" + StringUtils.stripTrailingZeros(discount + "")
							+ "" ;
					setCouponItem(cardCouponItem, true,
							cardCouponText);
					// 取消兑换券使用
					setCouponItem(filmCouponItem, false, "");

					setCouponColors(1, true);
				}
				// A positive discount disables the selected row and clears cancelCouponEnabled,
				// which also stops queryVoucherCounts from refreshing the film and card counts.
				if (discount > 0) {
					setCouponEnabled(1, false);
				} else {
					setCouponEnabled(1, true);
				}
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 	设置兑换券状态及文案
	 * @param couponPayType
	 * @param coupon
	 * @param text
	 */
	public void setCouponItem(CouponItemLayout couponPayType,boolean coupon,String text)
	{
		// In the applied state the row shows its delete button and the red text, and hides the
		// available count. The card row also hides its per-use count. In the unapplied state the
		// text argument is only tested for emptiness, and the title is set from msg.
		if (coupon) {
			couponPayType.deleteButton.setVisibility(View.VISIBLE);
			couponPayType.userInfoCountView.setVisibility(View.GONE);
			couponPayType.titleView.setText(text);
			if (couponPayType == cardCouponItem) {
				couponPayType.payCountView.setVisibility(View.GONE);
			}
			couponPayType.titleView.setTextColor(activity.getResources().getColor(R.color.color_da1c1c));
		}else
		{
			couponPayType.deleteButton.setVisibility(View.GONE);
			couponPayType.userInfoCountView.setVisibility(View.VISIBLE);
			if (couponPayType == cardCouponItem) {
				couponPayType.payCountView.setVisibility(View.VISIBLE);
			}
			couponPayType.titleView.setTextColor(activity.getResources().getColor(R.color.color_252525));
			String msg = "";
			if (TextUtils.isEmpty(text)) {
				if (couponPayType == filmCouponItem) {
					msg = "";
				}else if(couponPayType == cardCouponItem)
				{
					msg = "";
				}else if(couponPayType == goodsCouponItem)
				{
					msg = "";
				}
			}
			couponPayType.titleView.setText(msg);
		}
	}
	
	/**
	 * 	关闭加载对话框
	 */
	public void dismissLoading() {
		// Safe to call when the dialog was never created or is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 	刷新可用券的数量
	 */
	public void queryVoucherCounts() {
		// The card coupon count and the film voucher count refresh only while cancelCouponEnabled
		// is set, and the film count also needs a film name on the order. The goods count
		// refreshes whenever there are goods. onResume and every setCouponEnabled call start these
		// queries.
		if (cancelCouponEnabled) {
			queryDiscountVoucherCount();

			if (orderResult != null && orderResult.order != null
					&& !TextUtils.isEmpty(orderResult.order.filmName)) {
				queryVoucherCount("film");
			}
		}

		// 有商品，要重新查询
		if (hasGoods) {
			queryVoucherCount("goods");
		}
	}

	
	/**  券抵扣后的剩余金额*/
	BigDecimal lastAmount;

	/**
	 * 	计算所选支付方式需要支付的金额
	 * @param payType
	 * @param shouldPayPrice
	 */
	private void calcPayTypeAmount(PayType payType, String shouldPayPrice) {
		// When the pay type carries discountValue, the film price minus that discount is compared
		// with order.lowestPayPrice, and the floor is used as displayOrderPrice when the result
		// falls below it.
		String discountPriceStr = payType.discountValue;
		String curPrice = this.order.price;
		
		String displayOrderPrice = payType.activityPrice;
		if (!TextUtils.isEmpty(discountPriceStr)) {
			BigDecimal curPriceDecimal = new BigDecimal(curPrice);
			BigDecimal discountPriceDecimal = new BigDecimal(discountPriceStr);
			String lastPrice = StringUtils.stripTrailingZeros(curPriceDecimal.subtract(discountPriceDecimal).toString());
			if (!TextUtils.isEmpty(order.lowestPayPrice)) {
				if (new BigDecimal(lastPrice).compareTo(new BigDecimal(order.lowestPayPrice)) == -1) {// 剩余价格最低不能低于
					// lowestPayPrice
					displayOrderPrice = order.lowestPayPrice;
				}
			}else
			{
				if (Float.parseFloat(lastPrice) >= 0) {
				}
			}
		}
		
		BigDecimal displayPayPrice = null;
		
		// Card coupon branch. The film part is activityPrice minus goodsActivityPrice, or
		// activityPrice alone, or order.orderPrice when activityPrice is blank. The goods part is
		// goodsActivityPrice, or goodsTotalPrice with blank treated as 0.
		if (useCardCoupon) {
			String tgoodsTotalPrice = order.goodsTotalPrice;
			if (StringUtils.isBlank(tgoodsTotalPrice)) {
				tgoodsTotalPrice = "0";
			}
			
			if (StringUtils.isBlank(discountPriceStr)) {
				
			}
			
			new BigDecimal(shouldPayPrice).subtract(new BigDecimal(tgoodsTotalPrice));
			BigDecimal tdisplayOrderPrice = null;
			if (!StringUtils.isBlank(payType.activityPrice)) {//实际所需电影票金额
				if (!StringUtils.isBlank(payType.goodsActivityPrice)) {
					tdisplayOrderPrice = new BigDecimal(payType.activityPrice).subtract(new BigDecimal(payType.goodsActivityPrice));
				}else
				{
					tdisplayOrderPrice = new BigDecimal(payType.activityPrice);
				}
			}else
			{
				tdisplayOrderPrice = new BigDecimal(order.orderPrice);
			}
			
			BigDecimal goodPrices = null;
			if (!StringUtils.isBlank(payType.goodsActivityPrice)) {
				goodPrices = new BigDecimal(payType.goodsActivityPrice);
			}else
			{
				goodPrices = new BigDecimal(tgoodsTotalPrice);
			}
			
			// 需支付金额最低为0.01
			if( lastAmount.floatValue() <= 0  ){
				if (goodPrices != null && goodPrices.floatValue() <= 0) {
					goodPrices = new BigDecimal("0");
				}
			}else
			{
					// Subtracts the amount the card coupon took off the film part and keeps at
					// least 0.01 for the film part, then adds the goods part. For example,
					// orderPrice 40, lastAmount 15, activityPrice 38 and goods 10 give 38 − 25 =
					// 13, and 13 + 10 = 23.
					BigDecimal tpayType =  !StringUtils.isBlank(order.orderPrice) ? new BigDecimal(order.orderPrice).subtract(lastAmount) : new BigDecimal(0);
					BigDecimal dst = tdisplayOrderPrice.subtract(tpayType);
					
					if (dst.floatValue() < 0) {
						dst = new BigDecimal("0.01");
					}
					
					tdisplayOrderPrice = dst.add(goodPrices);
					
					if (tdisplayOrderPrice != null && tdisplayOrderPrice.floatValue() <= 0) {
						tdisplayOrderPrice = new BigDecimal("0.01");
					}

			}

			displayPayPrice = tdisplayOrderPrice;
		}else
		{
			// Without a card coupon, the pay type's activityPrice wins over the passed total, and
			// any result at or below zero is raised to 0.01.
			if (!StringUtils.isBlank(payType.activityPrice)) {
				displayOrderPrice = payType.activityPrice;
			}else
			{
				displayOrderPrice = shouldPayPrice;
			}
			
			
			BigDecimal tdisplayOrderPrice = new BigDecimal(displayOrderPrice);
			if (tdisplayOrderPrice != null && tdisplayOrderPrice.floatValue() <= 0) {
				tdisplayOrderPrice = new BigDecimal("0.01");
			}
			
			displayPayPrice = tdisplayOrderPrice;
		}
		// 设置实际需要支付的金额 
		
		if (!TextUtils.isEmpty(order.goodsOrderPrice)
				&& !TextUtils.isEmpty(order.goodsTotalPrice)
				&& Double.parseDouble(order.goodsOrderPrice)  
					> Double.parseDouble(order.goodsTotalPrice)) {
			BigDecimal goodsOrderPrice = new BigDecimal(
					order.goodsOrderPrice);
			if (displayPayPrice.doubleValue() > goodsOrderPrice
					.doubleValue()) {
				displayPayPrice = displayPayPrice.subtract(goodsOrderPrice);
			}
		}
		// payPriceStr uses BigDecimal's own string form, so values such as 12.50 keep their scale
		// here.
		payPriceStr = displayPayPrice + "";
		shouldPayText.setText(displayPayPrice
				+ getResources().getString(R.string.yuan));
	}

	/**
	 *	查询可用券的数量
	 * @param busiType
	 */
	private void queryVoucherCount(final String busiType) {
		// Fills the film or goods row's available count from the number of vouchers returned. A
		// failed or empty result leaves the row's previous count text unchanged.
		QueryVouchersTask task = new QueryVouchersTask(
				this, 2,
				1, new TaskCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((VoucherResult) result);
					}

					public void deliverResult(VoucherResult result) {
						if (!isFinishing()) {
							if (!isFinishing()) {
								dismissLoading();
							}
							if (result != null) {
								if ("00".equals(result.result)) {
									if (result.listVoucher != null
											&& !result.listVoucher.isEmpty()) {
										if ("film".equals(busiType)) {
											filmCouponItem
													.setUserInfoCount("("
															+ result.listVoucher
																	.size()
															+ "" );
										} else if ("goods"
												.equals(busiType)) {
											goodsCouponItem
													.setUserInfoCount("("
															+ result.listVoucher
																	.size()
															+ "" );
										}
									}
								}
							}
						}
					}
				});
		task.setBusiType(busiType);

		// The query is keyed by the order number from orderResult, not from the order field, so
		// orderResult must still be present.
		task.execute(new String[] { orderResult.order.orderNo });
	}

	/**
	 * 	查询多种券方法
	 * @param busiType
	 * @param showSaveOrder
	 */
	private void queryCoupon(final String busiType, Boolean showSaveOrder) {
		// Reads the coupons already attached to the order, for example when a saved order is
		// reopened. Each successful reply first rebuilds both goods prices from goodscount ×
		// goodsUnitPrice, or sets them to "0" when either is empty. For example, 2 × 15 gives "30"
		// as formatted by AppUtils.formatAmount.
		PayCouponTask task = new PayCouponTask(activity,

				new TaskCallback() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((PayCouponResult) result);
					}

					public void deliverResult(PayCouponResult result) {
						boolean success = false;
						String errorMsg = getString(R.string.str_operation_failed);
						if (result != null) {
							if ("00".equals(result.result)) {
								success = true;
								//商品置不可用
								goodsCouponApplied = false;
								// 设置货品金额与优惠后的金额
								if (!TextUtils
										.isEmpty(order.goodscount)
										&& !TextUtils
												.isEmpty(order.goodsUnitPrice)) {
									Double calCount = Double
											.parseDouble(order.goodscount);
									Double unitPrice = Double
											.parseDouble(order.goodsUnitPrice);
									order.goodsOrderPrice = AppUtils
											.formatAmount(calCount
													* unitPrice);
									order.goodsTotalPrice = AppUtils
											.formatAmount(calCount
													* unitPrice);
									goodsTotalPriceStr = order.goodsTotalPrice;
								} else {
									order.goodsOrderPrice = "0";
									order.goodsTotalPrice = "0";
									goodsTotalPriceStr = order.goodsTotalPrice;
								}
								if ("film".equals(busiType)) {
									
									Logger2.verbose("", "ldx:qryPayCoupon---onPostExecute--film");
									filmQueried = true;
									if (result.coupon != null
											&& result.coupon.orderNo != null) {
										Coupon coupon = result.coupon;

										// coupon.amount must be an integer string, because
										// Integer.parseInt throws NumberFormatException on a value
										// such as "1.5". A positive amount disables cancelling the
										// film coupon.
										if (coupon.amount != null
												&& Integer
														.parseInt(coupon.amount) > 0)
										{ //金额大于0则不能取消
											setCouponEnabled(
													1, false);
										}else
										{
											setCouponEnabled(
													1, true);
										}
										
										filmCouponApplied = true;
										// 抵扣金额
										String curPrice = StringUtils
												.stripTrailingZeros(new BigDecimal(order.price).subtract(new BigDecimal(order.lastAmount)).toString());

										// Status "1" shows the delete button on the selected row
										// and status "2" hides it. Any other status leaves it as
										// it was.
										if ("1".equals(coupon.status)) {
											setFilmCancelVisible(true);
										} else if ("2".equals(coupon.status)) {
											setFilmCancelVisible(false);
										}

										// For coupon payTypes "33" and "8" the coupon covers the
										// whole film part, so order.price becomes "0" and only the
										// goods total is shown. Only "8" also marks the film
										// voucher as selected.
										if ("33"
												.equals(coupon.payType)) {
											shouldPayText
													.setText(StringUtils
															.stripTrailingZeros(goodsTotalPriceStr)
																	+ getResources()
																			.getString(
																					R.string.yuan));
											order.price = "0";
										} else if ("8"
												.equals(coupon.payType)) {
											// 使用兑换券支付
											selectedCouponType = 0;
											shouldPayText.setText(StringUtils.stripTrailingZeros(goodsTotalPriceStr)
													+ getResources().getString(R.string.yuan));
											order.price = "0";
										} else if ("18"
												.equals(coupon.payType)) {
											// 使用抵用券支付
											useCardCoupon = true;
											selectedCouponType = 1;
											setCouponColors(2, useCardCoupon);
											String shouldPay = "";
											if (coupon.amount != null) {
												shouldPay = new BigDecimal(order.lastAmount).add(new BigDecimal(goodsTotalPriceStr)).toString();
												order.price = order.lastAmount;
											} else
											{
												shouldPay = new BigDecimal(order.price)
												.add(new BigDecimal(order.goodsOrderPrice)).toString();
											}
											shouldPayText
													.setText(StringUtils
															.stripTrailingZeros(shouldPay)
															+ getResources()
																	.getString(
																			R.string.yuan));
										}
										// 设置当前选中的类型
										if (selectedCouponType == 0) {
											
											Double calCount = Double
											.parseDouble(order.couponNum);
									Double unitPrice = Double
											.parseDouble(order.priceNum);
									
									String total = AppUtils
									.formatAmount(calCount
											* unitPrice);
											filmCouponText = "" + total + "";
											setCouponItem(filmCouponItem, true, filmCouponText);
											// 取消抵用券使用
											setCouponItem(cardCouponItem, false, "");
											setCouponColors(2, true);
										} else if (selectedCouponType == 1) {
											cardCouponText = "影票抵用券：已抵扣" + curPrice + "";
											setCouponItem(cardCouponItem, true,
													cardCouponText);
											// 取消兑换券使用
											setCouponItem(filmCouponItem, false, "");

											setCouponColors(1, true);
										}
										// Greys out or clears the pay type list from the new film
										// price plus the goods total.
										BigDecimal dykPrice = (new BigDecimal(order.price).add(new BigDecimal(goodsTotalPriceStr)));
										if (dykPrice
												.floatValue() <= 0) {
											notifyPayAmountZero();
										}else
										{
											notifyPayAmountPositive();
										}
										
										// Limits the pay types the adapter offers to those the
										// attached coupon supports.
										if (payTypeAdapter != null) {
											payTypeAdapter.setCouponFilter(result.coupon.supportPayTypes);
										}
									}
								} else if (!"goods".equals(busiType)) {
									success = true;
								}else //查询商品
								{
									
									Logger2.verbose("", "ldx:qryPayCoupon---onPostExecute--goods");
									goodsQueried = true;
									if (result.coupon != null
											&& result.coupon.orderNo != null) {
										Coupon coupon = result.coupon;

										// A positive goods coupon amount marks the goods voucher
										// as applied and disables its row, so it cannot be picked
										// again.
										if (coupon.amount != null
												&& Integer
														.parseInt(coupon.amount) > 0)
										{
											setCouponEnabled(
													2, false);
											goodsCouponApplied = true;
										}else
										{
											setCouponEnabled(
													2, true);
										}
										
										if ("1".equals(coupon.status)) {
											setGoodsCancelVisible(true);
										} else if ("2".equals(coupon.status)) {
											setGoodsCancelVisible(false);
											goodsCouponItem.setLayoutEnabled(false);
											
										}

										// Goods coupon payType "6" covers the goods in full, so
										// the goods total drops to "0" while goodsOrderPrice keeps
										// the original price.
										if ("6"
												.equals(coupon.payType)) {
											order.goodsTotalPrice = "0";
										 
										}

										if (goodsCouponApplied) {
											goodsCouponText =  ""
													+ StringUtils
															.stripTrailingZeros(String.valueOf(order.goodsOrderPrice))
													+ ""  ;
											setCouponItem(goodsCouponItem, true, goodsCouponText);
											shouldPayText
													.setText(StringUtils.stripTrailingZeros(order.price)
															+ getResources().getString(R.string.yuan));
										} else {
											setCouponItem(goodsCouponItem, false, "");
										}
									}
								}

								// Final check over both prices. It runs only when both strings are
								// non-empty, and uses double arithmetic.
								if (!TextUtils.isEmpty(order.price)
										&& !TextUtils
												.isEmpty(order.goodsTotalPrice)) {
									if (Double.parseDouble(order.price)
											+ Double.parseDouble(order.goodsTotalPrice) <= 0) {
										notifyPayAmountZero();
									} else
									{
										notifyPayAmountPositive();
									}
								}

							} else {
								success = false;
								errorMsg = result.reason;
							}
						}
					}

				});
		task.execute(new String[] { order.orderNo, busiType });
	}

	/**
	 * 	设置优惠券的颜色
	 * @param voucherType
	 * @param useCoupon
	 */
	private void setCouponColors(int voucherType, boolean useCoupon) {
		// Row code 1 is the film voucher and 2 the card coupon. With useCoupon true the row is
		// disabled and its texts turn grey. With false it is re-enabled, with a dark title and red
		// counts. Callers pass the opposite row to grey it out while one coupon is in use.
		switch (voucherType) {
		case 1:
			if (useCoupon) {
				filmCouponItem.setLayoutEnabled(false);
				filmCouponItem.titleView.setTextColor(activity
						.getResources().getColor(R.color.color_777777));
				filmCouponItem.payCountView.setTextColor(activity
						.getResources().getColor(R.color.color_777777));
				filmCouponItem.userInfoCountView.setTextColor(activity
						.getResources().getColor(R.color.color_777777));
			} else {
				filmCouponItem.setLayoutEnabled(true);
				filmCouponItem.titleView.setTextColor(activity
						.getResources().getColor(R.color.color_252525));
				filmCouponItem.payCountView.setTextColor(activity
						.getResources().getColor(R.color.color_da1c1c));
				filmCouponItem.userInfoCountView
						.setTextColor(activity.getResources().getColor(
								R.color.color_da1c1c));
			}
			break;
		case 2:
			if (useCoupon) {
				cardCouponItem.setLayoutEnabled(false);
				cardCouponItem.titleView.setTextColor(activity
						.getResources().getColor(R.color.color_777777));
				cardCouponItem.payCountView.setTextColor(activity
						.getResources().getColor(R.color.color_777777));
				cardCouponItem.userInfoCountView
						.setTextColor(activity.getResources().getColor(
								R.color.color_777777));
			} else {
				cardCouponItem.setLayoutEnabled(true);
				cardCouponItem.titleView.setTextColor(activity
						.getResources().getColor(R.color.color_252525));
				cardCouponItem.payCountView.setTextColor(activity
						.getResources().getColor(R.color.color_da1c1c));
				cardCouponItem.userInfoCountView
						.setTextColor(activity.getResources().getColor(
								R.color.color_da1c1c));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 	设置禁用不禁用兑换券优惠券
	 * @param c
	 * @param enable
	 */
	private void setCouponEnabled(int c, boolean enable) {
		// Code 1 stores the film cancel permission and applies it to whichever row
		// selectedCouponType names, leaving both rows alone when it is -1. Code 2 applies it to
		// the goods row. Both cases then re-query the voucher counts and redraw the rows, so each
		// call can start up to three network queries.
		switch (c) {
		case 1:
			cancelCouponEnabled = enable;
			if (selectedCouponType == 0) {
				filmCouponItem.setLayoutEnabled(enable);
			} else if (selectedCouponType == 1) {
				cardCouponItem.setLayoutEnabled(enable);
			}
			break;
		case 2:
			goodsCouponItem.setLayoutEnabled(enable);
			break;
		default:
			break;
		}

		
		queryVoucherCounts();
		refreshCouponStates();
	}

	/**
	 * fromGoods takes precedence over fromMember when choosing pay_busi_type. The amount passed is
	 * the last computed payPriceStr.
	 */
	private void startWapBankPay(PayType payType) {
		Intent intent = new Intent(this, PayByWapBank.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putSerializable("pay_type", payType);
		bundle.putString("pay_price", payPriceStr);
		if (fromGoods != null && fromGoods) {
			bundle.putString("pay_busi_type", "goods");
		} else if (fromMember != null && fromMember) {
			bundle.putString("pay_busi_type", "member");
		} else {
			bundle.putString("pay_busi_type", "film");
		}
		
		bundle.putString("pay_discount_value", payType.discountValue);
		bundle.putSerializable("level_change_info", levelChangeInfo);
		bundle.putBoolean("is_use_diyongquan", useCardCoupon);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 	超时提示，确认后退出
	 * @param text
	 */
	private void showWarmPrompt(String text) {
		// Skipped while the page is finishing. The dialog cannot be dismissed with the back key,
		// and choice 1 leaves through exitOrder(true), which finishes without starting
		// UnKeepOrderService.
		if (!PayOrderActivity_just_for_member.this.isFinishing()) {
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
				@Override
				public void onMenuClick(MessageDialog dialog, int i) {
					switch (i) {
					case 1:
						exitOrder(true);
						break;
					default:
						break;
					}
				}
			};
			MessageDialog dialog = new MessageDialog(PayOrderActivity_just_for_member.this);
			dialog.show();
			dialog.setTitle(R.string.warm_prompt);
			dialog.setContent(text);
			dialog.setOkText("");
			dialog.setCancelText("");
			dialog.setButtonVisibility(View.GONE, View.VISIBLE);
			dialog.setCancelable(false);
			dialog.setListener(listener);

		}
	}

	/**
	 * 	刷新订单信息
	 * @param init
	 */
	private void refreshOrderInfo(boolean init) {
		// Null language and film attributes become empty strings, so the title does not read
		// "null". For example, film "X" with "EN" and "3D" shows "X(EN3D)", and the parentheses
		// are omitted when both are empty.
		if (order.language == null) {
			order.language = "";
		}
		if (order.filmAttr == null) {
			order.filmAttr = "";
		}

		if (fromMember != null && fromMember) {
			if (levelChangeInfo != null && levelChangeInfo.userInfo != null) {
				filmNameText.setText(""
						+ getString(R.string.text_upper));
			}
		} else {
			StringBuilder filmInfo = new StringBuilder();
			filmInfo.append(order.filmName);
			if (!TextUtils.isEmpty(order.language)
					|| !TextUtils.isEmpty(order.filmAttr)) {
				filmInfo.append("(" + order.language+ order.filmAttr + ")");
			}
			if (fromGoods != null && fromGoods
					&& !TextUtils.isEmpty(order.goodscount)) {
				filmInfo.append( "" + order.goodscount);
			}

			filmNameText.setText(filmInfo.toString());
		}
		
		String shouldPay = "";
		if (fromGoods != null && fromGoods) {
			// readExtras has already replaced an empty goodsTotalPrice with "0", so these
			// BigDecimal parses do not fail on an empty string. Goods-only orders show the goods
			// total alone.
			shouldPay = StringUtils.stripTrailingZeros(new BigDecimal(order.goodsTotalPrice).toString());
		} else {
			shouldPay = StringUtils.stripTrailingZeros(new BigDecimal(order.goodsTotalPrice).add(
					new BigDecimal(order.price)).toString());
		}
		shouldPayText.setText(shouldPay + getResources().getString(R.string.yuan));

		if (!TextUtils.isEmpty(order.discountInfo)) {
			attentionLayout.setVisibility(View.VISIBLE);
			dividerMiddle.setVisibility(View.VISIBLE);
			dividerLast.setVisibility(View.VISIBLE);
			tvAttention.setText(order.discountInfo);
		}
	}
	
	

	/**
	 * 	通过插件支付
	 * @param payType
	 */
	private void startPluginPay(PayType payType) {
		Intent intent = new Intent(this, PayWayByPlugin.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putSerializable("pay_type", payType);
		bundle.putSerializable("pay_price", payPriceStr);
		if (fromGoods != null && fromGoods) {
			bundle.putString("pay_busi_type", "goods");
		} else if (fromMember != null && fromMember) {
			bundle.putString("pay_busi_type", "member");
		} else {
			bundle.putString("pay_busi_type", "film");
		}
		bundle.putString("pay_discount_value", payType.discountValue);
		bundle.putSerializable("level_change_info", levelChangeInfo);
		bundle.putBoolean("is_use_diyongquan", useCardCoupon);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 	显示加载对话框
	 * @param text
	 */
	private void showLoadingMessage(String text) {
		// An open dialog is dismissed and shown again, so that the new text appears on a freshly
		// shown dialog.
		initLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 *  支付方式列表
	 * @param types
	 */
	private void showPayTypes(List<PayType> types) {
		// After the one-time filter, a second pass over the raw list adds the 1700 account type if
		// it is missing, enables the coupon rows and counts couponUseable "0" types again.
		// validPayTypeCount is only ever compared with zero, so counting a type twice does not
		// change the outcome.
		if (payTypeList == null) {
			payTypeList = filterPayTypes(types);
		}
		PayType accountPay = null;
		int len = types.size();
		for (int i = 0; i < len; i++) {
			PayType type = types.get(i);
			if (type != null
					&& "1601".equals(type.payTypeCode)
					&& "1".equals(type.couponUseable)) {
				hasExchangeDeduct = true;
				
				goodsCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
				refreshCouponStates();
			}

			if (type != null && !TextUtils.isEmpty(type.pPayTypeCode)
					&& !"0".equals(type.pPayTypeCode)) {
				if ("0".equals(type.couponUseable)) {
					if ("1700"
							.equals(type.payTypeCode)  //不支持券
							&& !hasGoods) {
						if (!TextUtils
								.isEmpty(RepositoryManager
										.getInstance()
										.getUserRepository(activity).getLoginUserInfo().userId)
								&& !payTypeList.contains(type)
								&& !"1601".equals(type.payTypeCode)) {
							payTypeList.add(type);
						}
						accountPay = type;
					}else if("1600".equals(type.payTypeCode)){
						
						filmCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
						
					}else if("2100".equals(type.payTypeCode))
					{
						
						cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
					}

					
					validPayTypeCount++;
				}else if("2".equals(type.payTypeCode) 
						&& "2100".equals(type.payTypeCode)){
					cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
					refreshCouponStates();
					validPayTypeCount++;
				}
			} else {
				if ("0".equals(type.couponUseable)) {
					if ("1700".equals(type.payTypeCode)
							&& !hasGoods) {
						if (!TextUtils.isEmpty(RepositoryManager
								.getInstance()
								.getUserRepository(activity).getLoginUserInfo().userId)
								&& !payTypeList.contains(type)
								&& !"1601".equals(type.payTypeCode)) {
							payTypeList.add(type);
						}
						accountPay = type;
						
					}else if("1600".equals(type.payTypeCode)){
						
						filmCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
						
					}else if("2100".equals(type.payTypeCode))
					{
						
						cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
						refreshCouponStates();
					}

					
					validPayTypeCount++;
				}else if("2".equals(type.payTypeCode) 
						&& "2100".equals(type.payTypeCode)){
					cardCouponItem.setLayoutEnabled(true);  //这里设置支付类型优惠券为 可选择
					refreshCouponStates();
					
					validPayTypeCount++;
				}
			}
		}
		// No couponUseable "0" types at all means account pay is removed, and both the film
		// voucher and card coupon rows are disabled.
		if (validPayTypeCount == 0) {
			if (accountPay != null && payTypeList.contains(accountPay)) {
				payTypeList.remove(accountPay);
			}
			filmCouponItem.setLayoutEnabled(false);
			cardCouponItem.setLayoutEnabled(false);
			refreshCouponStates();
		}

		if (payTypeList != null && payTypeList.size() > 0) {
			goodsPayTitleText.setVisibility(View.VISIBLE);
		}else
		{
			goodsPayTitleText.setVisibility(View.GONE);
		}
		// The adapter is created once and then only receives the new list. Setting the listener
		// and adapter each time keeps the list bound after refreshViews rebuilds the header.
		if (payTypeAdapter == null) {
			payTypeAdapter = new PayTypeAdapter(activity, expandableList,
					payTypeList);
			
		}else
		{
			payTypeAdapter.setTypes(payTypeList);
		}
		payTypeAdapter.setListener(this);
		expandableList.setAdapter(payTypeAdapter);
		expandableList.setVisibility(View.VISIBLE);

		// 订单金额为0，使不可用
		if (new BigDecimal(order.price).add(new BigDecimal(goodsTotalPriceStr))
				.floatValue() <= 0) {
			notifyPayAmountZero();
		}
	}

	/**
	 *  创建页面
	 * @param init
	 */
	private void refreshViews(boolean init) {
		// With init true the intent extras are read and, for ticket orders, the countdown starts.
		// cancelCoupon calls this with false to rebuild the header from the current order after
		// removing the old one. readExtras must run before initHeaderView, which reads order and
		// netGoodsPrice.
		verifyCodeConfig = AppPreferences.getInstance(activity)
				.getVerifyCodeConfig();
		
		if(init){
			readExtras();
		}
		initHeaderView();
		// 获取支付列表
		loadPayTypes();
		
		// The countdown runs only for ticket orders, that is, when neither goods-only nor member
		// mode is set, and only on the first build.
		if ((fromGoods != null && !fromGoods
				&& fromMember != null && !fromMember)
				&& init) {
			startCountdown();
		}
		refreshOrderInfo(init);
	}

	/**
	 * 	获取支付方式列表
	 */
	private void loadPayTypes() {
		// Pay types that came with the order are shown directly. Only a missing or empty list
		// triggers the network query.
		if (payTypes != null && !payTypes.isEmpty()) {
			showPayTypes(payTypes);
		} else {
			queryPayTypes();
		}
	}

	/**
	 * 	开始倒计时
	 */
	private void startCountdown() {
		tvLeftTime.setVisibility(View.VISIBLE);

		// A non-positive leftTime is replaced by 600 before the timer is built, so an expired or
		// missing value still gives a running countdown.
		if (order.leftTime <= 0) {
			order.leftTime = 600;
		}

		countdownView = new CountdownTimer(activity, tvLeftTime,
				order.leftTime, new CountdownTimer.OnFinishListener() {
					@Override
					public void onFinish() {
						// On timeout the order-cancel broadcast is sent, the timeout prompt is
						// shown, the keep-order cancel broadcast is sent, and the remaining-time
						// text is replaced by a notice.
						Intent cancelIntent = new Intent(ORDER_CANCEL_ACTION);
						sendBroadcast(cancelIntent);
						showWarmPrompt(getString(R.string.have_overtime));

						// 取消保存的订单
						sendCancelBroadcast();
						remindText.setText("逾期不能再支付");
						tvLeftTime.setVisibility(View.GONE);
					}
				});
		countdownView.start();
	}

	/**
	 * 	查询支付类型任务
	 */
	private void queryPayTypes() {
		// The business type is "goods" when fromGoods is set, then "member", and otherwise "film".
		// On success the list is shown, and for saved orders the film and goods coupon queries
		// start. A failed reply leaves the list empty, with no message.
		String busiType = "film";
		if (fromGoods != null && fromGoods) {
			busiType = "goods";
		} else if (fromMember != null && fromMember) {
			busiType = "member";
		}
		QryPayTypesTask task = new QryPayTypesTask(activity,
				new TaskCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((QryPayTypesResult) result);
					}

					public void deliverResult(QryPayTypesResult result) {
						if (result != null && "00".equals(result.result)
								&& result.payTypes != null
								&& result.payTypes.size() > 0) {
							payTypes = result.payTypes;
							showPayTypes(payTypes);

							if (showSaveOrder != null && showSaveOrder) {
								if (!filmQueried) {
									queryCoupon("film", showSaveOrder);
								}
								if (!goodsQueried
										&& order != null
										&&!TextUtils.isEmpty(order.goodsUnitPrice)&&
										!TextUtils.isEmpty(order.goodscount)){
									// The goods coupon query is posted through the handler only
									// when the order has a goods unit price and a count.
									handler.sendEmptyMessageDelayed(199, 200);
								}

							}
						}
					}
				});
		task.execute(new String[] { RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId, order.cinemaId,
				order.orderNo, order.spCode, order.cinemaCode, order.showCode,
				RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().provCode,
				busiType });
	}

	/**
	 * The refresh receiver is registered and the voucher counts re-queried on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initHomeKeyWatcher();
		IntentFilter filter = new IntentFilter("bc_refresh_minedata");
		registerReceiver(refreshReceiver, filter);
		queryVoucherCounts();
	}

	/**
	 * The home key watcher is unregistered on each pause, and initHomeKeyWatcher creates a new one
	 * on the next resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (homeKeyWatcher != null) {
			homeKeyWatcher.unregister();
		}
	}

	/** 按home键退出app处理 */
	HomeKeyWatcher homeKeyWatcher;

	/**
	 * The home key callback only logs and records a click event. Leaving the app this way does not
	 * cancel the order.
	 */
	private void initHomeKeyWatcher() {
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {

			@Override
			public void onHomeKey() {
				Logger2.debug("HOME", "@@...yxt... PayOrderActivity - > onHomePressed");
				ClickStatistics.onEvent("", "", null);

			}

			@Override
			public void onRecentApps() {

			}
		});
		homeKeyWatcher.register();
	}

	/**
	 * 	查询抵用券的数量，失败时最多重试三次
	 */
	private void queryDiscountVoucherCount() {
		// Queries the card coupon count. voucherRetryCount rises on every reply, successful or
		// not, and is not reset anywhere in this class. A failed reply therefore triggers another
		// query only while fewer than three replies have arrived over the page's lifetime.
		QueryVouchersTask task = new QueryVouchersTask(this,
				13,
				1, new TaskCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((VoucherResult) result);
					}

					public void deliverResult(VoucherResult result) {
						voucherRetryCount++;
						try {
							if (!isFinishing()) {
								dismissLoading();
							}
							if (result != null) {
								if ("00".equals(result.result)) {
									if (result.listVoucher != null
											&& !result.listVoucher.isEmpty()) {
										cardCouponItem.setUserInfoCount("("
												+ result.listVoucher.size()
												+ "" );
									}
								} else {
									if (voucherRetryCount < 3) {
										queryDiscountVoucherCount();
									}
								}
							}
						} catch (Exception e) {
							if (voucherRetryCount < 3) {
								queryDiscountVoucherCount();
							}
						}
					}
				});
		task.setBusiType("film");
		task.execute(new String[] { orderResult.order.orderNo });

	}

	/**  设置支付按钮的点击监听*/
	private void setListeners() {
		// Only the pay button is wired here. The preview link and coupon rows get their listeners
		// in initHeaderView.
		payLayout.setOnClickListener(this);
	}

	/**
	 * 	读取传入的订单数据
	 */
	private void readExtras() {
		/**  是否是会员*/
		fromMember = getIntent().getBooleanExtra(
				"select_seat_is_from_buy_level", false);
		// A goods-only order always counts as having goods. An order with a goods name also sets
		// hasGoods.
		levelChangeInfo = (LevelChangeInfo) getIntent().getSerializableExtra(
				"level_change_info");
		fromGoods = getIntent().getBooleanExtra(
				"select_seat_is_from_buy_goods", false);
		if (fromGoods) {
			hasGoods = true;
		}
		orderResult = (OrderResult) getIntent().getSerializableExtra(
				"select_seat_order_result");
		
		if (orderResult != null && orderResult.order != null
				&& TextUtils.isEmpty(orderResult.order.inceptPhone)) {
			// An order without a receiving phone number falls back to the logged-in user's phone.
			LoginUserInfo  info = RepositoryManager.getInstance().getUserRepository(PayOrderActivity_just_for_member.this).getLoginUserInfo();
			if (info != null) {
				orderResult.order.inceptPhone = info.userPhone;
			}
		}
		
		
		if (orderResult != null && orderResult.order != null
				&& !TextUtils.isEmpty(orderResult.order.goodsname)) {
			hasGoods = true;
		}

		filmVoucherSize = getIntent().getStringExtra(
				"voucher_size_film");
		if (!TextUtils.isEmpty(filmVoucherSize) && "0".equals(filmVoucherSize)) {
		}

		goodsVoucherSize = getIntent().getStringExtra(
				"voucher_size_goods");
		if (!TextUtils.isEmpty(goodsVoucherSize) && "0".equals(goodsVoucherSize)) {
		}

		// The log line dereferences orderResult.order, so this method needs both to be present.
		Logger2.info("", "------left time----:" + orderResult.order.leftTime);
		order = orderResult.order;
		// originalOrderPrice keeps the incoming order price before orderPrice is overwritten
		// below.
		originalOrderPrice = order.orderPrice;
		if (order.price == null) {
			order.price = "0";
		}
		// 提交的影票金额
		order.price = StringUtils.stripTrailingZeros(order.price);
		// orderPrice becomes the stripped film price. cancelCoupon restores order.price from it,
		// and the coupon handlers measure discounts against it.
		order.orderPrice = order.price;
		goodsTotalPriceStr = order.goodsTotalPrice;
		if (StringUtils.isBlank(goodsTotalPriceStr)) {
			goodsTotalPriceStr = "0";
		}
		// The net goods price excludes the delivery fee. For example, goods of 50 with delivery of
		// 5 give 45, and without a delivery price the goods total is used as it is.
		if (!TextUtils.isEmpty(order.deliveryPrice)) {
			BigDecimal netPrice = new BigDecimal(goodsTotalPriceStr)
					.subtract(new BigDecimal(order.deliveryPrice));
			netGoodsPrice = StringUtils.stripTrailingZeros(netPrice.toString());
		} else {
			netGoodsPrice = goodsTotalPriceStr;
		}
		if (netGoodsPrice == null) {
			netGoodsPrice = "0";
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

		// 只购买商品时，商品金额取订单金额
		if (fromGoods != null && fromGoods) {
			order.goodsOrderPrice = new String(order.orderPrice);
			order.goodsTotalPrice = new String(order.price);
		}
	}

	/**
	 * 	创建页面头部布局
	 */
	private void initHeaderView() {
		// The coupon remainder is reset on every header rebuild, so calcPayTypeAmount starts from
		// zero after a cancel.
		lastAmount = new BigDecimal(0);
		headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pay_order_act_header2, expandableList, false);
		// Each call adds a new header, which is why cancelCoupon removes the old one before
		// refreshViews runs again.
		expandableList.addHeaderView(headerView);

		exchangeEndDateLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_goods_exchange_end_date);
		goodsDescLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_goods_desc);

		goodsPayTitleText = (TextView) headerView.findViewById(R.id.textView5);

		goodsDescText = (TextView) headerView.findViewById(R.id.tv_goods_desc);
		exchangeEndDateText = (TextView) headerView
				.findViewById(R.id.tv_goods_exchange_end_date);

		filmNameText = (TextView) headerView.findViewById(R.id.tv_filmName);
		previewText = (TextView) headerView.findViewById(R.id.tv_preview);
		youhuiText = (TextView) headerView.findViewById(R.id.youhui_tv);
		myDivider = headerView.findViewById(R.id.my_divider);
		phoneText = (TextView) headerView.findViewById(R.id.tv_order_phone);
		if (orderResult != null && orderResult.order != null) {
			phoneText.setText(orderResult.order.inceptPhone);
		}else
		{
			phoneText.setText("");
		}
		// 如果是购买商品则不显示影片详情
		if (fromGoods != null && fromGoods) {
			previewText.setVisibility(View.GONE);
		} else {
			previewText.setVisibility(View.VISIBLE);
		}

		// 如果有商品描述
		if (!StringUtils.isBlank(order.goodsDesc)) {
			goodsDescText.setText(order.goodsDesc);
			goodsDescLayout.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isBlank(order.goodsExchangeEndDate)) {
			exchangeEndDateText.setText(order.goodsExchangeEndDate);
		}

		orderPriceText = (TextView) headerView.findViewById(R.id.tv_order_price);

		// The displayed original price is the net goods price plus the film price. For example, 45
		// + 80 shows 125.
		String shouldPayPrice = StringUtils.stripTrailingZeros(new BigDecimal(
				netGoodsPrice).add(new BigDecimal(order.orderPrice))
				.toString());

		orderPriceText.setText(shouldPayPrice + getResources().getString(R.string.yuan));

		previewText.setOnClickListener(this);
		
		llCils = (LinearLayout) headerView.findViewById(R.id.ll_cils);
		filmCouponItem = (CouponItemLayout) headerView.findViewById(R.id.cil_duihuanquan_film);
		goodsCouponItem = (CouponItemLayout) headerView.findViewById(R.id.cil_duihuanquan_goods);
		cardCouponItem = (CouponItemLayout) headerView.findViewById(R.id.cil_diyongquan);
		filmCouponLine = (ImageView) headerView.findViewById(R.id.cil_duihuanquan_film_line);
		goodsCouponLine = (ImageView) headerView.findViewById(R.id.cil_duihuanquan_goods_line);

		// The goods row starts hidden. refreshCouponStates shows it only when there are goods and
		// a 1601 pay type allows goods vouchers.
		goodsCouponItem.setVisibility(View.GONE); 
		if (hasGoods) {
		}
		
		// fromMember is unboxed directly, which relies on readExtras having set it. Member orders
		// hide every coupon row.
		if (fromMember) {
			llCils.setVisibility(View.GONE);
		}


		if (TextUtils.isEmpty(RepositoryManager
				.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId)) {
			filmCouponItem.hideUserInfoCount();
			goodsCouponItem.hideUserInfoCount();
			cardCouponItem.hideUserInfoCount();
		}
		
		// secureMode debounces taps. A tap sets it and posts message 1000 to resetHandler after
		// 500 ms, and taps are ignored while the flag is set. The film voucher picker opens only
		// when no coupon is selected, and the type is recorded first so the result handler knows
		// which row to fill.
		filmCouponItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(
							1000, 500);
					// 查影票兑换券
					if (selectedCouponType == -1) {
						selectedCouponType = 0;
						startVoucherPick();
					}
				}

			}
		});

		goodsCouponItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(
							1000, 500);
					// Taps on the goods row are ignored while a goods voucher is applied (its
					// delete button is visible) or while the row is disabled.
					if(goodsCouponItem.deleteButton.getVisibility() == View.VISIBLE
							||
					!goodsCouponItem.isLayoutEnabled()
					)
					{
						return;
					}
					startVoucherPay();
				}
			}
		});

		cardCouponItem
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!EfilmApplication.instance.secureMode) {
							EfilmApplication.instance.secureMode = true;
							resetHandler.sendEmptyMessageDelayed(
									1000,
									500);

							ClickStatistics.onEvent(
									"",
									"",
									null);
							// The card coupon picker opens only when no coupon is selected. It
							// marks type 1 before launching, so a cancelled picker must reset the
							// type, which onActivityResult does.
							if (selectedCouponType == -1) {
								selectedCouponType = 1;
								startCouponPay();
							}

						}

					}
				});
		
		filmCouponItem.deleteButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!EfilmApplication.instance.secureMode) {
							EfilmApplication.instance.secureMode = true;
							resetHandler.sendEmptyMessageDelayed(
									1000,
									500);
							// Removing the film voucher cancels with business type "film".
							cancelCoupon("film");
						}

					}
		});
		
		goodsCouponItem.deleteButton
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(
							1000,
							500);
					cancelCoupon("goods");
				}

			}
		});
		
		cardCouponItem.deleteButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!EfilmApplication.instance.secureMode) {
							EfilmApplication.instance.secureMode = true;
							resetHandler.sendEmptyMessageDelayed(
									1000,
									500);
							// The card coupon row also cancels with business type "film", because
							// the card coupon is applied to the film part of the order.
							cancelCoupon("film");
						}

					}
		});
		initCouponItems();
		
		// For goods-only and member orders the remaining-time bar is hidden and the film cancel is
		// disabled. Goods-only orders show only the goods voucher row and enable it. Ticket orders
		// enable both groups.
		if (fromGoods != null && fromGoods || fromMember != null && fromMember) { // 商品，会员
			leftTimeLayout.setVisibility(View.GONE);

			setCouponEnabled(2, false);
			if (fromGoods != null && fromGoods) {  //商品
				 llCils.setVisibility(View.VISIBLE);
				 setCouponVisible(1, false);
				 setCouponVisible(2, false);
				 setCouponVisible(3, true);
				 
				 setCouponEnabled(2, true);
			}
			youhuiText.setVisibility(View.GONE);
			setCouponEnabled(1, false);
		} else {
			leftTimeLayout.setVisibility(View.VISIBLE);
			youhuiText.setVisibility(View.VISIBLE);
			setCouponEnabled(1, true);
			setCouponEnabled(2, true);
		}

	}
	
	/**
	 * 	重置券信息
	 */
	private void initCouponItems()
	{
		// Builds the coin discount text from the order's coinPrice and the account's usable
		// amount. filterPayTypes later attaches this text to the 1700 type. The text is appended
		// to the existing field value.
		AccountInfo account = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
		if (!TextUtils.isEmpty(orderResult.order.coinPrice)) {
			coinDiscountText = coinDiscountText + "" + orderResult.order.coinPrice  + "";
		}
		if (account != null) {
			coinDiscountText =  coinDiscountText + "  (" + account.useableNum
			  + "";
		}
		
		filmCouponItem.setText("");
		if (!TextUtils.isEmpty(filmVoucherSize)) {
			filmCouponItem.setUserInfoCount("(" + filmVoucherSize
					+ "" );
		}else
		{
			filmCouponItem.setUserInfoCount("");
		}
		filmCouponItem.hideUserPayCount();
		filmCouponItem.setImageResource(R.drawable.icon_buyticket_duihuanjuan);
		goodsCouponItem.setText("");
		if (!TextUtils.isEmpty(goodsVoucherSize)) {
			goodsCouponItem.setUserInfoCount("(" + goodsVoucherSize
					+ "" );
		}else
		{
			goodsCouponItem.setUserInfoCount("");
		}
		goodsCouponItem.hideUserPayCount();
		goodsCouponItem.setImageResource(R.drawable.icon_buygoods_duihuanjuan);
		cardCouponItem.setText("");
		String usePerCount = orderResult.order.couponNum;
		if (!TextUtils.isEmpty(orderResult.order.couponNum)) {
			cardCouponItem.setUserPayCount(""+ usePerCount+ "");
		}
		if (account != null) {
			int yhqCount = account.yhqCountUsable;
			int usableCount = account.sqqCountUsable + yhqCount;
		}
		cardCouponItem.setImageResource(R.drawable.icon_buyticket_diyongquan);
	}
	
	/**
	 * 	开始影票选择兑换券
	 */
	private void startVoucherPick() {
		// Opens the film voucher picker with request code 10, passing the order and the current
		// voucherType.
		ClickStatistics.onEvent(
				"",
				"",
				null);
		Intent intent = new Intent(activity, PayByVoucherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				"pay_order_info", order);
		bundle.putInt(
				"pay_select_voucher_type",
				voucherType);
		intent.putExtras(bundle);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * Opens the card coupon picker with request code 11. onActivityResult then sets useCardCoupon
	 * and applies the result as a film coupon.
	 */
	private void startCouponPay() {
		Intent intent = new Intent(activity,
				PayByCouponActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(
				"pay_order_info", order);
		
		if (fromGoods != null && fromGoods) {
			bundle.putString("pay_busi_type", "goods");
		} else if (fromMember != null && fromMember) {
			bundle.putString("pay_busi_type", "member");
		} else {
			bundle.putString("pay_busi_type", "film");
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 11);
	}

	/**
	 * 	设置支付类型不可使用
	 */
	private void notifyPayAmountZero() {
		// The greying is posted 500 ms later on a new Handler bound to the calling thread's
		// looper, and does nothing if the adapter has not been created yet.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (payTypeAdapter != null) {
					payTypeAdapter.grayOut();
				}
			}
		}, 500);
	}

	/**
	 * 设置支付类型可用
	 */
	private void notifyPayAmountPositive() {
		// Mirror of notifyPayAmountZero that clears the grey after the same 500 ms delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (payTypeAdapter != null) {
					payTypeAdapter.clearGray();
				}
			}
		}, 500);
	}

	/**
	 * 	无需支付时直接提交订单
	 */
	private void commitOrder() {
		// Used when the payable total is zero or less. It submits the order without a payment
		// screen, using the same business type rules as the payment routes.
		String busi_type = "film";
		if (fromGoods != null && fromGoods) {
			busi_type = "goods";
		} else if (fromMember != null && fromMember) {
			busi_type = "member";
		}

		final PayOrderTask task = new PayOrderTask(activity);
		task.setCallback(new PayOrderTask.PayOrderCallback2() {

			@Override
			public void onPreLoad() {
				if (!isFinishing()) {
					showLoadingMessage(activity
							.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onLoaded(PayOrderResult result) {
				if (!isFinishing()) {
					dismissLoading();
				}
				// A reply from a cancelled task is ignored after the dialog closes, so no success
				// page or error appears.
				if (task.isCancelled())
					return;

				boolean success = false;
				String errorMsg = getString(R.string.str_operation_failed);
				if (result != null) {
					// Once a result arrives, its reason replaces the default failure text, and it
					// is shown only when result is not "00".
					errorMsg = result.reason;
					if ("00".equals(result.result)) {
						success = true;
						goPaySuccess();

					}
				}

				if (!success) {
					AppUtils.showDialog(
							activity,
							getString(R.string.warm_prompt),
							errorMsg,
							getString(R.string.confirm),
							false,
							null, null);
				}
			}
		});
		task.execute(order, order.inceptPhone, "", busi_type,null,"",
				 "", "");
	}

	private  void goPaySuccess()
	{
		// The static payBusiType on ShowCommitOrderActivity decides the success page. "act" is
		// cleared and leads to the commit-ok page. Anything else clears the saved countdown and
		// opens PaySuccessAct with the order.
		if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
			ShowCommitOrderActivity.payBusiType = "";
			startActivity(new Intent(PayOrderActivity_just_for_member.this,ShowCommitOrderOkActivity.class));
			finish();
		} else {
			RepositoryManager.getInstance().getSettingsRepository(activity).clearCountDown("");
			Intent intent = new Intent(PayOrderActivity_just_for_member.this,
					PaySuccessAct.class);
			intent.putExtra("order",
					order);

			String busi_type = "film";
			if (fromGoods != null && fromGoods) {
				busi_type = "goods";
			} else if (fromMember != null && fromMember) {
				busi_type = "member";
			}
			
			intent.putExtra("pay_busi_type", busi_type);
			intent.putExtra(
					"level_change_info", levelChangeInfo);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 	支付方式改变
	 * @param payType
	 */
	@Override
	public void onPayTypeSelected(PayType payType) {
		
		
		// 支付后需要支付的金额
		String amount = null;
		// The base total is the current film price plus goodsTotalPriceStr. For example, 30 + 20
		// gives "50".
		BigDecimal curOrderPriceDis = new BigDecimal(order.price);
		BigDecimal goodsPrice = new BigDecimal(goodsTotalPriceStr);
		BigDecimal decimal = curOrderPriceDis.add(goodsPrice);
		String shouldPayPrice = StringUtils.stripTrailingZeros(decimal.toString());
		// A null type or one without a name counts as deselection. The base total, less the goods
		// order price when a goods voucher lowered the goods, is shown and used for the grey
		// check.
		if (payType == null || TextUtils.isEmpty(payType.payTypeName)) { // 取消支付方式
			selectedPayType = null;
			BigDecimal displayPayPrice = null;
			if (fromGoods != null && fromGoods || fromMember == null || fromMember) {
			}
			displayPayPrice = new BigDecimal(shouldPayPrice);
			
			if (!TextUtils.isEmpty(order.goodsOrderPrice)
					&& !TextUtils.isEmpty(order.goodsTotalPrice)
					&& Double.parseDouble(order.goodsOrderPrice)  
						> Double.parseDouble(order.goodsTotalPrice)) {
				BigDecimal goodsOrderPrice = new BigDecimal(
						order.goodsOrderPrice);
				if (displayPayPrice.doubleValue() > goodsOrderPrice
						.doubleValue()) {
					displayPayPrice = displayPayPrice.subtract(goodsOrderPrice);
				}
			}

			shouldPayText.setText(displayPayPrice
					+ getResources().getString(R.string.yuan));
			amount = displayPayPrice + "";
		} else
		{
			selectedPayType = payType;
			
			// 选择支付方式
			if (!filmCouponApplied) {
				calcPayTypeAmount(payType, shouldPayPrice);
				amount = "";
			} else if (useCardCoupon) {
				calcPayTypeAmount(payType, shouldPayPrice);
				amount = "";
			} else // 要去考虑券的影响
			{
					// With a film voucher applied, the pay type's activityPrice replaces the base
					// total when present, and the goods adjustment is applied before the result
					// becomes payPriceStr.
					String activityPrice = selectedPayType.activityPrice;
					
					if (!StringUtils.isBlank(activityPrice)) {
						shouldPayPrice = activityPrice;
					}
					
					BigDecimal payDecimal = new BigDecimal(shouldPayPrice);

					if (!TextUtils.isEmpty(order.goodsOrderPrice)
							&& !TextUtils.isEmpty(order.goodsTotalPrice)
							&& Double.parseDouble(order.goodsOrderPrice)  
								> Double.parseDouble(order.goodsTotalPrice)) {
						BigDecimal goodsOrderPrice = new BigDecimal(
								order.goodsOrderPrice);
						if (payDecimal.doubleValue() > goodsOrderPrice
								.doubleValue()) {
							payDecimal = payDecimal.subtract(goodsOrderPrice);
						}
					}
					
					amount = payDecimal.toString();
					payPriceStr = amount;
					shouldPayText.setText(amount
							+ getResources().getString(R.string.yuan));
			}
		}
		
		// An empty amount counts as not zero, so only the deselect and film-voucher branches can
		// grey out the list.
		if (!TextUtils.isEmpty(amount) ? Double.parseDouble(amount) <= 0 : false) {
			payTypeAdapter.grayOut();
		} else {
			payTypeAdapter.clearGray();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the countdown state before super, and only when the countdown view already
		// exists.
		if (countdownView != null) {
			countdownView.restoreState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 	设置商品兑换券取消按钮
	 * @param flag
	 */
	private void setGoodsCancelVisible(boolean flag) {
		if (flag) {
			goodsCouponItem.deleteButton.setVisibility(View.VISIBLE);
		} else {
			goodsCouponItem.deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 	设置兑换券取消按钮
	 * @param flag
	 */
	private void setFilmCancelVisible(boolean flag) {
		// Acts on the row that selectedCouponType names. With -1, neither delete button changes.
		Logger2.debug(TAG, "@@...yxt...setCancelCouponEnable");
		
		if (flag) { // 允许取消券的信息
			if (selectedCouponType == 0) {	
				filmCouponItem.deleteButton.setVisibility(View.VISIBLE);
				
			}else if(selectedCouponType == 1)
			{
				cardCouponItem.deleteButton.setVisibility(View.VISIBLE);
			}
			
		} else {
			if (selectedCouponType == 0) {	
				filmCouponItem.deleteButton.setVisibility(View.GONE);
				
			}else if(selectedCouponType == 1)
			{
				cardCouponItem.deleteButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 	取消优惠券操作
	 * @param busiType
	 */
	private void cancelCoupon(final String busiType) {
		// Cancels the film-side or goods-side coupon on the server. On "00" it clears card coupon
		// use, restores the prices from orderPrice or goodsOrderPrice, rebuilds the header and
		// re-dispatches the pay type selection so the amount is recomputed. Failures show the
		// reason as a toast.
		CancelOrderTask cancelTask = new CancelOrderTask(activity,
				new TaskCallback() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((BaseResult) result);
					}

					public void deliverResult(BaseResult result) {
						boolean success = false;
						String errorMsg = getString(R.string.str_operation_failed);

						if (result != null) {
							if (result.result.equals("00")) {
								success = true;
								useCardCoupon = false;
								if ("film".equals(busiType)) {
									selectedCouponType = -1;
									filmCouponApplied = false;

									setCouponItem(filmCouponItem, false, "");
									setCouponItem(cardCouponItem, false, "");
									setCouponColors(1, false);
									setCouponColors(2, false);
									// Restores the film price that readExtras stored as
									// orderPrice.
									order.price = order.orderPrice;
								} else if ("goods".equals(busiType)) {
									goodsCouponApplied = false;

									setCouponItem(goodsCouponItem, false, "");

									order.goodsTotalPrice = order.goodsOrderPrice;
									
								}
								
								// The old header must be removed first, because refreshViews adds
								// a new one through initHeaderView.
								PayOrderActivity_just_for_member.this.expandableList
										.removeHeaderView(headerView);
								refreshViews(false);
								payTypeAdapter.dispatchSelection();
							}
							errorMsg = result.reason;
						}

						if (!success) {
							Toast.makeText(activity, errorMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

				}, order);
		cancelTask.setCancelReason(busiType);
		cancelTask.execute(new String[0]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 14 and 15 come back from the account payment screens. On success the film
		// coupon's delete button is hidden, and an applied goods voucher loses its delete button
		// and becomes disabled.
		if (resultCode == RESULT_OK) {
			if (requestCode == 14 ||
				requestCode == 15
					) {
				setFilmCancelVisible(false);
				// 取消兑换券使用
				if (goodsCouponApplied) {
					setGoodsCancelVisible(false);
					goodsCouponItem.setLayoutEnabled(false);
				}
			} else if (requestCode == 12) { // 商品兑换券
				refreshAdapterDelayed();
				handleGoodsCouponResult(data,12);
			} else if (requestCode == 11) { // 抵用券
				useCardCoupon = true;
				refreshAdapterDelayed();
				handleFilmCouponResult(data,11);
				
				// After a card coupon, the adapter is limited to the pay types the chosen vouchers
				// support, or created unfiltered if it does not exist yet. The selection is then
				// re-dispatched so the amount is recomputed.
				if (payTypeAdapter == null) {
					payTypeAdapter = new PayTypeAdapter(activity, expandableList,
							payTypeList);
					
				}else
				{
					String supportPayTypes = collectSupportPayTypes(filmCoupon);
					payTypeAdapter.setCouponFilter(supportPayTypes);
				}
				
				payTypeAdapter.dispatchSelection();

			}else if (requestCode == 9) {  //兑换券
				refreshAdapterDelayed();
				handleFilmCouponResult(data,9);
			}
			else if (requestCode == 10) {  //兑换券
				refreshAdapterDelayed();
				handleFilmCouponResult(data,10);
			}else if (requestCode == 100){
				if (selectedPayType == null) {
					Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
				}else
				{
					startAccountPay(selectedPayType);
				}
			}
		}else if (requestCode == 10 || requestCode == 11)
		{
			// A cancelled film or card picker resets the selected coupon type, so both rows become
			// tappable again.
			selectedCouponType = -1;
		}
	}
	
	@Override
	public void onBackPressed() { 
		ClickStatistics.onEvent(
				"",
				"",
				null);
		
		
		if (fromGoods != null && fromGoods) { // 支付商品页进入
			exitOrder(false);
		} else if (fromMember != null && fromMember) {
			AppUtils.showDialog(
					this,
					getString(R.string.alert_tips_title),
					"您还未支付，是否放弃该订单？",
					getString(R.string.alert_dialog_yes),
					true,
					getResources().getString(R.string.alert_dialog_cancel),
					new MessageDialog.MenuClickListener() {

						@Override
						public void onMenuClick(MessageDialog dialog, int i) {
							switch (i) {
							case 1:
								exitOrder(false);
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
						public void onMenuClick(MessageDialog dialog, int i) {
							switch (i) {
							case 0:
								ClickStatistics.onEvent(
										"",
										"",
										null);
								break;
							case 1:
								exitOrder(false);
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * 	退出中断订单，BackKey/超时
	 * @param overTime
	 */
	private void exitOrder(boolean overTime) {
		// Stops the countdown so its finish callback cannot fire later. A user-initiated exit also
		// starts UnKeepOrderService with the order, while a timeout exit only finishes.
		if (countdownView != null) {
			countdownView.stop();
		}

		// 非超时退出时，取消保留的订单
		if (!overTime) {
			Intent intent = new Intent(activity, UnKeepOrderService.class);
			intent.putExtra("order", order);
			startService(intent);
			finish();
		} else {
			finish();
		}
	}

	/** 发送取消保留订单的广播 */
	private void sendCancelBroadcast()
	{
		// Sent from the countdown's finish callback. The receiver is outside this class.
		Intent intent = new Intent(
				"bc_cancle_keeporder");
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 	按钮点击。
	 * 	--支付、按钮
	 */
	@Override
	public void onClick(View v) {
		// Pay taps are debounced like the coupon rows. The payable total is the goods total for
		// goods-only orders, and otherwise the film price plus the goods total, with an empty
		// goods total stored as "0" first.
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.ll_pay:
			
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(
						1000, 500);
				
				BigDecimal shouldPayBig = null;
				if (fromGoods != null && fromGoods) {
					shouldPayBig = new BigDecimal(order.goodsTotalPrice);
				}else
				{
					if (TextUtils.isEmpty(order.goodsTotalPrice)) {
						order.goodsTotalPrice = "0";
					}
					shouldPayBig = new BigDecimal(order.price).add(new BigDecimal(order.goodsTotalPrice));
				}
				order.originalOrderPrice = order.orderPrice;
				
				// A positive total opens the payment screen for the selected type, and anything
				// else commits the order directly.
				if (shouldPayBig.floatValue() > 0) {
					payCurrentType();
				}else
				{
					commitOrder();
				}
			}		
			break;
		case R.id.tv_preview:// 预览电影票

			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(
						1000, 500);
			// Previews the ticket from the original order result, not from the order with coupon
			// prices applied.
			Intent intent = new Intent(activity,
					OrderPreviewAct.class);
			intent.putExtra("select_seat_order_result",
					orderResult);
			intent.putExtra("level_change_info", levelChangeInfo);
			startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 	通过选中的支付类型，进入对应页面
	 */
	private void payCurrentType() {

		// Routes by the selected type: payTag "1" goes to the bank web page, 1700 and 1500 to the
		// account screen with pay_way 2 or 3, 1100 to startAccountPay, and 1401, 1900, 1800 and
		// 3010 to the plugin. Any other code only shows an unsupported-version toast.
		if (selectedPayType == null) {
			Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
		} else {
			PayType payType = selectedPayType;
			if ("1".equals(payType.payTag)) {
				if ("1200".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent(
							"",
							"",
							null);
				} else if ("1400".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent(
							"",
							"",
							null);
				} else if ("1301".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent(
							"",
							"",
							null);
				} else if ("1302".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent(
							"",
							"",
							null);
				}
				startWapBankPay(payType);
			} else if ("1700".equals(payType.payTypeCode)) {
				ClickStatistics.onEvent(
						"",
						"",
						null);
				
				Intent intent = new Intent(activity,
								PayWayByAccountAct.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pay_way",
								2);
				bundle.putSerializable("order", order);
						if (PayOrderActivity_just_for_member.this.fromGoods != null
								&& PayOrderActivity_just_for_member.this.fromGoods) {
							bundle.putString("pay_busi_type",
									"goods");
						} else if (PayOrderActivity_just_for_member.this.fromMember != null
								&& PayOrderActivity_just_for_member.this.fromMember) {
							bundle.putString("pay_busi_type",
									"member");
						}else
						{
							bundle.putString("pay_busi_type",
									"film");
						}
						bundle.putString("pay_price",
								PayOrderActivity_just_for_member.this.payPriceStr);
						bundle.putSerializable("pay_paytype",
								payType);
						intent.putExtras(bundle);
						PayOrderActivity_just_for_member.this
								.startActivity(intent);
			} else if ("1100".equals(payType.payTypeCode)) {
				startAccountPay(payType);
			} else if ("1500".equals(payType.payTypeCode)) {
				ClickStatistics.onEvent(
						"",
						"",
						null);

				Intent intent = new Intent(activity,
						PayWayByAccountAct.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pay_way", 3);
				bundle.putSerializable("order", order);
				bundle.putString("pay_discount_value",
						payType.discountValue);
				bundle.putString("pay_price",
						payPriceStr);
						if (fromGoods != null && fromGoods) {
					bundle.putString("pay_busi_type",
									"goods");
				} else if (fromMember != null && fromMember) {
					bundle.putString("pay_busi_type",
									"member");
				} else {
					bundle.putString("pay_busi_type",
									"film");
				}
				bundle.putSerializable("level_change_info",
						levelChangeInfo);
						bundle.putSerializable("pay_paytype",
								payType);
				
						bundle.putBoolean("is_use_diyongquan", useCardCoupon);
						intent.putExtras(bundle);
						// Only the 1500 route expects a result (request 15). The 1700 route starts
						// its screen without one.
						startActivityForResult(intent, 15);
			} else if (!"1401".equals(payType.payTypeCode)
					&& !"1900".equals(payType.payTypeCode)
					&& !"1800".equals(payType.payTypeCode)
					&& !"3010".equals(payType.payTypeCode)) {
				AppUtils.showToastMessage(activity, "该版本暂不支持，请升级到最新版本");
			}else
			 {
				startPluginPay(payType);
			}

			// When a film coupon is applied and the route is neither 1100 nor 1500, the coupon
			// delete buttons are hidden after the payment screen is launched.
			if (filmCouponApplied) {
				if (!"1100".equals(payType.payTypeCode) && !"1500".equals(payType.payTypeCode)) {
					setFilmCancelVisible(false);

					if (goodsCouponApplied) {
						setGoodsCancelVisible(false);
						filmCouponItem.setLayoutEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Opens the account payment screen with pay_way 1 and request code 14. Unlike the other
	 * routes, it passes the pay type's activityPrice as pay_active_value.
	 */
	private void startAccountPay(PayType payType) {
		ClickStatistics.onEvent(
				"",
				"",
				null);
		Intent intent = new Intent(activity,
				PayWayByAccountAct.class);
		Bundle bundle = new Bundle();
		bundle.putInt("pay_way",
						1);
		bundle.putSerializable("order", order);
				if (PayOrderActivity_just_for_member.this.fromGoods != null
						&& PayOrderActivity_just_for_member.this.fromGoods) {
			bundle.putString("pay_busi_type",
							"goods");
		} else if (PayOrderActivity_just_for_member.this.fromMember != null
						&& PayOrderActivity_just_for_member.this.fromMember) {
					bundle.putString("pay_busi_type",
							"member");
				}else
				{
					bundle.putString("pay_busi_type",
							"film");
		}
		bundle.putString("pay_discount_value", payType.discountValue);
		bundle.putString("pay_active_value", payType.activityPrice);
				bundle.putString("pay_price",
						payPriceStr);
		bundle.putSerializable("level_change_info",
						levelChangeInfo);
				bundle.putSerializable("pay_paytype", payType);
				bundle.putBoolean("is_use_diyongquan", useCardCoupon);
		intent.putExtras(bundle);
		startActivityForResult(intent, 14);
	}

	/**
	 *	 延时刷新支付方式列表
	 */
	private void refreshAdapterDelayed() {
		// After 500 ms, a card coupon turns on the adapter's coupon filter. Otherwise the adapter
		// just redraws.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (payTypeAdapter != null) {
					if (useCardCoupon) {
						payTypeAdapter.enableCouponFilter();
					}else
					{
						payTypeAdapter.notifyDataSetChanged();	
					}
				}
			}
		}, 500);
	}

	/**
	 * 	刷新兑换券状态
	 */
	private void refreshCouponStates() {
		// Redraws both film-side rows from selectedCouponType. The selected row shows its stored
		// text and the other is greyed out, while -1 resets and re-enables both. The goods row is
		// then shown only with goods and a 1601 type, and drawn from goodsCouponApplied.
		if (selectedCouponType == 0) {
			setCouponItem(filmCouponItem, true,filmCouponText);
			setCouponItem(cardCouponItem,false, "");
			setCouponColors(2, true);
		} else if (selectedCouponType == 1) {
			setCouponItem(cardCouponItem, true,
					cardCouponText);
			setCouponItem(filmCouponItem,false, "");
			setCouponColors(1, true);
		}else if ( selectedCouponType == -1)
		{
			// 取消券的使用
			setCouponItem(cardCouponItem, false, "");
			setCouponItem(filmCouponItem, false, "");
			setCouponColors(1, false);
			setCouponColors(2, false);
		}
		
		if (hasExchangeDeduct && hasGoods) {
			setCouponVisible(3, true);
		}else
		{
			setCouponVisible(3, false);
		}
		
		if (goodsCouponItem.getVisibility() == View.VISIBLE) {
			if (goodsCouponApplied) {
				setCouponItem(goodsCouponItem, true,goodsCouponText);
			} else {
				setCouponItem(goodsCouponItem, false, "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. findViews must run before refreshViews,
		// because initHeaderView inflates its header into expandableList.
		setContentView(R.layout.pay_order_act);// 订单支付界面
		super.onCreate(savedInstanceState);
		activity = this;
		
		findViews();
		setListeners();
		refreshViews(true);

	}

	/**
	 * 	初始化页面控件
	 */
	private void findViews() {
		// Views that belong to the page layout. Views inside the list header are looked up
		// separately in initHeaderView.
		bgLayout = (RelativeLayout) findViewById(R.id.bg);

		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
		leftTimeLayout = (LinearLayout) findViewById(R.id.orderLeftTimeLayout);

		shouldPayText = (TextView) findViewById(R.id.tv_order_should_pay);
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);
		tvLeftTime = (TextView) findViewById(R.id.tv_left_time);

		attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
		tvAttention = (TextView) findViewById(R.id.tv_attention);
		dividerMiddle = findViewById(R.id.divider_middle);
		dividerLast = findViewById(R.id.divider_last);
		remindText = (TextView) findViewById(R.id.remind_text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onResume registered.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * 	处理商品兑换券结果
	 * @param data
	 */
	private void handleGoodsCouponResult(Intent data,int payType) {
		// Reads the goods coupon from the "fav_goods" extra, and shows the goods delete button
		// even if no usable coupon is found.
		setGoodsCancelVisible(true);

		goodsCoupon = (ValidateCoupon) data
				.getSerializableExtra("fav_goods");
		if (goodsCoupon != null && !TextUtils.isEmpty(goodsCoupon.lastAmount)) {
			goodsCouponApplied = true;
			goodsCoupon.lastAmount = StringUtils
					.stripTrailingZeros(goodsCoupon.lastAmount);
			// The goods total becomes the coupon's remainder. The payable total adds the film
			// price unless the order is goods-only. For example, a film price of 30 plus a goods
			// remainder of 5 gives 35.
			order.goodsTotalPrice = goodsCoupon.lastAmount;

			// 当前 涉及到商品支付
			BigDecimal shouldPayPrice = null;
			if (fromGoods != null && fromGoods) {
				shouldPayPrice = new BigDecimal(order.goodsTotalPrice);
			} else {
				BigDecimal filmTotalPrice = new BigDecimal(order.price);
				shouldPayPrice = new BigDecimal(order.goodsTotalPrice)
						.add(filmTotalPrice);
			}

			// payPriceStr is built from a float, so a total of 30 is stored as "30.0". The
			// on-screen text is passed through stripTrailingZeros.
			payPriceStr = shouldPayPrice.floatValue() + "";
			shouldPayText.setText(StringUtils
					.stripTrailingZeros(payPriceStr)
					+ getResources().getString(
							R.string.yuan));

			// 优惠后金额不大于0时，无需支付
			if (shouldPayPrice.floatValue() <= 0) {
				notifyPayAmountZero();
			} else {
				notifyPayAmountPositive();
			}

			try {
				// The discount is goodsOrderPrice minus the remainder. A positive discount shows
				// the goods row as applied and disables it. Zero or less resets the row and
				// re-enables it.
				BigDecimal orderPrice = new BigDecimal(order.goodsOrderPrice);

				lastAmount = new BigDecimal(goodsCoupon.lastAmount);
				BigDecimal discountMoney = orderPrice
						.subtract(lastAmount);
				float discount = discountMoney.floatValue();

				if (discount > 0) {
					goodsCouponText = ""
							+ "" + StringUtils.stripTrailingZeros(discount + "") + "" ;
					setCouponItem(goodsCouponItem, true, goodsCouponText);
					setCouponEnabled(2, false);
				} else {
					goodsCouponText = "";
					setCouponItem(goodsCouponItem, false, "");
					setCouponEnabled(2, true);
				}
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
