/*
 * Shows one movie-ticket order, an optional goods order placed with it, and an entry for sharing a
 * red-packet offer. initData reads the intent extras. loadOrder and loadGoodsOrder each render a
 * ResultStore cache entry at once, then run a task whose callback renders the remote result,
 * falling back to the cache, and saves successful results. Both update paths end in
 * showOrderTotal, so the total shown comes from whichever load finishes last, using the shared
 * fields order and goodsRealPrice and the text already in the two cost views. An unpaid order can
 * start a CountdownTimer and register the pay panel, which forwards orderResult to a payment page.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.GoodsOrderDetailResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderDetailResult;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.ShareHongbaoResult;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.GoodsOrderDetailTask;
import com.mellerex.efilm.task.OrderDetailTask;
import com.mellerex.efilm.task.ShareHongbaoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StateCache;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.math.BigDecimal;

/**
 * 电影票订单详情页面
 */
public class OrderDetailAct extends BaseActivity implements OnClickListener {

	private static final String TAG = OrderDetailAct.class.getSimpleName();

	/**
	 * Self-reference used as the Context for caches, tasks, toasts and share callbacks; set in
	 * onCreate before any of them run.
	 */
	private Activity activity;

	/** 订单支付状态类型 */
	private int payType;

	/** 标志位，当前页是否从成功页来的 */
	private boolean fromPaySuccess = false;

	// 订单信息（未支付、已支付）
	private RemoteImageView filmImage; // 电影图片
	private TextView filmNameView; // 电影名称
	private TextView cinemaNameView; // 影院名称
	private TextView dateView; // 场次信息
	private TextView seatsView; // 座位信息

	/**
	 * Shows the order's goods unit price multiplied by its goods count, or zero, as worked out in
	 * showOrderInfo.
	 */
	private TextView costSellAmountView;// 卖品实付金额

	private ScrollView scrollView;

	/**
	 * showOrderTotal reads this text as well as showing it: a payment label here in place of an
	 * amount changes which prices are summed.
	 */
	private TextView costAmountView; // 实付金额
	private TextView standPriceView; // 标准价格
	private View lineView, lineKeepOrderView, lineView2;
	/**
	 * Filled by updateGoodsOrder with an amount or a payment label; showOrderTotal matches on this
	 * text too.
	 */
	private TextView goodsCostAmountView; // 卖品实付金额

	private LinearLayout totalPricePanel; // 订单实付金额: 布局

	private TextView feeView; // 手续费
	private TextView orderNoView; // 订单编号
	private TextView totalPriceView; // 订单实付金额
	private TextView totalStandPriceView; // 标准价格
	private LinearLayout sellPanel;

	// 卖品
	private LinearLayout sellListPanel;
	private FrameLayout goodsPanel;
	private TextView goodsNameView; // 卖品名称
	private TextView goodsNumView; // 卖品数量
	private TextView goodsNoView;
	private TextView goodsContentText;// 卖品详情
	private TextView goodsContentHadPayText;// 卖品详情(已支付)
	private ImageView goodsStateImage;// 卖品状态
	private TextView goodsNameText;
	private TextView goodsIntroText;
	private TextView goodsCinemaText;
	private TextView goodsDateText;
	
	private TextView duihuanCodeView;//兑换码

	private TextView orderTotalView;
	private TextView costAmountLabel;
	private TextView orderTotalCostLabel;
	/**
	 * Set to true in showOrderInfo when the order has a goods name, count and unit price;
	 * showPricePanel reads it to show the goods rows.
	 */
	boolean goodsSelected = false;

	private TextView seatNumView;

	// 取票号显示区域
	private LinearLayout numberPanel; // 取票布局
	private TextView numberView; // 取票号
	private TextView codeView; // 取票码
	private ImageView stateImage; // 订单状态图
	private RemoteImageView qrCodeImage; // 二维码图片

	private LinearLayout duihuanPanel;// 卖品兑换码Linearlayout

	private LinearLayout orderPanel;
	private LinearLayout customerServicePanel;

	/**
	 * Sent back to the caller as the "state" extra when the page closes; stays "" if no order ever
	 * loads.
	 */
	private String orderState = "";

	private LinearLayout bottomPanel;
	private LinearLayout pricePanel;
	private LinearLayout payPanel;
	private LinearLayout noContentPanel;
	private TextView leftTimeView;
	private ImageView hongbaoImage;
	private TextView yxtTelView;

	private Order order;
	private LinearLayout progressPanel;
	private Button uberButton;

	/**
	 * Taken from the "order_id" extra; used for the order load, the first share load and the retry
	 * from the share popup.
	 */
	String orderId;
	private String goodsOrderId;
	/**
	 * Last successful share result. While it is null, tapping the share entry loads it again with
	 * showPopup set to true.
	 */
	private ShareHongbaoResult shareHongbao;

	private LinearLayout getTicketTipPanel;
	private TextView getTicketTipView;
	private ImageView getTicketArrow;

	private LinearLayout filmNumberPanel;
	/**
	 * Starts false, so the first tap on the tip panel expands the QR code.
	 */
	private boolean qrCodeShown = false;
	LinearLayout hongbaoPanel;

	/**
	 * Tip shown while the QR code is collapsed.
	 */
	private final String wrongTip = "院线通终端机二维码取票";
	/**
	 * Tip shown while the QR code is expanded.
	 */
	private final String rightTip = "到院线通终端机扫描二维码即可出票";
	/**
	 * showOrderInfo runs once for the cached order and again for the remote one; this flag keeps
	 * it from starting a second timer.
	 */
	private boolean countDownStarted = false;
	/**
	 * Seat-selection result passed in by intent, possibly null. updateOrder swaps in the loaded
	 * order and goToPay sends it on.
	 */
	private OrderResult orderResult;
	private boolean showHongbao;
	/**
	 * Copied from the intent's order and forwarded by goToPay only when non-empty.
	 */
	private String goodsOrderPrice;
	/**
	 * Film type from the intent's order; goToPay uses it only to fill an empty filmAttr.
	 */
	private String filmType;
	private String showName;
	private String ticketName;

	/**
	 * realPrice of the loaded goods order. While it is blank, showOrderTotal ignores goods and
	 * uses only the payment type and ticket price.
	 */
	private String goodsRealPrice;

	/**
	 * Built on first use by showShareHongbaoPopup and reused for later taps.
	 */
	private PopupWindow sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_detail);
		super.onCreate(savedInstanceState);
		// The order below matters: findViews looks up the views, setListeners
		// attaches listeners to them, and initData writes to them and can render a cached
		// order synchronously. Each step needs the one before it, and activity must already be set
		// because the cache and task calls use it.
		this.activity = this;

		// 初始化界面控件
		findViews();

		// 设置点击事件
		setListeners();

		// 读取参数并加载数据
		initData();
	}

	/**
	 * 恢复倒计时状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// countDown exists here only if onCreate already rendered a cached unpaid order and
		// started the timer; otherwise the saved countdown state is not applied.
		if (countDown != null) {
			countDown.restoreState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (payType == 2) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 切换加载状态：0 加载中，1 无内容，2 全部隐藏
	private void showLoadState(int loadState) {
		// Any value other than 0, 1 or 2 leaves both panels as they are.
		if (loadState == 0) {
			noContentPanel.setVisibility(View.GONE);
			progressPanel.setVisibility(View.VISIBLE);
		} else if (loadState == 1) {
			noContentPanel.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
		} else if (loadState == 2) {
			noContentPanel.setVisibility(View.GONE);
			progressPanel.setVisibility(View.GONE);
		}
	}

	/*
	 * 计算并显示订单实付总金额
	 */
	private void showOrderTotal() {

		// Does nothing until an order has loaded. Both the order path and the goods path call it,
		// so it recomputes the total each time either one renders.
		if (order != null) {

			// Only orders flagged "1" have a goods part to add; other orders fall through to the
			// ticket-only branch.
			if (order.isHaveGoods != null && "1".equals(order.isHaveGoods)) {

				if (!StringUtils.isBlank(goodsRealPrice)) {
					// When both the ticket and the goods were paid with a voucher, the total shows
					// the same label and no sum is made.
					if (!TextUtils.isEmpty(goodsCostAmountView.getText().toString())
							&& goodsCostAmountView.getText().toString().equals("兑换券支付")
							&& !TextUtils.isEmpty(costAmountView.getText()
									.toString())
							&& costAmountView.getText().toString()
									.equals("兑换券支付")) {
						orderTotalView.setText("兑换券支付");
					} else {
						String totalAmount = "";
						// A ticket cost text containing "支付" is a payment label, not an amount, so
						// only the goods price counts. For example, a ticket shown as "影币支付" with
						// goodsRealPrice "20" gives a total of "20" plus the yuan string.
						if (!TextUtils.isEmpty(costAmountView.getText()
								.toString())
								&& costAmountView.getText().toString()
										.contains("支付")) {
							// new BigDecimal throws NumberFormatException for text that is not a
							// number, and nothing in this method catches it.
							totalAmount = (new BigDecimal(goodsRealPrice)).toString();
						}

						else if (!TextUtils.isEmpty(goodsCostAmountView
								.getText().toString())
								&& goodsCostAmountView.getText().toString()
										.contains("支付")) {
							// Goods paid by label, so only the ticket price is counted.
							totalAmount = (new BigDecimal(order.price)).toString();
						} else {
							// Both parts are amounts, so they are added exactly in BigDecimal. For
							// example, price "35" and goodsRealPrice "20.50" give 55.50, which is
							// then trimmed by StringUtils.stripTrailingZeros and given the yuan
							// suffix.
							totalAmount = (new BigDecimal(order.price)
									.add(new BigDecimal(goodsRealPrice)))
									.toString();
						}
						String tp = StringUtils.stripTrailingZeros(totalAmount);
						orderTotalView.setText(tp
								+ getString(R.string.yuan));

					}

				} else {
					// No goods amount yet: payment types "8", "33" and "106" show their label; any
					// other type shows the trimmed ticket price.
					if ("8".equals(order.payType)) {
						orderTotalView.setText("兑换券支付");
					} else if ("33".equals(order.payType)) {
						orderTotalView.setText("影币支付");
					} else if ("106".equals(order.payType)) {
						orderTotalView.setText("商企券支付");
					} else {
						orderTotalView.setText(StringUtils
								.stripTrailingZeros(order.price)
								+ getString(R.string.yuan));
					}
				}
			} else {
				// Same payment-type mapping as above, used for orders with no goods part.
				if ("8".equals(order.payType)) {
					orderTotalView.setText("兑换券支付");
				} else if ("33".equals(order.payType)) {
					orderTotalView.setText("影币支付");
				} else if ("106".equals(order.payType)) {
					orderTotalView.setText("商企券支付");
				} else {
					orderTotalView.setText(StringUtils
							.stripTrailingZeros(order.price)
							+ getString(R.string.yuan));
				}
			}
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setListeners() {
		// All of these route to this activity's onClick, which dispatches on view id. The title
		// icons are wired in initTitleBar and the pay panel only when the countdown starts.
		codeView.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);

		uberButton.setOnClickListener(this);

		noContentPanel.setOnClickListener(this);
		getTicketTipPanel.setOnClickListener(this);
		hongbaoImage.setOnClickListener(this);
		yxtTelView.setOnClickListener(this);
	}

	/**
	 * 读取传入参数，加载订单、卖品订单及分享红包数据
	 */
	private void initData() {
		// 获取支付状态
		payType = getIntent().getIntExtra("order_dto_pay_type", -1);

		// 是否从支付成功页进入
		fromPaySuccess = getIntent().getBooleanExtra(
				"isFromPaySuceess", false);

		// When the page is not opened with a seat-selection result, this is null: goodsOrderPrice
		// and filmType stay null and updateOrder skips its merge.
		orderResult = (OrderResult) getIntent().getSerializableExtra(
				"select_seat_order_result");
		if (null != orderResult && null != orderResult.order) {
			goodsOrderPrice = orderResult.order.goodsOrderPrice;
			filmType = orderResult.order.filmType;
		}

		// 当前订单编号
		orderId = getIntent().getStringExtra("order_id");
		// A goods order number is shown at once, but the panel stays hidden until updateGoodsOrder
		// renders a successful goods result.
		goodsOrderId = getIntent()
				.getStringExtra("goods_order");
		if (!StringUtils.isBlank(goodsOrderId)) {
			goodsNoView.setText(goodsOrderId);
			goodsPanel.setVisibility(View.GONE);
		}

		// The order number comes straight from the intent, so it appears before any load finishes.
		orderNoView.setText(orderId);

		// Only the intent decides whether the share entry is visible; the share load below runs
		// either way.
		showHongbao = getIntent().getBooleanExtra("show_hongbao",
				false);
		if (showHongbao == false) {
			hongbaoImage.setVisibility(View.GONE);
		} else {
			hongbaoImage.setVisibility(View.VISIBLE);
		}

		// The three loads run independently, and the order may render from cache during this call.
		// The no-content panel calls initData again to retry, and countDownStarted keeps that
		// retry from starting another timer.
		loadOrder(orderId);
		loadGoodsOrder(goodsOrderId);
		// showPopup is false, so the result is only stored for a later tap and failures stay
		// silent.
		loadShareHongbao(orderId, false);
	}

	/**
	 * Called once with (cache, null) before the task runs and once with (cache, remote) after it.
	 * A successful remote result wins, a good cache is the fallback, and otherwise the no-content
	 * panel is shown. A failed remote call therefore renders the cached order a second time.
	 */
	private void updateOrder(OrderDetailResult cachedResult,
			OrderDetailResult remoteResult) {
		// "00" is the success code checked by every load in this page.
		if (remoteResult != null && "00".equals(remoteResult.result)) {
			if (remoteResult.order != null) {
				showLoadState(2);
				order = remoteResult.order;
				orderState = order.state;
				showOrderInfo(order);
				showOrderTotal();
				
				// The order passed in by intent is replaced by the loaded one, so goToPay sends
				// current data. lastAmount is read before the swap, preferring the loaded order's
				// over the old order's, and written onto the new one.
				if (orderResult != null && orderResult.order != null) {
					String price="";
					
					if (orderResult.order.lastAmount != null && !TextUtils.isEmpty(orderResult.order.lastAmount)) {
						price=orderResult.order.lastAmount;
					}
					
					if (remoteResult != null && remoteResult.order != null && remoteResult.order.lastAmount != null && !TextUtils.isEmpty(remoteResult.order.lastAmount)) {
						price=remoteResult.order.lastAmount;
					}
					
					orderResult.order.voucherPrices=remoteResult.order.voucherPrices;
					orderResult.order = order;
					orderResult.order.lastAmount=price;
				}
				
				scrollView.setVisibility(View.VISIBLE);
				noContentPanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.GONE);
			} else {
				// The call succeeded but carried no order, so the page shows the no-content panel,
				// which also serves as the retry button.
				scrollView.setVisibility(View.GONE);
				noContentPanel.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				showLoadState(1);
			}
		} else if (cachedResult != null && "00".equals(cachedResult.result)) {
			if (cachedResult.order != null) {
                showLoadState(2);
                order = cachedResult.order;
                orderState = order.state;
                showOrderInfo(order);
                showOrderTotal();
				
				if (orderResult != null && orderResult.order != null) {
					String price="";
					
					if (orderResult.order.lastAmount != null && !TextUtils.isEmpty(orderResult.order.lastAmount)) {
						price=orderResult.order.lastAmount;
					}
					
					if (remoteResult != null && remoteResult.order != null && remoteResult.order.lastAmount != null && !TextUtils.isEmpty(remoteResult.order.lastAmount)) {
						price=orderResult.order.lastAmount;
					}
					
					orderResult.order = order;
					orderResult.order.voucherPrices=cachedResult.order.voucherPrices;
					orderResult.order.lastAmount=price;
				}
                
                scrollView.setVisibility(View.VISIBLE);
				noContentPanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.GONE);
				noContentPanel.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				showLoadState(1);
			}
		} else {
			// Neither source is usable; tapping the shown panel runs initData again.
			scrollView.setVisibility(View.GONE);
			noContentPanel.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
			showLoadState(1);
		}
	}
	
	/**
	 * 获取卖品订单详情数据，先显示本地缓存
	 */
	private void loadGoodsOrder(final String orderId){
		// The parameter hides the orderId field and carries the goods order id from the intent,
		// which may be blank.
		final GoodsOrderDetailResult cachedResult = ResultStore.loadGoodsOrderDetail(activity, orderId);
		if (cachedResult != null) {
			updateGoodsOrder(cachedResult, null);
		}
		// onPreExecute shows the progress panel even over cached content; a successful render
		// hides it again through showLoadState(2).
		GoodsOrderDetailTask task = new GoodsOrderDetailTask(this, new TaskCallback() {
			public void deliverResult(GoodsOrderDetailResult result) {
				updateGoodsOrder(cachedResult, result);
				if (result != null && "00".equals(result.result)) {
					// Only successful results are cached, so a failed call never replaces a good
					// cache entry.
					ResultStore.saveGoodsOrderDetail(activity, orderId, result);
				}
			}

			@Override
			public void onPostExecute(Object o) {
				deliverResult((GoodsOrderDetailResult) o);
			}

			@Override
			public void onPreExecute() {
				showLoadState(0);
			}
		});
		task.execute(orderId);
	}
	
	/**
	 * Same precedence as updateOrder: remote success first, then cache, otherwise the goods panel
	 * is hidden. When goods exist, the ticket and total labels are renamed to tell the ticket cost
	 * from the overall total.
	 */
	private void updateGoodsOrder(GoodsOrderDetailResult cachedResult,
			GoodsOrderDetailResult remoteResult) {
		if (remoteResult != null && "00".equals(remoteResult.result)) {
			if(remoteResult.goodsOrder != null){
				showLoadState(2);
				costAmountLabel.setText("影票实付金额：");
				orderTotalCostLabel.setText("订单实付总金额：");
				goodsPanel.setVisibility(View.VISIBLE);
				goodsNameText.setText(remoteResult.goodsOrder.goodsName);
				goodsIntroText.setText(remoteResult.goodsOrder.goodsDes);
				showName = remoteResult.goodsOrder.showName;
				ticketName = remoteResult.goodsOrder.ticketName;
				// The shown and hidden content views both get the show and ticket names, then
				// "数量:" with the count, combined with ";" by StringUtils.joinNonEmpty.
				goodsContentText.setText(StringUtils.joinNonEmpty(
						StringUtils.joinNonEmpty(remoteResult.goodsOrder.showName, remoteResult.goodsOrder.ticketName, ";"), "数量:"
							+ remoteResult.goodsOrder.num, ";"));
				goodsContentHadPayText.setText(StringUtils.joinNonEmpty(
						StringUtils.joinNonEmpty(remoteResult.goodsOrder.showName, remoteResult.goodsOrder.ticketName, ";"), "数量:"
								+ remoteResult.goodsOrder.num, ";"));
				goodsCinemaText.setText(remoteResult.goodsOrder.cinemaName);
				goodsDateText.setText(remoteResult.goodsOrder.exEndTime);
				
				goodsCostAmountView.setText(remoteResult.goodsOrder.realPrice + getResources().getString(R.string.yuan));
				
				// payStyle "6" and "7" replace the amount with a label. showOrderTotal matches on
				// these texts.
				if("6".equals(remoteResult.goodsOrder.payStyle)){
					goodsCostAmountView.setText("兑换券支付");
				}else if("7".equals(remoteResult.goodsOrder.payStyle)){
					goodsCostAmountView.setText("话费代扣支付");
				}
				
				if(TextUtils.isEmpty(remoteResult.goodsOrder.payStyle) && ("2".equals(remoteResult.goodsOrder.status) ||
						"1".equals(remoteResult.goodsOrder.status))){
					goodsCostAmountView.setText(remoteResult.goodsOrder.realPrice + getResources().getString(R.string.yuan));
				}
				
				// Must be set before showOrderTotal, which reads it.
				goodsRealPrice = remoteResult.goodsOrder.realPrice;
				showOrderTotal();
				if(!StringUtils.isBlank(remoteResult.goodsOrder.specialAttribute)){
					// "请凭兑换码" is 5 characters, so the code starts at index 5. For example, a
					// 4-character code covers indexes 5 to 9 and is drawn 1.5 times larger in
					// yellow.
					SpannableString msp=new SpannableString("请凭兑换码"+remoteResult.goodsOrder.specialAttribute+"到影院卖品区兑换。");
					msp.setSpan(new RelativeSizeSpan(1.5f), 5, 5 + remoteResult.goodsOrder.specialAttribute.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					msp.setSpan(new ForegroundColorSpan(Color.YELLOW), 5, 5 + remoteResult.goodsOrder.specialAttribute.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					duihuanCodeView.setText(msp);
					duihuanPanel.setVisibility(View.VISIBLE);
				}else{
					duihuanPanel.setVisibility(View.GONE);
				}
				String status = remoteResult.goodsOrder.status;
				// Status codes are grouped onto four images. Any code not listed, including an
				// empty one, gets the last fallback image.
				if("3".equals(status) || "16".equals(status) || "17".equals(status) ||
						"20".equals(status) || "23".equals(status)){
					//配送中
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.icon_order_peisongzhong);
				}else if("6".equals(status) || "7".equals(status) || "8".equals(status) || "9".equals(status) ||
						"21".equals(status) || "22".equals(status)){
					//已派发
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.icon_order_yipaifa);
				}else if("15".equals(status) || "18".equals(status) ||
						"14".equals(status) || "19".equals(status)){
					//处理中
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.icon_order_chulizhong);
				}else if("13".equals(status)){
					goodsStateImage.setVisibility(View.VISIBLE);
					// Status "13" also hides the redemption-code panel shown just above.
					duihuanPanel.setVisibility(View.GONE);
					goodsStateImage.setImageResource(R.drawable.goods_order_status_13_15);
				}else{
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.goods_order_status_3_8_9);
				}
				
				
			} else {
				// The goods call succeeded but returned no goods order, so the goods panel is
				// hidden.
				goodsPanel.setVisibility(View.GONE);
			}
		}else if(cachedResult != null && "00".equals(cachedResult.result)){
			if(cachedResult.goodsOrder != null) {
				showLoadState(2);
				
				costAmountLabel.setText("影票实付金额：");
				orderTotalCostLabel.setText("订单实付总金额：");
				goodsPanel.setVisibility(View.VISIBLE);
				goodsNameText.setText(cachedResult.goodsOrder.goodsName);
				goodsIntroText.setText(cachedResult.goodsOrder.goodsDes);
				showName = cachedResult.goodsOrder.showName;
				ticketName = cachedResult.goodsOrder.ticketName;
				
				goodsContentText.setText(StringUtils.joinNonEmpty(
						StringUtils.joinNonEmpty(cachedResult.goodsOrder.showName, cachedResult.goodsOrder.ticketName, ";"), "数量:"
							+ cachedResult.goodsOrder.num, ";"));
				goodsContentHadPayText.setText(StringUtils.joinNonEmpty(
						StringUtils.joinNonEmpty(cachedResult.goodsOrder.showName, cachedResult.goodsOrder.ticketName, ";"), "数量:"
								+ cachedResult.goodsOrder.num, ";"));
				goodsCinemaText.setText(cachedResult.goodsOrder.cinemaName);
				goodsDateText.setText(cachedResult.goodsOrder.exEndTime);
				
				goodsCostAmountView.setText(cachedResult.goodsOrder.realPrice + getResources().getString(R.string.yuan));
				
				if("6".equals(cachedResult.goodsOrder.payStyle)){
					goodsCostAmountView.setText("兑换券支付");
				}else if("7".equals(cachedResult.goodsOrder.payStyle)){
					goodsCostAmountView.setText("话费代扣支付");
				}
				
				if(TextUtils.isEmpty(cachedResult.goodsOrder.payStyle) && ("2".equals(cachedResult.goodsOrder.status) ||
						"1".equals(cachedResult.goodsOrder.status))){
					goodsCostAmountView.setText(cachedResult.goodsOrder.realPrice + getResources().getString(R.string.yuan));
				}
				
				duihuanCodeView.setText(cachedResult.goodsOrder.specialAttribute);
				// The cached path shows the code as plain text with a guide prefix and no spans,
				// and it does not change duihuanPanel's visibility.
				duihuanCodeView.setText("兑换指引:请凭兑换码"+cachedResult.goodsOrder.specialAttribute+"到影院卖品区兑换。");

				// Set before showOrderTotal, which reads it, as in the remote branch.
				goodsRealPrice = cachedResult.goodsOrder.realPrice;
				showOrderTotal();
				
				String status = cachedResult.goodsOrder.status;
				if("3".equals(status) || "16".equals(status) || "17".equals(status) ||
						"20".equals(status) || "23".equals(status)){
					//配送中
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.icon_order_peisongzhong);
				}else if("6".equals(status) || "7".equals(status) || "8".equals(status) || "9".equals(status) ||
						"21".equals(status) || "22".equals(status)){
					//已派发
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.icon_order_yipaifa);
				}else if("15".equals(status) || "18".equals(status) ||
						"14".equals(status) || "19".equals(status)){
					//处理中
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.icon_order_chulizhong);
				}else if("13".equals(status)){
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.goods_order_status_13_15);
				}else{
					goodsStateImage.setVisibility(View.VISIBLE);
					goodsStateImage.setImageResource(R.drawable.goods_order_status_3_8_9);
				}
			} else {
				goodsPanel.setVisibility(View.GONE);
			}
		}else{
			// No usable goods result, which includes the case where no goods order id was passed.
			goodsPanel.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 获取订单详情数据
	 */
	private void loadOrder(final String orderId) {

		// A cache hit renders the page right away; the task below can then replace it with fresh
		// data.
		final OrderDetailResult cachedResult = ResultStore.loadOrderDetail(activity, orderId);
		if (cachedResult != null) {
			updateOrder(cachedResult, null);
		}
		
		OrderDetailTask task = new OrderDetailTask(activity, new TaskCallback() {
			// Called from onPostExecute after a cast; a null result falls back to the cached order
			// in updateOrder.
			public void deliverResult(OrderDetailResult result) {
				updateOrder(cachedResult, result);
				if (result != null && "00".equals(result.result)) {
					ResultStore.saveOrderDetail(activity, orderId, result);
				}
			}

			@Override
			public void onPostExecute(Object o) {
				deliverResult((OrderDetailResult) o);
			}

			@Override
			public void onPreExecute() {
				showLoadState(0);
			}
		});
		task.execute(orderId);
	}

	
	/**
	 * showPopup true means the user tapped share and the menu should open as soon as data arrives;
	 * false only preloads.
	 */
	private void loadShareHongbao(final String orderId, final boolean showPopup) {
		ShareHongbaoTask task = new ShareHongbaoTask(activity);
		task.setListener(new TaskCallback() {
			public void deliverResult(ShareHongbaoResult result) {
				if (result != null && "00".equals(result.result)) {
					shareHongbao = result;
					if (showPopup) {
						// The result's content goes into shareOrder's second parameter, which
						// becomes the shared text.
						shareOrder(result.title, result.content, result.imgUrl,
								result.shareUrl);
						// Closes the share popup once the platform menu has been opened.
						if (sharePopup != null) {
							sharePopup.dismiss();
						}
					}
				} else if (result != null) {
					// Failure reasons are shown only for a user-started load; a null result is
					// ignored in both modes.
					if (showPopup) {
						String msg = "分享失败，原因:" + result.reason;
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onPostExecute(Object o) {
				deliverResult((ShareHongbaoResult) o);
			}

			@Override
			public void onPreExecute() {
			}
		});
		task.execute(orderId, "1");
	}

	/**
	 * Created at most once, in showOrderInfo; dismissOvertime and backToList stop it.
	 */
	private CountdownTimer countDown;

	/** 显示卖品及价格布局 */
	private void showPricePanel() {
		
		// With goods, the goods panel and keep-order line are shown and the other two separators
		// are made invisible, which keeps their space. The total panel and QR tip are always
		// hidden in this unpaid layout.
		if (goodsSelected) {
			sellPanel.setVisibility(View.VISIBLE);
			lineKeepOrderView.setVisibility(View.VISIBLE);
			lineView2.setVisibility(View.INVISIBLE);
			lineView.setVisibility(View.INVISIBLE);
		}
		totalPricePanel.setVisibility(View.GONE);
		getTicketTipPanel.setVisibility(View.GONE);
		pricePanel.setVisibility(View.VISIBLE);
	}

	private void showOvertimeDialog(String content) {
		// The timer callback can fire while the activity is finishing, so no dialog is shown then.
		if (!activity.isFinishing()) {

			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
				@Override
				public void onMenuClick(MessageDialog menu, int menuId) {
					switch (menuId) {
					case 1:
						dismissOvertime();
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
			menu.setOkText("知道了");
			menu.setCancelText("取消");
			// 8 and 0 are the values of View.GONE and View.VISIBLE, so one dialog button is hidden
			// and the other shown.
			menu.setButtonVisibility(8, 0);
			// Back cannot close the dialog, so only a menu choice ends it; choice 1 closes the
			// page.
			menu.setCancelable(false);
			menu.setListener(listener);
		}
	}

	/**
	 * Must run first: setListeners and every render method use the fields assigned here.
	 */
	private void findViews() {

		// 初始化按钮控件及布局
		uberButton = (Button) findViewById(R.id.btn_uber);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		progressPanel = (LinearLayout) findViewById(R.id.ll_progressBar);

		noContentPanel = (LinearLayout) findViewById(R.id.ll_no_content);

		filmImage = (RemoteImageView) findViewById(R.id.iv_video_bg);
		cinemaNameView = (TextView) findViewById(R.id.tv_cinemaName);
		filmNameView = (TextView) findViewById(R.id.tv_filmName);
		dateView = (TextView) findViewById(R.id.tv_date);
		seatsView = (TextView) findViewById(R.id.tv_seats);

		costAmountView = (TextView) findViewById(R.id.tv_costAmount);
		standPriceView = (TextView) findViewById(R.id.tv_standPrice);
		feeView = (TextView) findViewById(R.id.tv_fee);
		orderNoView = (TextView) findViewById(R.id.tv_orderNo);

		sellListPanel = (LinearLayout) findViewById(R.id.ll_selllist);

		goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
		goodsNoView = (TextView) findViewById(R.id.tv_goodsNo);

		goodsNumView = (TextView) findViewById(R.id.tv_goods_num);
		goodsContentHadPayText=(TextView)findViewById(R.id.tv_goodsContent_hadpay);

		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		totalStandPriceView = (TextView) findViewById(R.id.tv_total_stand_price);
		seatNumView = (TextView) findViewById(R.id.tv_seat_num);
		stateImage = (ImageView) findViewById(R.id.iv_state);

		numberPanel = (LinearLayout) findViewById(R.id.ll_number);
		numberView = (TextView) findViewById(R.id.tv_number);
		codeView = (TextView) findViewById(R.id.tv_code);

		qrCodeImage = (RemoteImageView) findViewById(R.id.iv_2dCode);
		qrCodeImage.setDefaultImage(R.drawable.ic_launcher);

		bottomPanel = (LinearLayout) findViewById(R.id.ll_bottom);
		payPanel = (LinearLayout) findViewById(R.id.ll_pay);
		leftTimeView = (TextView) findViewById(R.id.tv_left_time);

		goodsPanel = (FrameLayout) findViewById(R.id.fl_goods);
		goodsNameText = (TextView) findViewById(R.id.tv_goodsName);
		goodsIntroText = (TextView) findViewById(R.id.tv_goodsIntro);
		goodsContentText = (TextView) findViewById(R.id.tv_goodsContent);
		goodsCinemaText = (TextView) findViewById(R.id.tv_goodsCinema);
		goodsDateText = (TextView) findViewById(R.id.tv_goodsDate);
		goodsCostAmountView = (TextView) findViewById(R.id.tv_goodsCostAmount);
		goodsStateImage = (ImageView) findViewById(R.id.iv_goos_state);
		duihuanCodeView = (TextView) findViewById(R.id.tv_duihuan_code);
		getTicketTipView = (TextView) findViewById(R.id.tv_get_tickt_tip);
		getTicketArrow = (ImageView) findViewById(R.id.iv_get_tickt);
		getTicketTipPanel = (LinearLayout) findViewById(R.id.ll_get_tickt_tip);

		sellPanel = (LinearLayout) findViewById(R.id.ll_sell_panel);
		duihuanPanel = (LinearLayout) findViewById(R.id.ll_goods_duihuan);
		filmNumberPanel = (LinearLayout) findViewById(R.id.ll_film_number);

		costAmountLabel = (TextView) findViewById(R.id.tv_costAmount_lable);
		orderTotalCostLabel = (TextView) findViewById(R.id.tv_orderTotalCost_lable);
		orderTotalView = (TextView) findViewById(R.id.order_total);
		
		hongbaoImage = (ImageView) findViewById(R.id.iv_hongbao);

		yxtTelView = (TextView) findViewById(R.id.tv_yxt_tel);
		// setFlags replaces the paint's existing flags instead of adding one, so only the
		// underline flag stays set.
		yxtTelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		orderPanel = (LinearLayout) findViewById(R.id.ll_order_panel);
		customerServicePanel = (LinearLayout) findViewById(R.id.ll_customerservice);
		costSellAmountView = (TextView) findViewById(R.id.tv_cost_sell_amount);

		totalPricePanel = (LinearLayout) findViewById(R.id.order_detail_total_price_panel);
		pricePanel = (LinearLayout) findViewById(R.id.ll_order_detail_price);

		lineView = findViewById(R.id.view_line);
		lineKeepOrderView = findViewById(R.id.view_line_keep_order);
		lineView2 = findViewById(R.id.view_line2);

	}

	/**
	 * 倒计时结束，退出流程
	 */
	private void dismissOvertime() {
		if (countDown != null) {
			countDown.stop();
		}
		// Closes the page after the timeout without setting a result.
		finish();
	}

	/**
	 * 支付页面
	 */
	private void goToPay() {

		// 设置剩余支付倒计时
		int leftTime = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getCountDownLeftTime();
		// Reachable only from the pay panel, whose listener is set only after the countdown
		// started, which needs orderResult.order to be non-null. leftTime is reset to the settings
		// value, not to the time left on this page.
		orderResult.order.leftTime = leftTime;

		// Goods fields are overwritten only when a goods order was loaded or the intent carried
		// them.
		if(!TextUtils.isEmpty(goodsRealPrice)){
			orderResult.order.goodsTotalPrice=goodsRealPrice;
		}
		if(!TextUtils.isEmpty(goodsOrderPrice)){
			orderResult.order.goodsOrderPrice=goodsOrderPrice;
		}
		if(!TextUtils.isEmpty(filmType)){
			if(TextUtils.isEmpty(orderResult.order.filmAttr)){
				orderResult.order.filmAttr=filmType;
			}
		}
		// Set unconditionally, so they are null when no goods order loaded.
		orderResult.order.showName = showName;
		orderResult.order.ticketName = ticketName;
		//判断是否为商企券拉新活动订单
		if(order != null && order.grouponFlag != null && "1".equals(order.grouponFlag)){
			// Orders with grouponFlag "1" pay on the business-voucher page; all others use the
			// general page. Both branches send the same extras and close this page.
			Intent intent = new Intent(activity,
					PayByBusinessVoucherAct.class);
			intent.putExtra("select_seat_order_result", orderResult);
			intent.putExtra("select_seat_show_save_order", true);
			startActivity(intent);
			finish();
		}else {
			Intent intent = new Intent(activity,
					PayOrderActivity.class);
			intent.putExtra("select_seat_order_result", orderResult);
			intent.putExtra("select_seat_show_save_order", true);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * 返回订单列表
	 */
	private void backToList() {
		if (countDown != null) {
			countDown.stop();
		}
		// With payType 2 the order list is opened first; onBackPressed then returns the state and
		// finishes this page.
		if (payType == 2) {
			Intent intent = new Intent(this, OrderListActivity.class);
			startActivity(intent);
		}
		onBackPressed();
	}

	// 初始化标题栏
	@Override
	protected void initTitleBar() {
		// titleView, leftIcon and rightIcon belong to the base class. The right icon shown here is
		// hidden again by showOrderInfo unless the order has a voucherValue.
		super.initTitleBar();
		titleView.setText(R.string.str_order_detial);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);

		rightIcon.setImageResource(R.drawable.icon_fw);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
	}

	/** 展示订单信息 */
	public void showOrderInfo(Order order) {

		// Renders every ticket-order field and picks the layout by order state. It runs once per
		// successful result, so it must stay repeatable; the countdown is the one part guarded
		// against running twice.
		if (order != null) {
			// 切换二维码
			if (TextUtils.isEmpty(order.imageUrl)) {
				// 隐藏二维码入口
				getTicketTipPanel.setVisibility(View.GONE);
			} else {
				// 显示二维码入口
				qrCodeImage.setDefaultImage(R.drawable.ic_launcher);
				qrCodeImage.setImageUrl(order.imageUrl);
				getTicketTipPanel.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(order.takeGuard)) {

				// 如果可以取得登录用户信息，突出显示其中的手机号
				LoginUserInfo info = RepositoryManager.getInstance()
						.getUserRepository(activity).getLoginUserInfo();
				if (info != null) {
					SpannableString msp = null;
					String takeGuard = order.takeGuard;
					// A phone number that ends exactly at the end of the text is not highlighted.
					// For example, in a 20-character text an 11-character number at index 5 ends
					// at 16 and is enlarged, but at index 9 it ends at 20, which is not below 20,
					// so it stays plain.
					int phoneBegin = takeGuard.indexOf(info.userPhone);
					int phoneEnd = phoneBegin + info.userPhone.length();
					msp = new SpannableString(takeGuard);

					// 是否可以正常显示手机号
					if (phoneBegin >= 0 && phoneEnd < takeGuard.length()) {
						msp.setSpan(
								new RelativeSizeSpan(1.5f), // 设置大小为1.5倍
								phoneBegin,
								phoneEnd,
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						msp.setSpan(
								new ForegroundColorSpan(Color.YELLOW),
								phoneBegin,
								phoneEnd,
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);

					}
					numberView.setText(msp);
				} else {
					numberView.setText(order.takeGuard);
				}

				filmNumberPanel.setVisibility(View.VISIBLE);
			} else {
				filmNumberPanel.setVisibility(View.GONE);
			}

			// Shown again below only when the order has a voucherValue.
			rightIcon.setVisibility(View.INVISIBLE);

			int[] size = DeviceInfo.getScreenSize(this);
			filmImage.setDefaultImage(R.drawable.order_detail_def);
			if (order.film != null && order.film.viewFiles != null
					&& order.film.viewFiles.size() > 0
					&& order.film.viewFiles.get(0).viewPic != null) {
				filmImage.setVisibility(View.VISIBLE);
				filmImage
						.setLayoutParams(new LinearLayout.LayoutParams(size[0],
								size[0] * 9 / 16));
				filmImage.setImageUrl(order.film.viewFiles.get(0).viewPic);
			}
			filmNameView.setText(order.filmName);
			cinemaNameView.setText(order.cinemaName);
			String filmType = "";
			// Codes "0" to "4" map to display names; any other code leaves filmType empty, so the
			// line gets two spaces in a row there.
			if (order.filmType != null) {
				if ("0".equals(order.filmType)) {
					filmType = "2D";
				} else if ("1".equals(order.filmType)) {
					filmType = "3D";
				} else if ("2".equals(order.filmType)) {
					filmType = "IMAX-2D";
				} else if ("3".equals(order.filmType)) {
					filmType = "IMAX-3D";
				} else if ("4".equals(order.filmType)) {
					filmType = "4D";
				}
			}

			dateView.setText(DateUtil.toMonthDay(order.showDate) + "("
					+ DateUtil.getWeekdayChinese(order.showDate) + ") "
					+ StringUtils.insertColon(order.showTime) + " "
					+ order.hallName + " " + filmType + " " + order.language);
			String seatNumResult = "";
			if (order.tickets != null && order.tickets.size() > 0) {
				int size2 = order.tickets.size();
				for (int i = 0; i < size2; i++) {
					Order.Ticket ticket = order.tickets.get(i);
					seatNumResult += this.getString(
							R.string.order_detial_seat, ticket.seatRow,
							ticket.seatCol);
					seatNumResult += "\t\t";
					// The newline comes after the seat at index i when i is a positive multiple of
					// 4. Indexes 0 to 4 therefore fill the first line with five seats, and later
					// lines hold four.
					if ((i > 0) && (i % 4 == 0)) {
						seatNumResult += "\n";
					}
				}
				seatsView.setText(seatNumResult);
			}
			
			// A coupon order with a non-zero price and no goods shows priceNum instead of price.
			if(order != null && !TextUtils.isEmpty(order.couponNum) && !TextUtils.isEmpty(order.price) && !"0".equals(order.price) &&(TextUtils.isEmpty(order.goodscount) || "0".equals(order.goodscount))){
				costAmountView
				.setText(StringUtils.stripTrailingZeros(order.priceNum) + getString(R.string.yuan));
			}else{
				costAmountView
				.setText(StringUtils.stripTrailingZeros(order.price) + getString(R.string.yuan));
			}

			// Unit price times count, or zero when either is blank. For example, "12.5" and "2"
			// give 25.0 before trimming. A value that is not a number throws here, outside any
			// try.
			String goodQtyPrice = StringUtils.stripTrailingZeros(String
					.valueOf((StringUtils.isBlank(order.goodsUnitPrice) == false && (StringUtils
							.isBlank(order.goodscount) == false)) ? (new BigDecimal(
							order.goodsUnitPrice).multiply(new BigDecimal(
							order.goodscount))) : (new BigDecimal("0"))));
			costSellAmountView.setText(goodQtyPrice
					+ getString(R.string.yuan));

			// For the payment types "8", "33" and "106", the ticket cost shows a label only when
			// the goods amount is neither empty nor "0"; otherwise it shows the trimmed price.
			if ("8".equals(order.payType)) {
				if(TextUtils.isEmpty(goodQtyPrice) || "0".equals(goodQtyPrice)){
					costAmountView
					.setText(StringUtils.stripTrailingZeros(order.price) + getString(R.string.yuan));
				}else{
					costAmountView.setText("兑换券支付");
				}
			} else if ("33".equals(order.payType)) {
				if(TextUtils.isEmpty(goodQtyPrice) || "0".equals(goodQtyPrice)){
					costAmountView
					.setText(StringUtils.stripTrailingZeros(order.price) + getString(R.string.yuan));
				}else{
					costAmountView.setText("影币支付");
				}
			} else if ("106".equals(order.payType)) {
				if(TextUtils.isEmpty(goodQtyPrice) || "0".equals(goodQtyPrice)){
					costAmountView
					.setText(StringUtils.stripTrailingZeros(order.price) + getString(R.string.yuan));
				}else{
					costAmountView.setText("商企券支付");
				}
			}

			if (order.price != null) {
				try {
					// A price of "", "0" or "--" hides the struck-through price instead of showing
					// it.
					if(!TextUtils.isEmpty(order.price) && !"0".equals(order.price) && !"--".equals(order.price)){
						String mPrice = StringUtils.stripTrailingZeros((new BigDecimal(
								order.price)).toString());
						standPriceView.setText(StringUtils
								.stripTrailingZeros(mPrice)
								+ getString(R.string.yuan));
						standPriceView.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}else{
						standPriceView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Logger2.error("", "@@...yxt...exception = "+e.getMessage());
				}
			}

			String sellUnitPrice = null;

			String gcount = order.goodscount;
			String gPrice = order.goodsUnitPrice;

			// All three goods fields must be present; otherwise the goods row is hidden and the
			// goods amount counts as zero.
			if (!TextUtils.isEmpty(order.goodsname)
					&& !TextUtils.isEmpty(gcount)
					&& !TextUtils.isEmpty(gPrice)) {
				goodsSelected = true;
				sellListPanel.setVisibility(View.VISIBLE);
				goodsNameView.setText(order.goodsname);
				sellUnitPrice = StringUtils
						.stripTrailingZeros((new BigDecimal(gPrice))
								.multiply(new BigDecimal(gcount)).toString());
			} else {
				sellListPanel.setVisibility(View.GONE);
			}

			if (sellUnitPrice == null) {
				sellUnitPrice = "0";
			}

			// Like the blocks around it, this is inside try: a price that does not parse is only
			// logged, and the view keeps its earlier state.
			try {
				// Price plus goods amount. For example, 35 + 25 = 60, trimmed and given the yuan
				// suffix.
				String totalPriceResult = StringUtils
						.stripTrailingZeros(((new BigDecimal(order.price))
								.add(new BigDecimal(sellUnitPrice))).toString());
				totalPriceView.setText(totalPriceResult
						+ getString(R.string.yuan));
			} catch (Exception e) {
				Logger2.error("", "@@...yxt...exception = "+e.getMessage());
			}

			try {
				// Same sum as above, shown struck through; a zero or empty result hides the view.
				String totalPriceStand = StringUtils
						.stripTrailingZeros(((new BigDecimal(order.price))
								.add(new BigDecimal(sellUnitPrice))).toString());
				if(!TextUtils.isEmpty(totalPriceStand) && !"0".equals(totalPriceStand) && !"--".equals(totalPriceStand)){
					totalStandPriceView.setText(StringUtils
							.stripTrailingZeros(totalPriceStand
									+ getString(R.string.yuan)));
					totalStandPriceView.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					totalStandPriceView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger2.error("", "@@...yxt...exception = "+e.getMessage());
			}

			orderState = order.state;
			// States "1", "2" and "6" use the unpaid layout. showPricePanel reads goodsSelected, which
			// is set above, so this must come after the goods check.
			if ("1".equals(order.state) || "2".equals(order.state) || "6".equals(order.state)) {
				stateImage.setVisibility(View.VISIBLE);
				stateImage
						.setImageResource(R.drawable.order_status_1_2);
				getTicketTipPanel.setVisibility(View.GONE);
				filmNumberPanel.setVisibility(View.GONE);
				goodsPanel.setVisibility(View.GONE);
				showPricePanel();
			} else if ("4".equals(order.state) || "13".equals(order.state) || "14".equals(order.state)
					|| "16".equals(order.state)) {
				stateImage.setVisibility(View.VISIBLE);
				filmNumberPanel.setVisibility(View.GONE);
				getTicketTipPanel.setVisibility(View.GONE);
				stateImage
						.setImageResource(R.drawable.order_status_4_13_14_16);
				sellPanel.setVisibility(View.GONE);
			} else if ("5".equals(order.state)) {
				// 移除缓存的订单状态
				StateCache.getInstance().removeState(order.orderNo);
				getTicketTipPanel.setVisibility(View.GONE);
				filmNumberPanel.setVisibility(View.GONE);
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.order_status_5_6);
				sellPanel.setVisibility(View.GONE);
			} else if ("7".equals(order.state)) {
				StateCache.getInstance().removeState(order.orderNo);
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.order_status_7);
				sellPanel.setVisibility(View.GONE);
			} else if ("8".equals(order.state)) {
				StateCache.getInstance().removeState(order.orderNo);
				getTicketTipPanel.setVisibility(View.GONE);
				filmNumberPanel.setVisibility(View.GONE);
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.order_status_8);
				sellPanel.setVisibility(View.GONE);
			} else if ("9".equals(order.state)) {
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.order_status_9);
				sellPanel.setVisibility(View.GONE);
			} else if ("10".equals(order.state)
					|| "15".equals(order.state)
					|| "30".equals(order.state)
					|| "31".equals(order.state)
					|| "32".equals(order.state)
					|| "33".equals(order.state)
					|| "34".equals(order.state)
					|| "100".equals(order.state)) {
				stateImage.setVisibility(View.VISIBLE);
				stateImage.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
				getTicketTipPanel.setVisibility(View.GONE);
				filmNumberPanel.setVisibility(View.GONE);
			} else if ("11".equals(order.state)
					|| "111".equals(order.state)) {
				stateImage.setVisibility(View.VISIBLE);
				filmNumberPanel.setVisibility(View.GONE);
				getTicketTipPanel.setVisibility(View.GONE);
				stateImage.setImageResource(R.drawable.order_status_11_111);
				sellPanel.setVisibility(View.GONE);
			} else {
				// Any state not listed above hides the status image and the goods panel.
				stateImage.setVisibility(View.GONE);
				sellPanel.setVisibility(View.GONE);
			}

			// Only orders with a voucherValue show the right icon, which opens shareTicketSms; all
			// other orders hide the number panel.
			if (!TextUtils.isEmpty(order.voucherValue)) {
				rightIcon.setVisibility(View.VISIBLE);
			} else {
				numberPanel.setVisibility(View.GONE);
				LoginUserInfo loginInfo = RepositoryManager.getInstance()
						.getUserRepository(activity).getLoginUserInfo();
				if (payType == 2 && (loginInfo == null || TextUtils.isEmpty(loginInfo.userId))) {
				}
			}


			// Starts only once, only with an intent order whose leftTime is positive, and only in
			// states "1" or "2", or "6" when not coming from the success page. The timer runs for
			// the settings value, not for orderResult's leftTime.
			if (null != orderResult && null != orderResult.order
					&& orderResult.order.leftTime > 0
					&& ("1".equals(order.state) || "2".equals(order.state) || 
							("6".equals(order.state) && !fromPaySuccess))
					&& !countDownStarted) {
				countDownStarted = true;
				bottomPanel.setVisibility(View.VISIBLE);
				leftTimeView.setVisibility(View.VISIBLE);
				// The pay panel becomes clickable only here, which is what makes goToPay's use of
				// orderResult.order hold.
				payPanel.setOnClickListener(this);
				int countDownTiming = RepositoryManager.getInstance()
						.getSettingsRepository(activity).getCountDownLeftTime();
				countDown = new CountdownTimer(activity, leftTimeView,
						countDownTiming, new CountdownTimer.OnFinishListener() {
							@Override
							public void onFinish() {
								showOvertimeDialog(getString(R.string.have_overtime));
								// 通知取消保留订单
								Intent intent = new Intent("bc_cancle_keeporder");
								// When time runs out, the dialog is shown and a
								// "bc_cancle_keeporder" broadcast is sent for receivers elsewhere.
								activity.sendBroadcast(intent);
								
							}
						});
				countDown.start();
			}
		}
	}
	

	/**
	 * 分享订单信息
	 */
	public void shareOrder(final String title, final String cinemaName,
			final String imageUrl, final String displayUrl) {
		
		// 1.创建并装载菜单
		SharePopup shareMenu = new SharePopup(this);
		shareMenu.enableItem(503);
		shareMenu.enableItem(502);
		shareMenu.enableItem(505);
		shareMenu.enableItem(501);
		shareMenu.enableItem(504);
		shareMenu.enableItem(507);

		// 2.设置菜单的回调方法
		final String weiboText = cinemaName != null ? cinemaName : "";
		// One id per menu, passed to every sendShareTask and the share editor for this share.
		final String uuid = AppUtils.generateUuid();
		// The share-page URL is built by formatting displayUrl into a string resource; only the
		// weibo editor uses it.
		final String shareWapUrl = getString(R.string.film_info_share_wap_url,
				displayUrl);
		final String smsText = weiboText;
		
		// 回调方法：新浪微博
		shareMenu.setWeiboCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				ClickStatistics.onEvent( "0610020218", "点击影院排期-分享至新浪微博", null);
				JumpHelper.startShareEditor(activity, 505,
						smsText.toString(), shareWapUrl, "share_pic_type_picurl", imageUrl,
						uuid);
			}
		});

		// 回调方法：易信
		shareMenu.setYixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				// params[0] is a Boolean timeline flag; only sharing to a friend, not to the
				// timeline, logs a click event.
				final boolean isTimeline = (Boolean) params[0];
				if (isTimeline == false) {
					ClickStatistics.onEvent( "0610020618", "点击我的-订单详情-转发至易信好友",
							null);
				}
				
				final YixinShareTarget yixinService = ShareServiceFactory
						.getInstance().createYixinTarget(activity);

				if (yixinService.isAuthorized()) {
					// The task report and the share call run on a new background thread, so they
					// must not touch views.
					new Thread() {
						@Override
						public void run() {
							String shareDest = isTimeline ? "YXPYQ"
									: "YX";
							JumpHelper.sendShareTask(activity,shareDest, "", smsText, uuid);
							yixinService.shareWeb(title, smsText, imageUrl,
									displayUrl, isTimeline);
						}
					}.start();
				} else {
					// An unauthorized client gets only a toast; nothing is shared.
					Toast.makeText(activity, R.string.yixin_install_msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 回调方法：微信
		shareMenu.setWeixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				final boolean isTimeline = (Boolean) params[0];
				if (isTimeline == false) {
					ClickStatistics.onEvent( "0610020619", "点击我的-订单详情-转发至微信好友",
							null);
				}

				final ExtendedShareTarget weixinService = ShareServiceFactory
						.getInstance().createExtendedTarget(activity);
				if (weixinService.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							String shareDest = isTimeline ? "WXPYQ"
									: "WX";
							JumpHelper.sendShareTask(activity,shareDest, "", smsText, uuid);
							weixinService.shareWeb(title, smsText,
									imageUrl, displayUrl, isTimeline);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.weixin_install_msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 回调方法：短信
		shareMenu.setSmsCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				ClickStatistics.onEvent("0610020620", "点击我的-订单详情-转发至短信", null);
				// SMS sharing runs on the calling thread, with no client check.
				JumpHelper.sendShareTask(activity, "DX", "", smsText, uuid);
				ShareServiceFactory.getInstance().createOtherService(activity).shareText(smsText);
			}
		});

		// 3.显示菜单
		shareMenu.showPopup(R.id.ll_share);
	}
	
	/**
	 * 分享订单取票短信内容
	 */
	public void shareTicketSms() {
		
		// 1.创建并装载菜单
		SharePopup shareMenu = new SharePopup(this);
		shareMenu.enableItem(501);
		shareMenu.enableItem(503);
		shareMenu.enableItem(507);

		// 2.设置菜单的回调方法
		final String weiboText = order != null ? order.ticketsSMS : "";
		final String uuid = AppUtils.generateUuid();
		final String smsText = weiboText;

		// 回调方法：易信
		shareMenu.setYixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				
				final boolean isTimeline = (Boolean) params[0];
				if (isTimeline == false) {
					ClickStatistics.onEvent( "0610020618", "点击我的-订单详情-转发至易信好友", null);
				}
				
				final YixinShareTarget yixinService = ShareServiceFactory.getInstance().createYixinTarget(activity);
				if (yixinService.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							String shareDest = isTimeline ? "YXPYQ" : "YX";
							JumpHelper.sendShareTask(activity,shareDest, "", smsText, uuid);
							yixinService.authorize(smsText, isTimeline);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 回调方法：微信
		shareMenu.setWeixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				final boolean isTimeline = (Boolean) params[0];
				if (isTimeline == false) {
					ClickStatistics.onEvent( "0610020619", "点击我的-订单详情-转发至微信好友", null);
				}

				final ExtendedShareTarget weixinService = ShareServiceFactory.getInstance().createExtendedTarget(activity);
				if (weixinService.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							String shareDest = isTimeline ? "WXPYQ" : "WX";
							JumpHelper.sendShareTask(activity,shareDest, "", smsText, uuid);
							weixinService.authorize(smsText, isTimeline);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 回调方法：短信
		shareMenu.setSmsCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... params) {
				ClickStatistics.onEvent( "0610020620", "点击我的-订单详情-转发至短信",
						null);
				JumpHelper.sendShareTask(activity, "DX", "", smsText, uuid);
				ShareServiceFactory.getInstance().createOtherService(activity).shareText(smsText);
			}
		});

		// 3.显示菜单
		shareMenu.showPopup(R.id.bg);
	}
	

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with the last known order state, whichever way the page is left.
		Intent intent = new Intent();
		intent.putExtra("state", orderState);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View id) {
		switch (id.getId()) {

		case R.id.ll_no_content:
			// The no-content panel is the retry: it reruns initData, which rereads the intent and
			// starts all three loads again.
			initData();
			break;

		case R.id.iv_leftIcon:
			backToList();
			break;
			
		case R.id.iv_rightIcon:
			// While EfilmApplication.instance.secureMode is true this tap and the pay tap are
			// ignored. The flag is set before the work starts, and resetHandler gets message 1000
			// delayed by 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				
				ClickStatistics.onEvent( "0610020617", "点击我的-订单详情-点击转发", null);
			
				shareTicketSms();
			}
			break;

		case R.id.tv_yxt_tel:
			// ACTION_DIAL opens the dialer with the number shown in the view; it does not place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + yxtTelView.getText()));
			startActivity(intent);
			break;

		case R.id.ll_pay:
			// 先判断网络是否可用
			if (!NetworkUtil.isNetworkConnected((Context) activity)) {
				Toast.makeText(activity,
						getString(R.string.alert_dialog_net_fail),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					
					goToPay();
				}
			}
			break;

		case R.id.iv_hongbao:
			showShareHongbaoPopup();
			break;
		case R.id.ll_get_tickt_tip:
			toggleGetTicketTip();
			break;

		default:
			break;
		}
	}

	private void showShareHongbaoPopup() {
		// The popup and its listeners are built once; later taps reuse them and show the popup
		// again.
		if (sharePopup == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.share_hongbao, null);
			hongbaoPanel = (LinearLayout) view.findViewById(R.id.ll_share_hongbao);
			LinearLayout cancelPanel = (LinearLayout) view.findViewById(R.id.ll_share_cancel);
			hongbaoPanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the preloaded share data when present; otherwise it loads again with
					// showPopup true, so the menu opens when the data arrives.
					if (shareHongbao != null) {
						shareOrder(shareHongbao.title, shareHongbao.content, shareHongbao.imgUrl,
								shareHongbao.shareUrl);
						if (sharePopup != null) {
							sharePopup.dismiss();
						}
					} else {
						loadShareHongbao(orderId, true);
					}
				}
			});
			cancelPanel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sharePopup != null) {
						sharePopup.dismiss();
					}
				}
			});
			sharePopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			sharePopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			// A focusable, outside-touchable popup with a background drawable closes on a touch
			// outside it; the drawable is fully transparent.
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			sharePopup.setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			sharePopup.setBackgroundDrawable(dw);
		}
		// Anchored at the bottom center of the ll_share view, the same view the share menu in
		// shareOrder uses.
		sharePopup.showAtLocation((View) findViewById(R.id.ll_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 展开/隐藏取票二维码 */
	private void toggleGetTicketTip() {
		
		// Each tap flips the flag and updates the QR visibility, tip text and arrow image
		// together.
		qrCodeShown = !qrCodeShown;
		if(qrCodeShown) {
			qrCodeImage.setVisibility(View.VISIBLE);
			getTicketTipView.setText(rightTip);
			getTicketArrow.setImageResource(R.drawable.click_up);
		}else {
			qrCodeImage.setVisibility(View.GONE);
			getTicketTipView.setText(wrongTip);
			getTicketArrow.setImageResource(R.drawable.click_down);
		}
	}

}
