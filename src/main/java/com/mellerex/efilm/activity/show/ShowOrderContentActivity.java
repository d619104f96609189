/*
 * Shows the detail page of one performance order. It first binds any result cached on disk for the
 * orderNo and spCode pair, then requests a fresh result and binds again, preferring a fresh
 * response with code "00" over the cache. Binding fills the poster, price, seats, delivery rows
 * and a state badge from the first order in the list. For states "1" and "2" it may also fetch
 * kept goods orders and start a single countdown whose expiry shows a prompt and sends a cancel
 * broadcast. Hongbao share data is prefetched at start so the bottom popup can open the share
 * sheet at once, and paying hands the kept goods orders to ShowCommitOrderActivity and closes this
 * page.
 */
package com.mellerex.efilm.activity.show;

import com.mellerex.statistics.ClickStatistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.fragment.ShowOrderFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.ShareHongbaoResult;
import com.mellerex.efilm.model.show.AcCyleResult;
import com.mellerex.efilm.model.show.ShowOrderContentDetilModel;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.ShareHongbaoTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.show.AcCycleResultTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 演出的订单详情
 * 
 */
public class ShowOrderContentActivity extends BaseActivity2 implements View.OnClickListener{
	/**
	 * Self reference used as the Context for tasks, toasts and storage, including inside anonymous
	 * callbacks.
	 */
	private ShowOrderContentActivity activity;
	private LinearLayout llProgressBar, llNetError, llBottom, llPay, llNumber,
			llDetail, llLeft, llSendNo, llSendType, llSeatArea,
			llBuyContent, llOrderNo;
	LinearLayout llShareHongbao;
	private RemoteImageView rivHaibao;
	private TextView tvShowAddress, tvShowName, tvShowSeats, tvShowTime,
			tvOrderNo, tvExpressNo, tvBuyContent, tvSendType, tvShowTips,
			tvShowPrice, tvTitle, tvPayTextAlert, tvLeftTime,tvDeliveryPrice;
	private TextView tvServiceTel;
	private ImageView ivHongbao,ivState;
	private ScrollView svContent;
	/**
	 * orderNo and spCode come from the launching intent; together they name the cache file and
	 * form the arguments of the detail request.
	 */
	private String orderNo = "";
	private String spCode = "";
	/**
	 * Orders of the last bound result; only the element at index 0 is ever displayed.
	 */
	private List<ShowOrderContentDetilModel> detail = new ArrayList<ShowOrderContentDetilModel>();

	/**
	 * Kept order passed in the intent under "showKeepOrder"; its leftTime only decides whether a
	 * countdown may start, not how long it runs.
	 */
	Order order;
	/**
	 * Set only after a successful kept-goods fetch; once non-null, the delivery and send rows are
	 * hidden and the pay button can go ahead.
	 */
	GoodsOrderInfosResult goodsOrderInfos;
	private CountdownTimer mCountdownTimerView;
	/**
	 * cacheAcCyleResult is what was read from disk; acCyleResult is the last fresh "00" response.
	 * refreshView receives both and prefers the fresh one.
	 */
	private AcCyleResult cacheAcCyleResult = null;
	private AcCyleResult acCyleResult = null;
	private AcCycleResultTask mAcCycleResultTask;
	
	/**
	 * Prefetched hongbao share data; stays null when the request fails or returns a code other
	 * than "00".
	 */
	private ShareHongbaoResult shareHongbaoResult;
	/**
	 * Bottom popup holding the hongbao share entry, built once in showHongbaoPopup and then
	 * reused; it is not the SharePopup local of showShareDialog.
	 */
	private PopupWindow sharePopup;
	private boolean showHongbaoIcon;
	/**
	 * Built as orderNo + "_" + spCode, e.g. order "123" and sp code "7" give "123_7"; a missing
	 * extra becomes the text "null".
	 */
	private String cycleresultFileName = "";
	/**
	 * Callback of the detail request. On start it switches to the progress view, which also hides
	 * content already bound from the cache until the response arrives.
	 */
	private TaskCallback<AcCyleResult> mAcCyleResultLister = new TaskCallback<AcCyleResult>() {
		@Override
		public void onPreExecute() {
			showLoadState(STATE_ZERO);
		}

		@Override
		public void onPostExecute(AcCyleResult result) {
			// Passing both results lets a failed or non-"00" response fall back to the cached one
			// instead of showing the error view.
			refreshView(cacheAcCyleResult,result);
			//已加载过goodsOrder时直接显示底部
			if (goodsOrderInfos != null) {
				llBottom.setVisibility(View.VISIBLE);
			}
			// Only successful responses are kept and written back to the cache, so a failed
			// request never overwrites cached data.
			if (result != null && "00".equals(result.result)) {
			
				acCyleResult = result;
				ResultStore.saveAcCycle(activity, cycleresultFileName, result);
			}

		}
	};
	/**
	 * Guards the countdown, so the repeated bindDetail calls (cache, fresh result, kept-goods
	 * refresh) start at most one timer.
	 */
	private boolean isStart =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_order_content);
		activity = this;
		// The extras must be read before the file name is built, and the views found before any
		// load, because loadCycleResult may bind cached data synchronously.
		orderNo = getIntent().getStringExtra(ShowOrderFragment.EXTRA_ORDER_NO);
		spCode = getIntent().getStringExtra(ShowOrderFragment.EXTRA_SP_CODE);
		cycleresultFileName = orderNo + "_" + spCode;
		initViews();
		initData();
		loadCycleResult();
		// Prefetch with autoShare false: the result is only stored, so a later tap on the hongbao
		// entry can share without waiting.
		shareHongbao(orderNo, false);
	}

	/**
	 * View states: STATE_ZERO shows the progress bar, STATE_ONE the network error view and
	 * STATE_TWO the content.
	 */
	private static final int STATE_ZERO = 0;
	private static final int STATE_TWO = 2;
	private static final int STATE_ONE = 1;

	private void showLoadState(int flag) {
		if (flag == STATE_ZERO) {
			llNetError.setVisibility(View.GONE);
			llProgressBar.setVisibility(View.VISIBLE);
			svContent.setVisibility(View.GONE);

		} else if (flag == STATE_ONE) {
			llNetError.setVisibility(View.VISIBLE);
			llProgressBar.setVisibility(View.GONE);
			svContent.setVisibility(View.GONE);

		} else if (flag == STATE_TWO) {
			// Only the content state also reveals llDetail; the other two states leave it as it
			// is.
			llDetail.setVisibility(View.VISIBLE);
			llNetError.setVisibility(View.GONE);
			llProgressBar.setVisibility(View.GONE);
			svContent.setVisibility(View.VISIBLE);
		}

	}

	private void initViews() {
		llNumber = (LinearLayout) findViewById(R.id.ll_number);
		llDetail = (LinearLayout) findViewById(R.id.ll_detail);
		tvLeftTime = (TextView) findViewById(R.id.tv_left_time);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		llLeft = (LinearLayout) findViewById(R.id.ll_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
		llProgressBar = (LinearLayout) findViewById(R.id.ll_progressBar_show);
		svContent = (ScrollView) findViewById(R.id.sv_content);
		tvPayTextAlert = (TextView) findViewById(R.id.tv_pay_text_alert);
		tvShowPrice = (TextView) findViewById(R.id.tv_show_price);
		tvShowTips = (TextView) findViewById(R.id.tv_show_tips);
		tvShowAddress = (TextView) findViewById(R.id.tv_showAdrss);
		tvShowName = (TextView) findViewById(R.id.tv_showName);
		tvShowSeats = (TextView) findViewById(R.id.tv_showSeats);
		tvShowTime = (TextView) findViewById(R.id.tv_showTime);
		rivHaibao = (RemoteImageView) findViewById(R.id.riv_haibao);
		ivHongbao = (ImageView) findViewById(R.id.iv_hongbao);
		tvOrderNo = (TextView) findViewById(R.id.tv_orderNo);
		tvSendType = (TextView) findViewById(R.id.tv_sendType);
		tvExpressNo = (TextView) findViewById(R.id.tv_expressNo);
		tvBuyContent = (TextView) findViewById(R.id.tv_buyContent);
		llSendNo = (LinearLayout) findViewById(R.id.ll_sendNo);
		llSendType = (LinearLayout) findViewById(R.id.ll_sendType);
		llSeatArea = (LinearLayout) findViewById(R.id.ll_seat_area);
		llBuyContent = (LinearLayout) findViewById(R.id.ll_buyContent);
		tvDeliveryPrice = (TextView) findViewById(R.id.tv_delivery_price);
		llOrderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
		ivState = (ImageView) findViewById(R.id.iv_state);

		tvServiceTel = (TextView) findViewById(R.id.tv_yxt_tel);
		// Underlines the service phone number, which is dialled from this view's own text when
		// tapped.
		tvServiceTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvServiceTel.setOnClickListener(this);
		llPay.setOnClickListener(this);
		llLeft.setOnClickListener(this);
		llNetError.setOnClickListener(this);
		ivHongbao.setOnClickListener(this);
	}
	
	private void initData() {
		tvTitle.setText("演出的订单详情");
		order = (Order) getIntent().getSerializableExtra("showKeepOrder");
		// The hongbao icon is visible only when the launcher passes show_hongbao as true; without
		// the extra it is hidden.
		showHongbaoIcon = getIntent().getBooleanExtra("show_hongbao", false);
		if (!showHongbaoIcon) {
			ivHongbao.setVisibility(View.GONE);
		}else {
			ivHongbao.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Set once kept goods orders have loaded, so later binds do not fetch them again; after a
	 * failed fetch it stays false and the next bind retries.
	 */
	private boolean hasLoadKeepOrder;
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only a timer that already exists can restore its state; one exists here when the cached
		// result bound during onCreate has started it.
		if (mCountdownTimerView != null) {
			mCountdownTimerView.restoreState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Picks which result to bind: a fresh result with code "00" wins, then a cached one with code
	 * "00", otherwise the error view. For example, a fresh "01" response with a cached "00" result
	 * holding two orders shows the cache and binds its first order.
	 */
	void refreshView(AcCyleResult cacheAcCyleResult,AcCyleResult acCyleResult) {
		// A missing or empty orders list shows the error view.
		if (acCyleResult != null && "00".equals(acCyleResult.result)) {
			if (acCyleResult.orders == null || acCyleResult.orders.isEmpty()) {
				showLoadState(STATE_ONE);
			} else if (acCyleResult.orders != null && acCyleResult.orders.size() > 0) {
				
				showLoadState(STATE_TWO);
				detail = acCyleResult.orders;
				bindDetail(detail.get(0));
			}
		}else if (cacheAcCyleResult != null && "00".equals(cacheAcCyleResult.result)) {
			if (cacheAcCyleResult.orders == null || cacheAcCyleResult.orders.isEmpty()) {
				showLoadState(STATE_ONE);
			} else if (cacheAcCyleResult.orders != null && cacheAcCyleResult.orders.size() > 0) {
				
				showLoadState(STATE_TWO);
				detail = cacheAcCyleResult.orders;
				bindDetail(detail.get(0));
			} 
		}else {
			showLoadState(STATE_ONE);
		}
	}
	/**
	 * Fills the detail views from one order. It runs again after each refresh, and some steps
	 * depend on state left by earlier runs: goodsOrderInfos, hasLoadKeepOrder and isStart.
	 */
	private void bindDetail(ShowOrderContentDetilModel show) {
	
		rivHaibao.setDefaultImage(R.drawable.order_detail_def);
		rivHaibao.setImageUrl(show.cycleImg);
		tvShowPrice.setText(show.realRec + "元");
		// The pickup guidance row is shown only when takeGuard has text.
		if (TextUtils.isEmpty(show.takeGuard)) {
			llNumber.setVisibility(View.GONE);
		} else {
			llNumber.setVisibility(View.VISIBLE);
		}
		tvShowTips.setText("取票指引："+show.takeGuard);
		tvShowAddress.setText(show.threatreName);
		tvShowName.setText(show.cycleName);
		if (!StringUtils.isBlank(show.orderNo)) {
			tvOrderNo.setText(show.orderNo);
		}
		tvShowTime.setText(show.showName);
		if (!StringUtils.isBlank(show.seatNames)) {
			// Seat names arrive separated by "|"; e.g. "A1|A2" is shown as "A1  A2".
			tvShowSeats.setText(show.seatNames.replace("|", "  "));
		}
		tvExpressNo.setText(show.expressNo);

		// Runs before the goods check below, which may hide rows this call made visible.
		bindSendType(show);
		
		// Derives a unit price when the server sends none: postage comes off the total before
		// dividing by the ticket count. E.g. realRec "110", deliveryPrice "10" and 2 tickets give
		// (110 - 10) / 2 = "50.0"; with no postage, "100" and 4 tickets give "25.0". The value is
		// stored on the model, so later binds reuse it.
		if (TextUtils.isEmpty(show.unitPrice)
				&& !TextUtils.isEmpty(show.realRec)&& show.ticketCount != 0) {
			if (!(TextUtils.isEmpty(show.deliveryPrice))){
				show.unitPrice = ((Double.parseDouble(show.realRec)
						- Double.parseDouble(show.deliveryPrice)) / show.ticketCount)
						+ "";
			}else {
				show.unitPrice = ((Double.parseDouble(show.realRec)) / show.ticketCount)+ "";
			}
		}
		
		// Parsed as HTML so that only the count is red, e.g. ticket name, "50.0元/张", then "(×2)"
		// in red.
		Spanned fromHtml = Html.fromHtml(show.ticketName + "  " + show.unitPrice
				+ "元/张 <font color='red'>(×" + show.ticketCount
				+ ")</font>");
		tvBuyContent.setText(fromHtml);
		
		// Each known state code maps to a badge image, and unknown codes hide the badge. States
		// "1" and "2" also trigger the one-time kept-goods fetch when ShowOrderFragment reports a
		// kept order.
		if("1".equals(show.state)||"2".equals(show.state)){
	
			ivState.setVisibility(View.VISIBLE);
			if (ShowOrderFragment.hasKeepOrder&&!hasLoadKeepOrder) {
				fetchKeepOrders(orderNo);
			}
			ivState.setImageResource(R.drawable.order_status_1_2);
		}else if("3".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.show_order_status_3);
		}else if("4".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.show_order_status_4);
		}else if("5".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.order_status_5_6);
		}else if("6".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.show_order_status_6);
		}else if("7".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.order_status_7);
		}else if("8".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.order_status_8);
		}else if("9".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.order_status_9);
		}else if("10".equals(show.state)||"15".equals(show.state)||"30".equals(show.state)||"31".equals(show.state)||"32".equals(show.state)||"33".equals(show.state)||"34".equals(show.state)||"100".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
		}else if("11".equals(show.state)||"111".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.order_status_11_111);
		}else if("18".equals(show.state)){
			
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.show_order_status_18);
		}else {
			ivState.setVisibility(View.GONE);
		}
		
		
			// Once kept goods orders exist with at least one entry, the postage, send type and
			// express rows are hidden, whatever bindSendType set.
			if (goodsOrderInfos != null) {
				
				if (goodsOrderInfos.goodsOrders.size()>0) {
					tvDeliveryPrice.setVisibility(View.GONE);
					llSendType.setVisibility(View.GONE);
					llSendNo.setVisibility(View.GONE);
				}
				
			}

		// A countdown starts only for a kept order with time left and state "1" or "2". Its length
		// comes from the settings repository, not from order.leftTime.
		if (order != null && order.leftTime > 0) {
			
			if (	"1".equals(show.state)||"2".equals(show.state)) {
				if (!isStart) {
					
					isStart = true;
					tvLeftTime.setVisibility(View.VISIBLE);
					llPay.setOnClickListener(this);
					int settings = RepositoryManager.getInstance().getSettingsRepository(activity).getCountDownLeftTime();
					mCountdownTimerView = new CountdownTimer(activity, tvLeftTime,settings, new CountdownTimer.OnFinishListener() {
						
						@Override
						public void onFinish() {
							// On expiry the prompt offers to close the page, and the
							// "bc_cancle_keeporder" broadcast goes to any registered receivers.
							showWarmPrompt(getString(R.string.have_overtime));//订单超时
							Intent cancelShowOrderIntent = new Intent(
									"bc_cancle_keeporder");
							activity.sendBroadcast(cancelShowOrderIntent);//广播通知。。。
						}
						
						
					},"act");
					mCountdownTimerView.start();
				}
			}
		}
	}

	/**
	 * Loads kept goods orders for the order. On a "00" result it records them and, if any detail
	 * result is present, binds again so the goods check takes effect and the bottom bar appears.
	 */
	private void fetchKeepOrders(String orderNO) {
		new GoodsOrderInfosTask(activity, new TaskCallback<GoodsOrderInfosResult>() {

			@Override
			public void onPreExecute() {


			}

			@Override
			public void onPostExecute(GoodsOrderInfosResult result) {
				if (result != null && "00".equals(result.result)) {

					goodsOrderInfos =result;
					hasLoadKeepOrder = true;
					if (cacheAcCyleResult != null||acCyleResult != null) {
						
						refreshView(cacheAcCyleResult,acCyleResult);
						llBottom.setVisibility(View.VISIBLE);
					}
				}
			}
		}).execute(new String[] { "0", "20", orderNO });
		

	}

	/**
	 * 分享红包
	 * 
	 * @param orderNo
	 *            订单号
	 * @param autoShare
	 *            是否自动分享
	 */
	private void shareHongbao(final String orderNo, final boolean autoShare) {
		// Each call makes a new task, so a retry from the popup does not reuse the earlier one.
		final ShareHongbaoTask shareHongbaoTask = new ShareHongbaoTask(activity);
		shareHongbaoTask.setListener(new TaskCallback<ShareHongbaoResult>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(ShareHongbaoResult result) {
				if (result != null && "00".equals(result.result)) {
					shareHongbaoResult = result;
					// With autoShare the share sheet opens as soon as the data arrives, and the
					// hongbao popup is closed behind it.
					if (autoShare) {
						showShareDialog(result.title, result.content,
								result.imgUrl, result.shareUrl);
						if (sharePopup != null) {
							sharePopup.dismiss();
						}
					}
				} else if (result != null && autoShare) {
					String reason = "分享失败，原因:" + result.reason;
					Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
				}
			}
		});
		shareHongbaoTask
				.execute(new String[] { orderNo,
						"3"});
	}

	/**
	 * 按演出订单的配送方式（2:上门自取 4:快递）设置页面
	 * 
	 * @param show
	 */
	private void bindSendType(ShowOrderContentDetilModel show) {
		// sendType "2" hides the seat area, express number and postage and shows the consignee in
		// red; "4" hides the seat area and pickup tips and names the carrier when known; "0" hides
		// all send and purchase rows. Other codes change nothing.
		if ("2".equals(show.sendType)) {
			llSeatArea.setVisibility(View.GONE);
			llSendNo.setVisibility(View.GONE);
			Spanned fromHtml = Html.fromHtml("<font color='red'>"
					+ show.consignee + "</font>&nbsp;上门自取");
			tvSendType.setText(fromHtml);
			tvPayTextAlert.setText("实付金额:");
			tvDeliveryPrice.setVisibility(View.GONE);
		} else if ("4".equals(show.sendType)) {
			llSeatArea.setVisibility(View.GONE);
			tvShowTips.setVisibility(View.GONE);
			if (!StringUtils.isBlank(show.expressName)) {
				tvSendType.setText("快递 (" + show.expressName + ")");
			} else {
				tvSendType.setText("快递 ");
			}
			tvPayTextAlert.setText("实付金额:");
			
			// Postage is shown only before kept goods orders load; after that the goods check in
			// bindDetail hides these rows anyway.
			if (!StringUtils.isBlank(show.deliveryPrice)&&goodsOrderInfos ==null) {
				tvDeliveryPrice.setText("(含邮费"+show.deliveryPrice+"元)");
				tvDeliveryPrice.setVisibility(View.VISIBLE);
			}else {
				tvDeliveryPrice.setVisibility(View.GONE);
			}
			
			
		} else if ("0".equals(show.sendType)) {
			llSendNo.setVisibility(View.GONE);
			llSendType.setVisibility(View.GONE);
			llBuyContent.setVisibility(View.GONE);
			tvDeliveryPrice.setVisibility(View.GONE);
		}
	}

	private void showWarmPrompt(String string) {
		// No dialog is shown for an activity that is finishing, so a timer that expires while the
		// page closes does not open one.
		if (!activity.isFinishing()) {
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

				@Override
				public void onMenuClick(MessageDialog dialog, int index) {
					// Only index 1 closes the page, stopping the timer and finishing; other
					// indexes do nothing here.
					switch (index) {
		
					case 1:
						closePage();

						break;
					default:
						break;
					}

				}
			};
			MessageDialog myDialog = new MessageDialog(this);
			myDialog.show();
			myDialog.setTitle(R.string.warm_prompt);
			myDialog.setContent(string);
			myDialog.setOkText("知道了");
			myDialog.setCancelText("取消");
			myDialog.setButtonVisibility(View.GONE, View.VISIBLE);
			// Not cancelable, so the prompt can only be left through its visible button.
			myDialog.setCancelable(false);
			myDialog.setListener(listener);
		}
	}

	/**
	 * Opens the share sheet with the given content. All channels of one sheet use the same random
	 * UUID, and they take the description as their text, or an empty string when it is null.
	 */
	public void showShareDialog(String title, String desciption,
			String imgUrl, String shareUrl) {
		// Inside this method the local SharePopup shadows the sharePopup field.
		SharePopup sharePopup = new SharePopup(this);
		sharePopup.enableItem(503);
		sharePopup.enableItem(502);
		sharePopup.enableItem(505);
		sharePopup.enableItem(501);
		sharePopup.enableItem(504);
		sharePopup.enableItem(507);
		final String toastMsg;
		toastMsg = (desciption != null ? desciption : "");
		final String uuid = UUID.randomUUID().toString();
		final String contentText = toastMsg;

		sharePopup.setYixinCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {
				// The dispatcher's first argument must be a Boolean telling a friend-circle share
				// from a direct one; only direct shares are logged.
				final boolean isFriendCircle = (Boolean) args[0];
				if (!isFriendCircle) {
					ClickStatistics.onEvent("0610020618",
									"点击我的-订单详情-转发至易信好友", null);
				}
				final YixinShareTarget yixin = ShareServiceFactory
						.getInstance().createYixinTarget(activity);
				// When the target is not authorized, only a toast is shown and nothing is sent.
				if (yixin.isAuthorized()) {
					// Reporting and sharing run in that order on a new thread, off the UI thread.
					new Thread() {
						@Override
						public void run() {
							JumpHelper.sendShareTask(activity,
									isFriendCircle ? "YXPYQ" : "YX", "",
									toastMsg, uuid);
							yixin.shareWeb(title, contentText, imgUrl,
									shareUrl, isFriendCircle);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.yixin_install_msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The share URL is inserted into a formatted string resource; the image is passed by URL.
		final String weiboContent = getString(R.string.film_info_share_wap_url, shareUrl);

		sharePopup.setWeiboCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {
				ClickStatistics.onEvent("0610020218",
						"点击影院排期-分享至新浪微博", null);
				JumpHelper.startShareEditor(activity, 505,
						contentText.toString(), weiboContent,
						"share_pic_type_picurl", imgUrl,
						uuid);
			}
		});
		sharePopup.setWeixinCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {
				final boolean isFriendCircle = (Boolean) args[0];
				if (!isFriendCircle) {
					ClickStatistics.onEvent("0610020619",
									"点击我的-订单详情-转发至微信好友", null);
				}
				final ExtendedShareTarget wxShare = ShareServiceFactory
						.getInstance().createExtendedTarget(activity);

				if (wxShare.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							JumpHelper.sendShareTask(activity,
									isFriendCircle ? "WXPYQ" : "WX", "",
									toastMsg, uuid);
							wxShare.shareWeb(title, contentText, imgUrl,
									shareUrl, isFriendCircle);
						}
					}.start();

				} else {
					Toast.makeText(activity, R.string.weixin_install_msg,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		sharePopup.setSmsCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... args) {
				ClickStatistics.onEvent("0610020620",
								"点击我的-订单详情-转发至短信", null);
				// The SMS channel sends only the text, without title, image or link.
				JumpHelper.sendShareTask(activity, "DX", "", toastMsg, uuid);
				ShareServiceFactory.getInstance()
						.createOtherService(activity)
						.sendMessage(toastMsg);
			}

		});

		sharePopup.showPopup(R.id.ll_share);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_net_error:
			// secureMode is an application-wide flag: while it is true, retry and pay taps are
			// ignored. Each handler sets it, posts message 1000 after 500 ms and then starts its
			// work.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				loadCycleResult();
			}

			break;
		case R.id.tv_yxt_tel:
			// Dials whatever the phone view shows, as "tel:" followed by its text.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvServiceTel.getText())));
			break;
		case R.id.ll_pay:
			// Without a network the pay tap stops at a toast and leaves secureMode untouched.
			if (!NetworkUtil.isNetworkConnected((Context) activity)) {
				Toast.makeText(
						activity,
						getString(R.string.alert_dialog_net_fail),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				openCommitOrder();
			}
			
			break;
		case R.id.iv_hongbao:
			showHongbaoPopup();
			break;
		case R.id.ll_left:
			goBack();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the hongbao popup on first use and reuses it after that, showing it at the bottom
	 * centre anchored to ll_share.
	 */
	private void showHongbaoPopup() {
		if (sharePopup == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.share_hongbao, null);
			llShareHongbao = (LinearLayout) view
					.findViewById(R.id.ll_share_hongbao);
			LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.ll_share_cancel);
			llShareHongbao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shareHongbaoResult != null) {//第一次加载出详情时已经加载出红包信息
						showShareDialog(shareHongbaoResult.title,
								shareHongbaoResult.content,
								shareHongbaoResult.imgUrl,
								shareHongbaoResult.shareUrl);
						if (sharePopup != null) {
							sharePopup.dismiss();
						}
					}else {//如果第一次加载时失败，再次加载一次
						shareHongbao(orderNo,true);
					}
				}
			});
			llCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sharePopup != null) {
						sharePopup.dismiss();
					}
				}
			});
			sharePopup = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
				}
			});
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			sharePopup.setAnimationStyle(R.style.AnimBottom);
			// ColorDrawable(0) is a fully transparent background.
			ColorDrawable dw = new ColorDrawable(0); 
			sharePopup.setBackgroundDrawable(dw);
		}
		sharePopup.showAtLocation((View) findViewById(R.id.ll_share),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Cancels a request that is still pending, so a retry from the error view never has two
	 * responses racing to bind. The cache is bound at once and then replaced when the fresh
	 * response arrives.
	 */
	private void loadCycleResult() {
		if (mAcCycleResultTask != null && !mAcCycleResultTask.isCancelled()) {
			mAcCycleResultTask.cancel(true);
		}
		cacheAcCyleResult = ResultStore.loadAcCycle(activity,cycleresultFileName);
		if (cacheAcCyleResult != null) {
			refreshView(cacheAcCyleResult,null);
		}
		mAcCycleResultTask = new AcCycleResultTask(
				activity, mAcCyleResultLister);
		mAcCycleResultTask.execute(new String[] {orderNo, spCode });
	}
	/***
	 * 
	 * 停止倒计时并返回上一个界面。
	 */
	private void goBack() {
		if (mCountdownTimerView!=null) {
			mCountdownTimerView.stop();
		}
		onBackPressed();
	}
	/**
	 * 停止倒计时并关闭当前页面
	 */
	private void closePage() {
		if (mCountdownTimerView!=null) {
			mCountdownTimerView.stop();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stopping here covers exits that bypass goBack and closePage, such as the system back
		// key.
		if (mCountdownTimerView != null) {
			mCountdownTimerView.stop();
		}
		super.onDestroy();
	}
	/**
	 * 
	 * 带上保留的订单跳转到演出订单提交页
	 */
	private void openCommitOrder() {

		// Nothing happens unless at least one kept goods order exists; in that case the first
		// order's leftTime is reset to the settings countdown before it is passed on.
		if (goodsOrderInfos != null
				&& goodsOrderInfos.goodsOrders != null
				&& goodsOrderInfos.goodsOrders.size() > 0) {
			int miao = RepositoryManager.getInstance()
					.getSettingsRepository(activity)
					.getCountDownLeftTime();
			goodsOrderInfos.goodsOrders.get(0).leftTime = miao;
		}
		Intent selectShow_Goods = new Intent(activity,
				ShowCommitOrderActivity.class);
		if (goodsOrderInfos != null
				&& goodsOrderInfos.goodsOrders != null
				&& goodsOrderInfos.goodsOrders.size() > 0) {
			selectShow_Goods.putExtra("keep_show",
					goodsOrderInfos);
			selectShow_Goods
					.putExtra(
							"select_seat_show_save_order",
							true);
			startActivityForResult(selectShow_Goods,
					10009);
			// The page finishes right after the launch, so the commit page takes its place.
			finish();
		}
	}
	
	
}
