/*
 * Shows a goods order that is waiting for payment and lets the user pay it, apply a goods voucher
 * to it or abandon it. On first load it reads the order and any pay types from the launching
 * intent and inflates a list header with the order details and a goods coupon row. It then fills
 * an expandable list of pay types and starts a countdown. The price state lives in
 * order.goodsTotalPrice, payPrice and couponApplied; voucher choice, voucher removal and pay-type
 * selection all rewrite that state and refresh the should-pay text and the adapter's gray state.
 * The pay button sends a positive amount to submitPayment, which opens a pay screen chosen by pay
 * type code, and sends a zero amount to submitOrder, which submits the order directly. onCreate
 * must bind the views before loadOrder runs, because loading writes into them.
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
import com.mellerex.efilm.adapter.PayTypeAdapter;
import com.mellerex.efilm.fragment.GoodsOrderFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Coupon;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.PayCouponResult;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.monitor.HomeKeyWatcher;
import com.mellerex.efilm.task.CancelOrderTask;
import com.mellerex.efilm.task.CouponUsableTask;
import com.mellerex.efilm.task.PayCouponTask;
import com.mellerex.efilm.task.PayOrderTask;
import com.mellerex.efilm.task.QryPayTypesTask;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;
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
 * 支付订单界面
 * 1. 展示上一界面的详细信息
 * 2. 选择抵用劵/兑换劵使用，使用后，相应增长/减少支付金额
 * 3. 确认支付则提交订单
 */
public class PayOrderActivity_just_for_goods extends BaseActivity2 implements View.OnClickListener, PayTypeAdapter.OnPayTypeSelectedListener {
	private static final String TAG = PayOrderActivity_just_for_goods.class.getSimpleName();

	/**
	 * Set to this in onCreate and used as the Context for tasks, repositories and dialogs; it is
	 * null before onCreate runs.
	 */
	private Activity activity;
	private CountdownTimer countdownView;
	private String couponDisplayText;
	/**
	 * Action of the broadcast sent when the countdown reaches its end.
	 */
	public static String cancelBroadcastAction = "intent_order_cancel";

	private RelativeLayout rootLayout;
	private CouponItemLayout filmCouponItem, deductionItem, goodsCouponItem;
	/**
	 * Voucher returned by the voucher picker under "fav_goods"; its lastAmount becomes the new
	 * order.goodsTotalPrice.
	 */
	private ValidateCoupon selectedCoupon;
	/**
	 * Reset to zero each time the header is built; holds the picked voucher's lastAmount once one
	 * is applied.
	 */
	private BigDecimal couponAmount;
	private Order order;
	private OrderResult orderResult;
	/**
	 * Amount passed to every pay screen as "pay_price". It is written by updatePayPrice,
	 * applySelectedCoupon and onPayTypeSelected, and the pay button reads it when the selected
	 * type has a goods activity price.
	 */
	private String payPrice;
	private String goodsOrderPrice;
	/**
	 * goodsOrderPrice minus deliveryPrice when a delivery price exists, e.g. "30" and "5" give
	 * "25"; otherwise it equals goodsOrderPrice.
	 */
	private String netPrice;
	private ImageView filmCouponLine,goodsCouponLine;
	
	private TextView filmNameText;
	private TextView previewText;
	private TextView orderPriceText;
	private TextView shouldPayText;
	private LinearLayout payLayout;
	/** 限时支付提示文字 */
	private TextView remindText;

	private PayTypeAdapter payTypeAdapter;
	/**
	 * Flat pay-type list from the intent or from fetchPayTypes; on a reload it is reused as is,
	 * with no new fetch.
	 */
	private List<PayType> payTypes;
	/**
	 * Grouped list handed to the adapter. It is built once by groupPayTypes on the first refresh,
	 * and later refreshes only add to it or remove from it.
	 */
	private List<PayType> availablePayTypes;
	private PayType selectedPayType;
	private ExpandableListView payTypeList;
	HomeKeyWatcher homeKeyWatcher;

	private LinearLayout exchangeEndDateLayout;
	private TextView exchangeEndDateText;
	private LinearLayout goodsDescLayout;
	private TextView goodsDescText;
	
	private LinearLayout leftTimeLayout,couponLayout,headerView,attentionLayout,phoneLayout;
	private TextView leftTimeText,
	voucherLabel,
	attentionText,discountText,//优惠提醒
	orderPhoneText;
	private View dividerMiddle,dividerLast;
	
	private View myDivider;
	
	// 票单元
	private LinearLayout goodsStyleLayout;
	private TextView goodsSortText;
	/** 是否已查询过商品兑换券 */
	boolean couponQueryDone;
	/**
	 * 判断是否为商品订单
	 */
	private boolean isGoodsOrder;
	private VerifyCodeConfigResult verifyCodeConfig;
	/**
	 * Boxed and null until readIntentExtras runs, so every read checks for null before unboxing.
	 */
	private Boolean isFromBuyGoods;
	private Boolean showSaveOrder;
	/**
	 * Voucher count passed in by the caller and shown next to the goods coupon row.
	 */
	private String voucherSizeGoods;

	/**是否使用优惠券，包括抵用券和兑换券*/
	private boolean couponApplied = false;
	/** 账户支付方式的优惠说明 */
	private String couponDetail = "";

	private LoadingDialog loadingDialog;
	private PayOrderTask submitTask;
	private CouponUsableTask pendingTask;

	/**
	 * Registered in onResume and unregistered in onDestroy. On "bc_refresh_minedata" it stops the
	 * countdown and closes this screen.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bc_refresh_minedata")) {
				if (countdownView != null) {
					countdownView.stop();
				}
				PayOrderActivity_just_for_goods.this.finish();
			}
		}
	};

	/**
	 * 不可用支付方式数目
	 */
	private int unavailableCount = 0;
	/**
	 * 抵用券可用标志
	 */
	boolean hasCouponPayType = false;
	/**
	 * 抵用券弹出对话框编码
	 */
	private static final int requestCodeDiyongquan = 12;
	
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Sent to the pay screens as "is_use_diyongquan". When it is true, refreshAdapterDelayed calls
	 * enableCouponFilter instead of a plain notify.
	 */
	private boolean isUseVoucher = false;
	
	/**
	 * 延迟处理控制
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 199:
				queryPayCoupon("goods",showSaveOrder);
				break;
			default:
				break;
			}
		}
	};
	private int selectedIndex = 1;
	
	/**
	 * 支付方式分组
	 */
	private List<PayType> groupPayTypes(List<PayType> typeList) {

		// Splits the flat list into top-level entries (pPayTypeCode empty or "0") and children
		// (pPayTypeCode names a parent's payTypeCode). It keeps entries with couponUseable "1"
		// except code "1601". An entry with "0" is kept only when it is code "1700", the order is
		// not a goods order and a user id is present, and every "0" entry is counted in
		// unavailableCount. For example, A (code "1300", parent "0", couponUseable "1") and B
		// (code "1301", parent "1300", couponUseable "1") give the list [A] with A.subTypes [B].
		List<PayType> childList = new ArrayList<PayType>();
		List<PayType> groupList = new ArrayList<PayType>();
		int size = typeList.size();
		for (int i = 0; i < size; i++) {
			PayType payType = typeList.get(i);
			// couponDetail is built by initCouponItems, so this relies on loadOrder building the
			// header before it loads the pay types.
			if ("1700".equals(payType.payTypeCode) && !isGoodsOrder) {
				payType.discountInfo = couponDetail;
			}
			// 若抵用劵可用则商品选项可抵用券
			if(payType!= null&& "1601".equals(payType.payTypeCode) && "1".equals(payType.couponUseable)){
				hasCouponPayType = true;
				goodsCouponItem.setLayoutEnabled(true);
				updateCouponItems();
			}
			if (payType == null || TextUtils.isEmpty(payType.pPayTypeCode)
					|| "0".equals(payType.pPayTypeCode)) {
				// payType is dereferenced here, so the list must not hold null entries even though
				// the outer test allows for one.
				if ("1".equals(payType.couponUseable) && !"1601".equals(payType.payTypeCode)) {
					groupList.add(payType);
				} else if ("0".equals(payType.couponUseable)) {
					if ("1700".equals(payType.payTypeCode) && !isGoodsOrder && !TextUtils.isEmpty(RepositoryManager
									.getInstance()
									.getUserRepository(activity)
									.getLoginUserInfo().userId) && !"1601".equals(payType.payTypeCode)) {
						groupList.add(payType);
					}
					unavailableCount++;
					// 处理现金券不支持使用
				} else if ("2".equals(payType.payTypeCode)
						&& "2100".equals(payType.payTypeCode)) {
					updateCouponItems();
					unavailableCount++;
				}
			} else if (payType != null
					&& !TextUtils.isEmpty(payType.pPayTypeCode)
					&& !"0".equals(payType.pPayTypeCode)) {
				if ("1".equals(payType.couponUseable) && !"1601".equals(payType.payTypeCode)) {
					childList.add(payType);
				} else if ("0".equals(payType.couponUseable)) {
					if ("1700".equals(payType.payTypeCode)
							&& !isGoodsOrder
							&& !TextUtils
									.isEmpty(RepositoryManager
											.getInstance().getUserRepository(activity)
											.getLoginUserInfo().userId) && !"1601".equals(payType.payTypeCode)) {
						childList.add(payType);
					}
					unavailableCount++;
				} else if ("2".equals(payType.payTypeCode)
						&& "2100".equals(payType.payTypeCode)) {
					deductionItem.setLayoutEnabled(true);
					updateCouponItems();
					unavailableCount++;
				}
			}

		}

		// 写入子项目
		int groupSize = groupList.size();
		// Attaches each child to the group whose payTypeCode equals the child's pPayTypeCode; a
		// child with no matching group is dropped. subTypes is appended to, so running this again
		// on the same objects would add the children twice; refreshPayTypes calls it only while
		// availablePayTypes is null.
		for (int groupIndex = 0; groupIndex < groupSize; groupIndex++) {
			PayType activePayType = groupList.get(groupIndex);
			for (int childIndex = 0, childSize = childList.size(); childIndex < childSize; childIndex++) {
				PayType childeType = childList.get(childIndex);
				if (!TextUtils.isEmpty(childeType.pPayTypeCode)
						&& !"0".equals(childeType.pPayTypeCode) && !"1601".equals(childeType.payTypeCode)) {
					if (childeType.pPayTypeCode.equals(activePayType.payTypeCode)) {
						List<PayType> activeList = activePayType.subTypes;
						if (activeList != null) {
							activeList.add(childeType);
						} else {
							List<PayType> addList = new ArrayList<PayType>();
							addList.add(childeType);
							activeList = addList;
						}
						activePayType.subTypes = activeList;
					}
				}
			}

		}
		return groupList;
	}
	
	
	/**
	 * Index 1 is the film row and its line, 2 is the deduction row (it has no line), and 3 is the
	 * goods row and its line; any other index does nothing.
	 */
	private void setCouponItemVisible(int index, boolean isVisible){
		switch(index){
		case 1:
			if(isVisible){
				filmCouponItem.setVisibility(View.VISIBLE);
				filmCouponLine.setVisibility(View.VISIBLE);
			}else{
				filmCouponItem.setVisibility(View.GONE);
				filmCouponLine.setVisibility(View.GONE);
			}
			break;
		case 2:
			if(isVisible)
				deductionItem.setVisibility(View.VISIBLE);
			else
				deductionItem.setVisibility(View.GONE);
			break;
		case 3:
			if(isVisible){
				goodsCouponItem.setVisibility(View.VISIBLE);
				goodsCouponLine.setVisibility(View.VISIBLE);
			}
			else{
				goodsCouponItem.setVisibility(View.GONE);
				goodsCouponLine.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Handles the voucher picker result. The voucher's lastAmount becomes the amount still to pay,
	 * and the row shows the difference from the original goods price. For example, goodsOrderPrice
	 * "30" and lastAmount "10.00" give goodsTotalPrice "10" and a row text built from 30 - 10 =
	 * 20. The delete button is shown before the extra is checked.
	 */
	private void applySelectedCoupon(Intent resultIntent, int requestCOde){
		
		setCouponSelected(true);
		selectedCoupon = (ValidateCoupon)resultIntent.getSerializableExtra("fav_goods");
		
		if(selectedCoupon!= null && !TextUtils.isEmpty(selectedCoupon.lastAmount)){
			couponApplied = true;
			selectedCoupon.lastAmount = StringUtils
					.stripTrailingZeros(selectedCoupon.lastAmount);
			order.goodsTotalPrice = selectedCoupon.lastAmount;
			BigDecimal price = new BigDecimal(order.goodsTotalPrice);
			// payPrice takes the float's text form, so "10" becomes "10.0" here.
			payPrice = "" + price.floatValue();

			shouldPayText.setText(StringUtils.stripTrailingZeros(payPrice)
					+ getResources().getString(R.string.yuan));

			// A zero or negative remaining amount grays the pay types after 500 ms, because
			// nothing is left to pay by any method.
			if (price.floatValue() <= 0) {
				// gray
				collapseAdapterDelayed();
			} else {
				// clear gray
				expandAdapterDelayed();
			}
			
			// 设置抵用劵detail
			try {
				// goodsOrderPrice must be numeric. If parsing fails, the generic catch leaves the
				// price fields and should-pay text already updated, but the row is not changed.
				BigDecimal originalOrderPrice = new BigDecimal(order.goodsOrderPrice);
				couponAmount = new BigDecimal(selectedCoupon.lastAmount);
				BigDecimal result = originalOrderPrice.subtract(couponAmount);
				float resultFloat = result.floatValue();
				// A positive difference shows the voucher as selected and disables the row so it
				// cannot be opened again; otherwise the row is cleared and re-enabled.
				if (resultFloat > 0) {
					String detail = "" + StringUtils.stripTrailingZeros(String.valueOf(resultFloat)) + "";
					couponDisplayText = detail;
					setCouponItemState(goodsCouponItem, true, detail);
					updateCouponState(2, false);
				} else {
					couponDisplayText = "";
					setCouponItemState(goodsCouponItem, false, "");
					updateCouponState(2, true);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * Computes the amount for a chosen pay type when no voucher is applied. It first copies the
	 * goods activity price and discount into the general fields that payWithAccount forwards. The
	 * result is the smaller of goodsActivityPrice and activePrice, or activePrice alone when
	 * either is blank, and it is clamped at zero. For example, an order of "30" with
	 * goodsActivityPrice "25" pays 25, and "40" stays at 30. activePrice must be numeric, or the
	 * BigDecimal constructor throws.
	 */
	private void updatePayPrice(PayType payType, String activePrice) {
		payType.activityPrice = payType.goodsActivityPrice;
		payType.discountValue = payType.goodsDiscountValue;
		order.price = order.goodsTotalPrice;
		BigDecimal payActivityPriceBd = null;
		if (!StringUtils.isBlank(payType.goodsActivityPrice)
				&& !StringUtils.isBlank(activePrice)) {
			double total = Double.parseDouble(activePrice);
			double activity = Double
					.parseDouble(payType.goodsActivityPrice);
			if (activity <= total) {
				payActivityPriceBd = new BigDecimal(activity);
			} else {
				payActivityPriceBd = new BigDecimal(total);
			}
		} else {
			payActivityPriceBd = new BigDecimal(activePrice);
		}
		String payPrice1 = null;
		if (payActivityPriceBd != null
				&& payActivityPriceBd.floatValue() <= 0) {
			payActivityPriceBd = new BigDecimal("0.00");
		}
		if (payActivityPriceBd != null) {
			payPrice1 = AppUtils.formatAmount(payActivityPriceBd
					.doubleValue());
			// formatAmount can return text such as ".50", so a leading "0" is added to keep the
			// amount parseable and readable.
			if (payPrice1.startsWith(".")) {
				payPrice1 = "0" + payPrice1;
			}

			payPrice = payPrice1;
		}
		
		
		shouldPayText.setText(payPrice1
				+ getResources().getString(R.string.yuan));
		updateAdapterExpansion(payPrice1);
	}

	/**
	 * Asks the server for the voucher already attached to this order. On "00" it rebuilds both
	 * goods prices from unit price times count, e.g. 2 × 15.5 gives 31.0 formatted. It then
	 * updates the coupon row and the gray state to match the returned voucher. goodscount and
	 * goodsUnitPrice must be numeric; fetchPayTypes checks only that they are non-empty before
	 * scheduling this.
	 */
	private void queryPayCoupon(final String couponType,Boolean showBySaveOrder){
		PayCouponTask couponTask = new PayCouponTask(activity,new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((PayCouponResult) result);
			}

			public void deliverResult(PayCouponResult result) {
				String errorText = getString(R.string.str_operation_failed);
				if (result != null) {
					if ("00".equals(result.result)) {
						payTypeAdapter.setHideGoodsDiscount(couponApplied);
						payTypeAdapter.notifyDataSetChanged();
						// 根据单价和个数来计算商品原价
						String strCount = order.goodscount;
						String strPrice = order.goodsUnitPrice;
						Double count = Double.parseDouble(strCount);
						Double price = Double.parseDouble(strPrice);
						order.goodsOrderPrice = AppUtils.formatAmount(count*price);
						order.goodsTotalPrice = AppUtils.formatAmount(price*count);
						goodsOrderPrice = order.goodsTotalPrice;

						if ("goods".equals(couponType)) {
							Logger2.verbose("",
									"dbg:qryPayCoupon---onPostExecute--goods");
							couponQueryDone = true;
							if (result.coupon != null
									&& result.coupon.orderNo != null) {
								Coupon coupon = result.coupon;
								// 设置金额
								if (coupon.amount != null
										&& Integer.parseInt(coupon.amount) > 0) {
									updateCouponState(2, false);
									couponApplied = true;
									payTypeAdapter.setHideGoodsDiscount(couponApplied);
									payTypeAdapter.notifyDataSetChanged();
								} else {
									updateCouponState(2, true);
								}
								// Status "1" shows the delete button; status "2" hides it and
								// disables the row.
								if ("1".equals(coupon.status)) {
									setCouponSelected(true);
								} else if ("2".equals(coupon.status)) {
									setCouponSelected(false);
									goodsCouponItem.setLayoutEnabled(false);
								}
								// A voucher whose payType is "6" covers the whole order, so the
								// goods total becomes zero.
								if ("6".equals(coupon.payType)) {
									order.goodsTotalPrice = "0";
								}
								// With a coupon applied, the row shows the full recomputed order
								// price and should-pay is fixed at 0.
								if (couponApplied) {
									String strOrderPrice = ""
											+ StringUtils
											.stripTrailingZeros(String
													.valueOf(order.goodsOrderPrice))
											+ "";
									couponDisplayText = strOrderPrice;
									setCouponItemState(goodsCouponItem, true,
											strOrderPrice);
									shouldPayText.setText("0"
											+ getResources().getString(
													R.string.yuan));
								} else {
									setCouponItemState(goodsCouponItem, false,
											"");
								}

							}

						}

						// The gray state is set from the final goods total, so a zero total grays
						// the pay types.
						if (!TextUtils.isEmpty(order.goodsTotalPrice)) {
							double idouble = Double
									.parseDouble(order.goodsTotalPrice);
							updateAdapterExpansion("" + idouble);
						}

					} else {
						errorText = result.reason;
					}
				}
			}

		});
		couponTask.execute(new String[]{order.orderNo,couponType});
	}

	/**
	 * Only index 2 acts on a row, turning the goods row's enabled state on or off; any other index
	 * only refreshes. Every call also starts a voucher count query for goods orders and re-syncs
	 * the coupon rows, so initHeaderView's three calls start up to three queries.
	 */
	private void updateCouponState(int couponIndex, boolean isCouponSelected) {
		switch (couponIndex) {
		case 2:
			goodsCouponItem.setLayoutEnabled(isCouponSelected);
			break;
		default:
			break;
		}
		queryVoucherIfGoods();
		updateCouponItems();
	}

	/**
	 * 用账户支付
	 * 
	 * @param payType
	 */
	private void payWithAccount(PayType payType) {
		ClickStatistics.onEvent("", "", null);
		Intent intent = new Intent(activity, PayWayByAccountAct.class);
		Bundle bundle = new Bundle();
		bundle.putInt("pay_way", 1);
		bundle.putSerializable("order", order);
		if (isFromBuyGoods != null && isFromBuyGoods) {
			bundle.putString("pay_busi_type", "goods");
		}
		// 支付折扣配置
		bundle.putString("pay_discount_value", payType.discountValue);

		// 活动价格
		bundle.putString("pay_active_value", payType.activityPrice);

		// 获取本app中算出的价格  
		bundle.putString("pay_price", payPrice);

		bundle.putSerializable("pay_paytype", payType);
		bundle.putBoolean("is_use_diyongquan", isUseVoucher);

		intent.putExtras(bundle);
		startActivityForResult(intent, 14);
	}

	/**
	 * 查询购物卷数目
	 * 
	 */
	private void queryVoucherCount(final String couponType) {

		// Fetches the user's goods vouchers and writes their count next to the goods coupon row.
		// It reads orderResult.order.orderNo, so readIntentExtras must have run. An empty or
		// failed reply leaves the count unchanged.
		final QueryVouchersTask task = new QueryVouchersTask(this, 2, 1,
				new TaskCallback() {

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((VoucherResult) result);
					}

					public void deliverResult(VoucherResult result) {
						if (!PayOrderActivity_just_for_goods.this.isFinishing()) {
							if (!PayOrderActivity_just_for_goods.this
									.isFinishing()) {
								// The dialog is dismissed if one is showing, because this reply
								// can arrive while the loading dialog from another request is
								// still up.
								dismissDialog();
							}
							if (result != null
									&& "00".equals(result.result)
									&& result.listVoucher != null
									&& !result.listVoucher.isEmpty()
									&& "goods".equals(couponType)) {
								goodsCouponItem
										.setUserInfoCount("("
												+ result.listVoucher
														.size()
												+ "");
							}

						}
					}
				});

		task.setBusiType(couponType);
		task.execute(new String[]{orderResult.order.orderNo});
	}

	/**
	 * 刷新付款方式列表
	 * 
	 * @param payTypes
	 */
	private void refreshPayTypes(List<PayType> payTypes) {
		if (availablePayTypes == null) {
			availablePayTypes = groupPayTypes(payTypes);
		}
		PayType nonActivePayType = null;
		int size = payTypes.size();
		for (int i = 0; i < size; i++) {
			PayType payType = payTypes.get(i);
			if (payType!= null&& "1601".equals(payType.payTypeCode) && "1".equals(payType.couponUseable)) {
				hasCouponPayType = true;
				goodsCouponItem.setLayoutEnabled(true);
				updateCouponItems();
			}
			if (payType == null || TextUtils.isEmpty(payType.pPayTypeCode)
					|| "0".equals(payType.pPayTypeCode)) {
				if ("0".equals(payType.couponUseable)) {
					if ("1700".equals(payType.payTypeCode) && !isGoodsOrder) {
						if (!TextUtils.isEmpty(RepositoryManager
								.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
							// contains avoids adding the same entry twice when the same list is
							// refreshed again after a reload.
							if (!availablePayTypes.contains(payType)) {
								if(!"1601".equals(payType.payTypeCode)){
									availablePayTypes.add(payType);
								}
							}

						}
						nonActivePayType = payType;
					}
					unavailableCount++;
					// 处理现金券不支持使用
				} else if ("2".equals(payType.payTypeCode)
						&& "2100".equals(payType.payTypeCode)) {
					deductionItem.setLayoutEnabled(true);
					updateCouponItems();
					unavailableCount++;

				}
			} else if (payType != null
					&& !TextUtils.isEmpty(payType.pPayTypeCode)
					&& !"0".equals(payType.pPayTypeCode)) {
				if ("0".equals(payType.couponUseable)) {
					if ("1700".equals(payType.payTypeCode) && !isGoodsOrder) {
						if (!TextUtils
								.isEmpty(RepositoryManager
										.getInstance().getUserRepository(activity)
										.getLoginUserInfo().userId)) {
							if (!availablePayTypes.contains(payType)) {
								if(!"1601".equals(payType.payTypeCode)){
									availablePayTypes.add(payType);
								}
							}
						}
						nonActivePayType = payType;
					}
					unavailableCount++;
					// 处理现金券不支持使用
				} else if ("2".equals(payType.payTypeCode)
						&& "2100".equals(payType.payTypeCode)) {
					deductionItem.setLayoutEnabled(true);
					updateCouponItems();
					unavailableCount++;

				}
			}

		}

		if (unavailableCount == 0) {
			if (nonActivePayType != null) {
				if (availablePayTypes.contains(nonActivePayType)) {
					availablePayTypes.remove(nonActivePayType);
				}
			}
			updateCouponItems();
		}

		// The label above the pay types appears only when at least one type is listed.
		if (availablePayTypes != null && availablePayTypes.size() > 0) {
			voucherLabel.setVisibility(View.VISIBLE);
		} else {
			voucherLabel.setVisibility(View.GONE);
		}

		// One adapter is reused across reloads and fed the current list; setAdapter is called each
		// time so the list binds to it.
		if (payTypeAdapter == null) {
			payTypeAdapter = new PayTypeAdapter(
					activity, payTypeList, availablePayTypes);
		} else {
			payTypeAdapter.setTypes(availablePayTypes);

		}
		payTypeAdapter.setListener(this);
		payTypeList.setAdapter(payTypeAdapter);
		payTypeList.setVisibility(View.VISIBLE);

		// 金额不足
		if (new BigDecimal(order.goodsTotalPrice).floatValue() <= 0) {
			collapseAdapterDelayed();
		}
		// Runs last, so its visibility wins over updateCouponItems: the goods row is shown
		// whenever any raw entry has code "1601", whether or not it is usable and whatever the
		// order kind.
		updateCouponLineVisibility(payTypes);
	}

	private void updateCouponLineVisibility(List<PayType> payTypes){
		boolean hasCoupon = false;
		for(int i =0;i<payTypes.size();i++){
			if("1601".equals(payTypes.get(i).payTypeCode)){
				hasCoupon = true;
			}
		}
		
		if(hasCoupon){
			goodsCouponItem.setVisibility(View.VISIBLE);
			goodsCouponLine.setVisibility(View.VISIBLE);
		}else{
			goodsCouponItem.setVisibility(View.GONE);
			goodsCouponLine.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The first load reads the intent and starts the countdown. A reload, called after a voucher
	 * is removed, rebuilds the header, pay types and summary from the current order. The intent
	 * must be read before the header is built, because the header reads the order; the header must
	 * be built before the pay types, because grouping writes to the coupon row and uses
	 * couponDetail.
	 */
	private void loadOrder(boolean isFirstLoad) {
		verifyCodeConfig = AppPreferences.getInstance(activity)
				.getVerifyCodeConfig();
		if (isFirstLoad) {
			readIntentExtras();
		}
		initHeaderView();
		loadPayTypes();

		if (isFirstLoad) {
			startCountdown();
		}

		showOrderSummary(isFirstLoad);
	}

	/**
	 * 网银支付(WAP充值)
	 * 
	 * @param payType
	 */
	private void payByWapBank(PayType payType) {
		Intent intent = new Intent(this, PayByWapBank.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putSerializable("pay_type", payType);
		bundle.putString("pay_price", payPrice);

		if (isFromBuyGoods != null && isFromBuyGoods) {
			bundle.putString("pay_busi_type", "goods");
		}
		// 支付折扣配置
		bundle.putString("pay_discount_value", payType.discountValue);
		bundle.putBoolean("is_use_diyongquan", isUseVoucher);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Removes the applied voucher through CancelOrderTask, passing the coupon type as the cancel
	 * reason. On "00" it restores the goods total from goodsOrderPrice, removes the old header and
	 * reloads, which adds a fresh header. It then re-dispatches the current pay-type selection so
	 * the should-pay amount is worked out again without the voucher. A failure shows the server
	 * reason, or a generic message when there is no reply.
	 */
	private void removeCoupon(final String couponType) {
		CancelOrderTask task = new CancelOrderTask(activity,
				new TaskCallback() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((BaseResult) result);
					}

					public void deliverResult(BaseResult result) {
						boolean isSuccess = false;
						String errorText = getString(R.string.str_operation_failed);
						if (result != null) {
							if (result.result.equals("00")) {
								isSuccess = true;
								isUseVoucher = false;
								if ("goods".equals(couponType)) {
									couponApplied = false;
									setCouponItemState(goodsCouponItem, false,
											"");
									order.goodsTotalPrice = order.goodsOrderPrice;
								}
								payTypeList.removeHeaderView(headerView);
								PayOrderActivity_just_for_goods.this.loadOrder(false);
								payTypeAdapter.dispatchSelection();

							}
							errorText = result.reason;
						}
						if (!isSuccess) {
							Toast.makeText(activity, errorText,
									Toast.LENGTH_SHORT).show();
						}
					}

				}, order);

		task.setCancelReason(couponType);
		task.execute(new String[0]);
	}

	/**
	 * The title joins the goods name and count with no separator, so "Popcorn" and "2" show as
	 * "Popcorn2". The should-pay amount is the goods total with trailing zeros removed.
	 */
	private void showOrderSummary(boolean isFirstLoad) {
		filmNameText.setText(order.goodsname
				+ (!TextUtils.isEmpty(order.goodscount) ? "" + order.goodscount : ""));

		String strOrderPrice = StringUtils.stripTrailingZeros(new BigDecimal(
				order.goodsTotalPrice).toString());
		shouldPayText.setText(strOrderPrice
				+ getResources().getString(R.string.yuan));

		// The attention block and its dividers are only ever made visible here, so an order
		// without discountInfo keeps the layout's default visibility.
		if (!TextUtils.isEmpty(order.discountInfo)) {
			attentionLayout.setVisibility(View.VISIBLE);
			dividerMiddle.setVisibility(View.VISIBLE);
			dividerLast.setVisibility(View.VISIBLE);
			attentionText.setText(order.discountInfo);
		}
	}

	private void payByPlugin(PayType payType) {
		Intent intent = new Intent(this, PayWayByPlugin.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putSerializable("pay_type", payType);
		bundle.putSerializable("pay_price", payPrice);
		if (isFromBuyGoods != null && isFromBuyGoods) {
			bundle.putString("pay_busi_type", "goods");
		}
		// Always tells the plugin screen that this is a buy-goods flow, whatever isFromBuyGoods
		// holds.
		bundle.putBoolean("select_seat_is_from_buy_goods", new Boolean(true));
		// 支付折扣配置
		bundle.putString("pay_discount_value", payType.discountValue);
		bundle.putBoolean("is_use_diyongquan", isUseVoucher);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Non-cancelable notice shown when the countdown ends. Its only handled button, id 1, calls
	 * cancelOrder(true), which just closes the screen. The dialog is skipped if the activity is
	 * already finishing.
	 */
	private void showRemindDialog(String message) {
		if (!isFinishing()) {
			MessageDialog.MenuClickListener minePopMenuListen = new MessageDialog.MenuClickListener() {
				@Override
				public void onMenuClick(MessageDialog dialog, int id) {
					switch (id) {

					case 1:
						cancelOrder(true);
						break;
					default:
						break;
					}
				}
			};
			MessageDialog mRemindDialog = new MessageDialog(this);
			mRemindDialog.show();
			mRemindDialog.setTitle(R.string.warm_prompt);
			mRemindDialog.setContent(message);
			mRemindDialog.setCancelText("");
			mRemindDialog.setOkText("");
			mRemindDialog.setButtonVisibility(View.GONE, View.VISIBLE);
			mRemindDialog.setCancelable(false);
			mRemindDialog.setListener(minePopMenuListen);
		}
	}

	private void setCouponSelected(boolean isSelected) {
		if (isSelected) {
			goodsCouponItem.deleteButton.setVisibility(View.VISIBLE);
		} else {
			goodsCouponItem.deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A single dialog is reused; it is dismissed and shown again so that the new message appears
	 * on a freshly shown dialog.
	 */
	private void showLoadingDialog(String message) {
		initLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(message);

	}

	/**
	 * 
	 * @param keepOrderOnly
	 *            true:仅关闭界面;false:通知服务器取消保留订单
	 */
	private void cancelOrder(boolean keepOrderOnly) {
		// The countdown is stopped first on both paths, so its finish callback cannot fire after
		// the user has left.
		if (countdownView != null) {
			countdownView.stop();
		}

		if (!keepOrderOnly) {
			UnKeepOrderTask task = new UnKeepOrderTask(activity, order);
			task.setListener(new TaskCallback() {

				@Override
				public void onPreExecute() {
					if (!isFinishing())
						showLoadingDialog(activity
								.getString(R.string.sending_msg));
				}

				@Override
				public void onPostExecute(Object result) {
					deliverResult((BaseResult) result);
				}

				public void deliverResult(BaseResult result) {
					String errorText = getString(R.string.str_operation_failed);
					if (result != null && "00".equals(result.result)) {
						// On success the keep-order list is refreshed and result 10099 is returned
						// to the caller before the screen closes.
						GoodsOrderFragment.headerShown = false;
						// 刷新未点击待支付
						EMineActivity2.fetchKeepOrders(activity, "all",
								null);

						activity.setResult(10099);
						finish();

					} else {
						Toast.makeText(activity, errorText, 1000)
								.show();
					}
				}
			});
			task.execute(new String[]{order.orderNo, "goods"});

		} else {
			finish();
		}

	}

	/**
	 * Looks up the views that live in the activity layout; the views inside the header are bound
	 * later by initHeaderView. It must run after setContentView.
	 */
	private void bindViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.bg);
		payTypeList = (ExpandableListView) this
				.findViewById(R.id.expandable_list);

		leftTimeLayout = (LinearLayout) findViewById(R.id.orderLeftTimeLayout);

		shouldPayText = (TextView) findViewById(R.id.tv_order_should_pay);
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);
		leftTimeText = (TextView) findViewById(R.id.tv_left_time);
		attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
		attentionText = (TextView) findViewById(R.id.tv_attention);
		dividerMiddle = findViewById(R.id.divider_middle);
		dividerLast = findViewById(R.id.divider_last);
		remindText = (TextView) findViewById(R.id.remind_text);

	}

	private void bindListeners() {

		payLayout.setOnClickListener(this);

	}

	/**
	 * Requires "select_seat_order_result" with a non-null order; the log line and the later reads
	 * dereference it. It marks the order as a goods order when the buy-goods flag is set or the
	 * order has a goods name.
	 */
	private void readIntentExtras() {
		isFromBuyGoods = getIntent().getBooleanExtra(
				"select_seat_is_from_buy_goods", false);
		if (isFromBuyGoods) {
			isGoodsOrder = true;
		}
		orderResult = (OrderResult) getIntent().getSerializableExtra(
				"select_seat_order_result");

		if (orderResult != null && orderResult.order != null
				&& TextUtils.isEmpty(orderResult.order.inceptPhone)) {
			LoginUserInfo user = RepositoryManager.getInstance()
					.getUserRepository(this).getLoginUserInfo();
			if (user != null)
				orderResult.order.inceptPhone = user.userPhone;
		}

		if (orderResult != null && orderResult.order != null
				&& !TextUtils.isEmpty(orderResult.order.goodsname)) {
			isGoodsOrder = true;
		}

		voucherSizeGoods = getIntent().getStringExtra("voucher_size_goods");

		if (!TextUtils.isEmpty(voucherSizeGoods) && "0".equals(voucherSizeGoods)) {
		}

		Logger2.info("",
				"------left time----:" + orderResult.order.leftTime);
		// The four price fields are filled from one another so that any one present spreads to the
		// rest. For example, only goodsTotalPrice "30" fills goodsOrderPrice, price and orderPrice
		// with "30".
		order = orderResult.order;
		// 设置所有项目
		if (TextUtils.isEmpty(order.goodsOrderPrice)
				&& !TextUtils.isEmpty(order.goodsTotalPrice)) {
			order.goodsOrderPrice = order.goodsTotalPrice;
		}
		if (TextUtils.isEmpty(order.goodsTotalPrice)
				&& !TextUtils.isEmpty(order.goodsOrderPrice)) {
			order.goodsTotalPrice = order.goodsOrderPrice;
		}
		if (TextUtils.isEmpty(order.price)
				&& !TextUtils.isEmpty(order.goodsTotalPrice)) {
			order.price = order.goodsTotalPrice;
		}
		if (TextUtils.isEmpty(order.orderPrice)
				&& !TextUtils.isEmpty(order.goodsOrderPrice)) {
			order.orderPrice = order.goodsOrderPrice;
		}
		if (TextUtils.isEmpty(order.goodsTotalPrice)
				&& !TextUtils.isEmpty(order.price)) {
			order.goodsTotalPrice = order.price;
		}
		if (TextUtils.isEmpty(order.goodsOrderPrice)
				&& !TextUtils.isEmpty(order.orderPrice)) {
			order.goodsOrderPrice = order.orderPrice;
		}
		// orderPrice is always replaced by the stripped price, and the pay button later copies it
		// into originalOrderPrice.
		order.price = StringUtils.stripTrailingZeros(order.price);
		order.orderPrice = order.price;

		goodsOrderPrice = order.goodsOrderPrice;
		
		if (StringUtils.isBlank(goodsOrderPrice)) {
			goodsOrderPrice = "0";
		}
		//实际支付金额
		if (!TextUtils.isEmpty(order.deliveryPrice)) {
			netPrice = StringUtils.stripTrailingZeros(new BigDecimal(
					goodsOrderPrice).subtract((new BigDecimal(
					order.deliveryPrice))).toString());
		} else {
			netPrice = goodsOrderPrice;
		}

		if (netPrice == null) {
			netPrice = "0";
		}

		showSaveOrder = getIntent().getBooleanExtra(
				"select_seat_show_save_order", false);

		payTypes = orderResult.payTypes;

		// These final defaults make both goods price fields non-empty, so later new
		// BigDecimal(goodsTotalPrice) calls never receive an empty string; "0" is used when both
		// were missing.
		if (TextUtils.isEmpty(order.goodsOrderPrice)) {
			if (!TextUtils.isEmpty(order.goodsTotalPrice)) {
				order.goodsOrderPrice = order.goodsTotalPrice;
			} else {
				order.goodsOrderPrice = "0";
			}
		}
		if (TextUtils.isEmpty(order.goodsTotalPrice)) {
			order.goodsTotalPrice = "0";
		}
	}

	/**
	 * 处理用户的抵用券/兑换券
	 */
	private void initHeaderView() {
		
		// Builds a new header on every call and adds it to the list; removeCoupon removes the
		// previous one before reloading, so only one header is attached.
		couponAmount = new BigDecimal(0);

		headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pay_order_act_header2, payTypeList, false);

		// 添加订单相关信息
		payTypeList.addHeaderView(headerView);
		exchangeEndDateLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_goods_exchange_end_date);
		goodsDescLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_goods_desc);
		goodsStyleLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_goods_style);
		voucherLabel = (TextView) headerView.findViewById(R.id.textView5);

		goodsDescText = (TextView) headerView.findViewById(R.id.tv_goods_desc);
		goodsSortText = (TextView) headerView.findViewById(R.id.tv_goods_sort);
		exchangeEndDateText = (TextView) headerView
				.findViewById(R.id.tv_goods_exchange_end_date);
		filmNameText = (TextView) headerView.findViewById(R.id.tv_filmName);
		previewText = (TextView) headerView.findViewById(R.id.tv_preview);
		discountText = (TextView) headerView.findViewById(R.id.youhui_tv);
		myDivider = headerView.findViewById(R.id.my_divider);
		phoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_phone);
		phoneLayout.setVisibility(View.VISIBLE);
		orderPhoneText = (TextView) headerView.findViewById(R.id.tv_order_phone);
		if (orderResult != null && orderResult.order != null) {
			orderPhoneText.setText(orderResult.order.inceptPhone);
		} else {
			orderPhoneText.setText("");
		}

		if (isFromBuyGoods != null && isFromBuyGoods) {
			previewText.setVisibility(View.GONE);
		} else {
			previewText.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isBlank(order.goodsDesc)) {
			goodsDescText.setText(order.goodsDesc);
			goodsDescLayout.setVisibility(View.VISIBLE);
		}

		// Show and ticket names are joined with ";" and the style line appears if either is
		// present.
		if (!StringUtils.isBlank(order.showName)
				|| !StringUtils.isBlank(order.ticketName)) {
			goodsSortText.setText(StringUtils.joinNonEmpty(order.showName,
					order.ticketName, ";"));
			goodsStyleLayout.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isBlank(order.goodsExchangeEndDate)) {
			exchangeEndDateText.setText(order.goodsExchangeEndDate);
		}

		orderPriceText = (TextView) headerView
				.findViewById(R.id.tv_order_price);
		// goodsTotalPrice must be numeric, which readIntentExtras ensures with its "0" default.
		String strOrderPrice = StringUtils.stripTrailingZeros(new BigDecimal(
				order.goodsTotalPrice).toString());
		orderPriceText.setText(strOrderPrice
				+ getResources().getString(R.string.yuan));

		previewText.setOnClickListener(this);
		//优惠券（兑换券和抵用券）
		couponLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_cils);
		filmCouponItem = (CouponItemLayout) headerView
				.findViewById(R.id.cil_duihuanquan_film);
		goodsCouponItem = (CouponItemLayout) headerView
				.findViewById(R.id.cil_duihuanquan_goods);
		deductionItem = (CouponItemLayout) headerView
				.findViewById(R.id.cil_diyongquan);
		
		filmCouponLine = (ImageView)  headerView
				.findViewById(R.id.cil_duihuanquan_film_line);
		goodsCouponLine = (ImageView) headerView
				.findViewById(R.id.cil_duihuanquan_goods_line);
		
		// Hidden until the pay types show that a coupon type exists, through updateCouponItems or
		// updateCouponLineVisibility.
		goodsCouponItem.setVisibility(View.GONE);

		if(isGoodsOrder){
		}
		// A user with an empty id gets no voucher count on the goods row. getLoginUserInfo() is
		// dereferenced, so it must return an object.
		if (TextUtils.isEmpty(RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId)) {

			goodsCouponItem.hideUserInfoCount();
		}
		goodsCouponItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the app-wide secureMode flag so further taps are ignored while it stays
				// set, and posts message 1000 to resetHandler after 500 ms.
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500L);
					// The picker opens only when no voucher is selected (delete button hidden) and
					// the row is enabled.
					if (goodsCouponItem.deleteButton.getVisibility() != View.VISIBLE
							&& goodsCouponItem.isLayoutEnabled()) {
						openVoucherPay();
					}
				}
			}
		});

		goodsCouponItem.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500L);
					removeCoupon("goods");
				}

			}
		});

		// Coupon texts are set before the state calls below, which show or hide the goods row
		// around them.
		initCouponItems();
		leftTimeLayout.setVisibility(View.VISIBLE);

		// The goods row starts disabled; in a buy-goods flow it is then shown alone and enabled.
		updateCouponState(2, false);
		// 购买商品时展示优惠券
		if (isFromBuyGoods != null  && isFromBuyGoods) {
			couponLayout.setVisibility(View.VISIBLE);
			setCouponItemVisible(1, false);
			setCouponItemVisible(2, false);
			setCouponItemVisible(3, true);
			updateCouponState(2, true);
		}

		discountText.setVisibility(View.GONE);
		// Index 1 has no case in updateCouponState, so this call only refreshes the rows and
		// starts another voucher count query.
		updateCouponState(1, false);
	}

	/**
	 * 初始化优惠切换界面
	 */
	private void initCouponItems() {
		// Appends to couponDetail rather than replacing it, so each call, on the first load and on
		// every reload, adds to the existing text.
		AccountInfo info = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
		
		if(!TextUtils.isEmpty(orderResult.order.coinPrice)){
			couponDetail = couponDetail + ""+orderResult.order.coinPrice + "";
		}
		if(info!= null){
			couponDetail = couponDetail + "  (" + info.useableNum+"";
		}

		goodsCouponItem.setText("");
		// The count comes from the intent extra until queryVoucherCount replaces it with the
		// server's number.
		if (!TextUtils.isEmpty(voucherSizeGoods)) {
			goodsCouponItem.setUserInfoCount("(" + voucherSizeGoods + "");
		} else {
			goodsCouponItem.setUserInfoCount("");
		}

		goodsCouponItem.hideUserPayCount();
		goodsCouponItem.setImageResource(R.drawable.icon_buygoods_duihuanjuan);

	}

	/**
	 * 获取付款方式
	 */
	private void loadPayTypes() {
		if (payTypes != null && !payTypes.isEmpty()) {
			refreshPayTypes(payTypes);
		} else {
			fetchPayTypes();
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		leftTimeText.setVisibility(View.VISIBLE);
		// A leftTime of zero or less is replaced by 720 so the timer always has a positive start.
		if (order.leftTime <= 0) {
			order.leftTime = 720;
		}
		countdownView = new CountdownTimer(activity, leftTimeText,
				order.leftTime, new CountdownTimer.OnFinishListener() {
					@Override
					public void onFinish() {
						// When time runs out it notifies listeners of cancelBroadcastAction, shows
						// the non-cancelable notice, cancels the keep-order prompt and hides the
						// timer.
						Intent cancel_intent = new Intent(cancelBroadcastAction);
						sendBroadcast(cancel_intent);
						showRemindDialog(getString(R.string.have_overtime));
						// 发送广播 取消保留订单与支付双重提示
						sendCancelKeepOrder();
						remindText.setText("逾期不能再支付");
						leftTimeText.setVisibility(View.GONE);
					}
				}, "goods");
		countdownView.start();
	}

	/**
	 * 获取支付方式
	 */
	private void fetchPayTypes() {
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
						// Only a "00" reply with at least one type replaces the list; otherwise
						// the list stays hidden.
						if (result != null
								&& "00".equals(result.result)
								&& result.payTypes != null
								&& result.payTypes.size() > 0) {
							payTypes = result.payTypes;
							refreshPayTypes(payTypes);
							// The coupon query is scheduled only when the caller asked for it, it
							// has not yet succeeded, and count and unit price exist to compute the
							// price.
							if (showSaveOrder != null && showSaveOrder
									&& !couponQueryDone
									&& order != null
									&& !TextUtils.isEmpty(order.goodsUnitPrice)
									&& !TextUtils.isEmpty(order.goodscount)) {
								delayHandler.sendEmptyMessageDelayed(199, 200L);
							}
						}
					}
				});

		// Arguments are positional: user id, cinema id, order number, sp code, cinema code, show
		// code, province code, then the business type "goods".
		task.execute(new String[]{RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId,
				order.cinemaId, order.orderNo,
				order.spCode, order.cinemaCode, order.showCode,
				RepositoryManager.getInstance().getUserRepository(activity)
				.getLoginUserInfo().provCode, "goods"});
	}

	/**
	 * A new watcher is created and registered on every onResume and unregistered in onPause.
	 */
	private void registerHomeWatcher() {
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {
			@Override
			public void onHomeKey() {
				Logger2.debug("HOME",
						"@@...dev... PayOrderActivity - > onHomePressed");
				ClickStatistics.onEvent("", "", null);
			}

			@Override
			public void onRecentApps() {

			}

		});
		homeKeyWatcher.register();
	}

	/**
	 * 提交支付
	 */
	private void submitPayment() {
		if (this.selectedPayType == null) {
			Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
		} else {
			PayType payType = this.selectedPayType;
			if ("1".equals(payType.payTag)) {
				// wap方式支付
				// 向统计平台发送支付方式
				if ("1200".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent("", "", null);
				} else if ("1400".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent("", "", null);
				} else if ("1301".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent("", "", null);
				} else if ("1302".equals(payType.payTypeCode)) {
					ClickStatistics.onEvent("", "", null);
				}

				payByWapBank(payType);

			} else if ("1700".equals(payType.payTypeCode)) {
				ClickStatistics.onEvent("", "", null);
				Intent intent = new Intent(this, PayWayByAccountAct.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pay_way", 2);
				bundle.putSerializable("order", order);
				if (isFromBuyGoods != null && isFromBuyGoods)
					bundle.putString("pay_busi_type", "goods");
				bundle.putString("pay_price", payPrice);
				bundle.putSerializable("pay_paytype", payType);

				intent.putExtras(bundle);
				startActivity(intent);
				// 账户支付
			} else if ("1100".equals(payType.payTypeCode)) {
				payWithAccount(payType);

				// 卡卷支付
			} else if ("1500".equals(payType.payTypeCode)) {
				ClickStatistics.onEvent("", "", null);
				Intent intent = new Intent(this, PayWayByAccountAct.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pay_way", 3);
				bundle.putSerializable("order", order);
				bundle.putString("pay_discount_value", payType.discountValue);
				bundle.putString("pay_price", payPrice);
				if (isFromBuyGoods != null && isFromBuyGoods)
					bundle.putString("pay_busi_type", "goods");
				bundle.putSerializable("pay_paytype", payType);
				bundle.putBoolean("is_use_diyongquan", isUseVoucher);
				intent.putExtras(bundle);
				startActivityForResult(intent, 15);

			} else if (!"1401".equals(payType.payTypeCode)
					&& !"1900".equals(payType.payTypeCode)
					&& !"1800".equals(payType.payTypeCode)
					&& !"3010".equals(payType.payTypeCode)) {
				AppUtils.showToastMessage(activity,
						"该版本暂不支持，请升级到最新版本");
			} else {
				// plugin方式支付
				payByPlugin(payType);
			}

			// Codes "1100" and "1500" are started for a result and reset the voucher in
			// onActivityResult; for every other route the delete button is hidden here.
			if ((!"1100".equals(payType.payTypeCode) && !"1500"
					.equals(payType.payTypeCode)) && couponApplied) {
				setCouponSelected(false);
			}
		}

	}

	/**
	 * Each of these three helpers posts its adapter update 500 ms later on the main thread and
	 * does nothing if the adapter has not been created yet.
	 */
	private void refreshAdapterDelayed() {
		Handler postHandler = new Handler();
		postHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (payTypeAdapter != null) {
					if(isUseVoucher){
						payTypeAdapter.enableCouponFilter();
						
					}else{
						payTypeAdapter.notifyDataSetChanged();
					}
				}
			}
		}, 500L);
	}

	private void collapseAdapterDelayed() {
		Handler postHandler = new Handler();
		postHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (payTypeAdapter != null) {
					payTypeAdapter.grayOut();
				}
			}
		}, 500L);
	}

	private void expandAdapterDelayed() {
		Handler postHandler = new Handler();
		postHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (payTypeAdapter != null) {
					payTypeAdapter.clearGray();
				}
			}
		}, 500L);
	}

	/**
	 * 根据优惠券状态更新界面显示
	 */
	private void updateCouponItems() {
		if (hasCouponPayType && isGoodsOrder) {
			setCouponItemVisible(3, true);
		} else {
			setCouponItemVisible(3, false);
		}

		if (goodsCouponItem.getVisibility() == View.VISIBLE) {
			if (couponApplied) {
				setCouponItemState(goodsCouponItem, true, couponDisplayText);
			} else {
				setCouponItemState(goodsCouponItem, false, "");
			}
		}
	}

	/**
	 * 发送广播，取消未支付的消息
	 */
	private void sendCancelKeepOrder() {
		Intent cancel_intent = new Intent(
				"bc_cancle_keeporder");
		activity.sendBroadcast(cancel_intent);
	}

	/**
	 * Used when nothing is left to pay. It submits the order with the receiving phone and business
	 * type "goods" and opens the success screen on "00". The loading dialog is dismissed before
	 * the cancel check so it never stays up, and any other reply shows the server reason or a
	 * generic failure.
	 */
	private void submitOrder() {
		final PayOrderTask task = new PayOrderTask(activity);
		task.setCallback(new PayOrderTask.PayOrderCallback2() {

			@Override
			public void onPreLoad() {
				if (!isFinishing()) {
					showLoadingDialog(activity
							.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onLoaded(PayOrderResult result) {
				if (!PayOrderActivity_just_for_goods.this.isFinishing()) {
					dismissDialog();
				}

				if (task.isCancelled()) {
					return;
				}
				boolean isSuccess = false;
				String errorText = getString(R.string.str_operation_failed);
				if (result != null) {
					errorText = result.reason;
					if ("00".equals(result.result)) {
						isSuccess = true;
						openPaySuccess();
					}
				}
				if (!isSuccess) {
					AppUtils.showDialog(activity, getString(R.string.warm_prompt),
							errorText, getString(R.string.confirm), false,
							null, null);
				}
			}
		});
		task.execute(this.order,order.inceptPhone,"","goods",null,"","","");
	}

	/**
	 * The goods countdown stored in settings is cleared before the success screen opens, and this
	 * screen is closed.
	 */
	private void openPaySuccess(){
		RepositoryManager.getInstance().getSettingsRepository(activity)
				.clearCountDown("goods");
		Intent intent = new Intent(this, PaySuccessAct.class);
		intent.putExtra("order", order);
		intent.putExtra("pay_price", payPrice);
		intent.putExtra("pay_busi_type", "goods");
		startActivity(intent);
		finish();
	}


	private void openVoucherPay() {
		Intent intent = new Intent(activity, PayByVoucherActivity_MaiPin.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pay_order_info", order);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCodeDiyongquan);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_pay_order);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPayTypeSelected(PayType payType) {
		String strPrice;

		// 获取的是订单的原始金额
		strPrice = StringUtils.stripTrailingZeros(new BigDecimal(
				order.goodsTotalPrice).toString());

		if (payType == null || TextUtils.isEmpty(payType.payTypeName)) {
			selectedPayType = null;
			Logger2.verbose("", "" + strPrice);
			shouldPayText.setText(strPrice
					+ getResources().getString(R.string.yuan));

			updateAdapterExpansion(strPrice);
		} else {

			selectedPayType = payType;

			if (!couponApplied) {
				updatePayPrice(payType, strPrice);
			} else {
				payPrice = strPrice;
				shouldPayText.setText(strPrice
						+ getResources().getString(R.string.yuan));
				updateAdapterExpansion(strPrice);
			}

		}
	}

	/**
	 * Selected shows the delete button, hides the count and writes the detail in red. Unselected
	 * reverses that and writes an empty title in the dark color. payCountView is toggled only for
	 * the deduction row.
	 */
	public void setCouponItemState(CouponItemLayout cil, boolean selected,
			String couponDetail) {
		if (selected) {
			cil.deleteButton.setVisibility(View.VISIBLE);
			cil.userInfoCountView.setVisibility(View.GONE);
			cil.titleView.setText(couponDetail);
			if(cil == deductionItem){
				cil.payCountView.setVisibility(View.GONE);
			}
			cil.titleView.setTextColor(activity.getResources().getColor(
					R.color.color_da1c1c));
		} else {
			cil.deleteButton.setVisibility(View.GONE);
			cil.userInfoCountView.setVisibility(View.VISIBLE);
			if(cil == deductionItem){
				cil.payCountView.setVisibility(View.VISIBLE);
			}
			String text = "";
			cil.titleView.setTextColor(activity.getResources().getColor(
					R.color.color_252525));
			if (TextUtils.isEmpty(couponDetail) && cil == goodsCouponItem) {
				text = "";
			} else {
				text = "";
			}
			cil.titleView.setText(text);
		}
	}

	/**
	 * 应付金额不大于0时置灰付款方式，否则恢复
	 * 
	 * @param inputOrderPrice
	 *            展示金额
	 */
	public void updateAdapterExpansion(String inputOrderPrice) {
		if (!TextUtils.isEmpty(inputOrderPrice)
				&& Double.parseDouble(inputOrderPrice) <= 0) {
			payTypeAdapter.grayOut();
		} else {
			payTypeAdapter.clearGray();
		}

	}

	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 查询买品卷数
	 */
	public void queryVoucherIfGoods() {
		if (isGoodsOrder) {
			queryVoucherCount("goods");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {

		// 若返回值为成功，处理返回信息
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK replies are handled. Codes 14 and 15 come back from the account and
			// card pay screens and reset an applied voucher. Code 12 applies the picked voucher
			// after scheduling an adapter refresh, and code 100 re-runs account payment with the
			// selected type.
			if (requestCode != 14 && requestCode != 15) {

				if(requestCode == 9){
					refreshAdapterDelayed();
				} else if (requestCode == requestCodeDiyongquan) {
					refreshAdapterDelayed();
					applySelectedCoupon(resultIntent, requestCodeDiyongquan);
				} else if (requestCode == 100) {
					if (selectedPayType == null) {
						Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG)
						.show();
					} else {
						this.payWithAccount(selectedPayType);
					}
				}
			} else {
				if (couponApplied) {
					setCouponSelected(false);
					goodsCouponItem.setLayoutEnabled(false);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not invoked, so back only closes the screen through the
		// confirm dialog and cancelOrder.
		ClickStatistics.onEvent("", "", null);

		AppUtils.showDialog(this, getString(R.string.alert_tips_title),
				"您还未支付，是否放弃该订单？", "", true, "",
				new MessageDialog.MenuClickListener() {

					@Override
					public void onMenuClick(MessageDialog dialog, int id) {
						switch (id) {
						case 0:
							// 取消
							ClickStatistics.onEvent("", "", null);
							break;
						case 1:
							// cancelOrder(false) asks the server to drop the kept order; the
							// broadcast is sent at once and does not wait for that reply.
							cancelOrder(false);
							// 点击确定时，发送广播取消保留订单与支付双重弹窗
							sendCancelKeepOrder();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;

		case R.id.ll_pay:

			// 防止双击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// Chooses between paying and submitting directly. In a buy-goods flow with no
				// voucher and a selected type that has a goods activity price, the locally
				// computed payPrice decides; otherwise the goods total does. For example, a total
				// of "30" with goodsActivityPrice "0" gives payPrice zero and goes to submitOrder.
				BigDecimal payPrice = new BigDecimal(order.goodsTotalPrice);
				if ((isFromBuyGoods != null && isFromBuyGoods)) {
					if(couponApplied || selectedPayType == null){
						payPrice = new BigDecimal(order.goodsTotalPrice);
					}else{
						// 此处是获取本地的计算价格
						if (!TextUtils.isEmpty(selectedPayType.goodsActivityPrice)) {
							payPrice = new BigDecimal(this.payPrice);
						} else {
							payPrice = new BigDecimal(order.goodsTotalPrice);
						}
					}
				}
				// 设置原订单金额
				order.originalOrderPrice = order.orderPrice;
				
				// A missing receiving phone falls back to the stored user's tel, which must be
				// available here.
				if(TextUtils.isEmpty(order.inceptPhone)){
					UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
					order.inceptPhone = userInfo.tel;
				}
				if (payPrice.floatValue() > 0) {
					submitPayment();
				} else {
					submitOrder();
				}
			}

			break;

		case R.id.tv_preview:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				Intent intent = new Intent(activity, OrderPreviewAct.class);
				intent.putExtra("select_seat_order_result", orderResult);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and activity must be assigned before loadOrder,
		// which passes it to the repositories and tasks.
		setContentView(R.layout.pay_order_act);
		super.onCreate(savedInstanceState);
		activity = this;
		bindViews();
		bindListeners();
		loadOrder(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (homeKeyWatcher != null) {
			homeKeyWatcher.unregister();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// countdownView is created during onCreate by loadOrder(true), and onRestoreInstanceState
		// runs after onCreate, so the timer exists when its saved state is restored.
		if (countdownView != null) {
			countdownView.restoreState(savedInstanceState);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerHomeWatcher();
		IntentFilter filter = new IntentFilter(
				"bc_refresh_minedata");
		// Registered on every resume; onDestroy does the matching unregister.
		registerReceiver(refreshReceiver, filter);
		queryVoucherIfGoods();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The dialog is created once but gets its listener on every show. Touching outside does not
	 * close it, and a back press cancels submitTask and pendingTask if they are set and still
	 * running.
	 */
	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (submitTask != null && !submitTask.isCancelled()) {
					submitTask.cancel(true);
				}
				if (pendingTask != null && !pendingTask.isCancelled()) {
					pendingTask.cancel(true);
				}
			}
		});
	}

}
