/*
 * Runs the order confirmation screen in one of two modes: seat tickets described by a
 * ShowTempInfoModel, or a goods order (isFromWapShow, which a saved order also switches on) taken
 * from the first GoodsOrder in an intent extra. onCreate reads the extras, initViews binds views,
 * picks the delivery options and the adapter's list, and initPage fills the texts, registers the
 * finish receiver and, in goods mode, starts a countdown and requests pay types and the default
 * address. Pay-way taps, delivery choices and address results all change shared state (checked
 * ShowPayWayEntity, sendType, the static selectedAddress) and then call refreshPriceText. Tapping
 * pay validates the input, stores payPrice and passes an Order and PayType to one of three payment
 * screens; the back, timeout and cancel paths either send a cancel request, release the kept goods
 * order, or just finish.
 */
package com.mellerex.efilm.activity.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.activity.EMineActivity2;
import com.mellerex.efilm.activity.PayByWapBank;
import com.mellerex.efilm.activity.PayWayByAccountAct;
import com.mellerex.efilm.activity.PayWayByPlugin;
import com.mellerex.efilm.activity.ReceiveAddressList;
import com.mellerex.efilm.adapter.ShowPayWayAdapter;
import com.mellerex.efilm.fragment.ShowOrderFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.model.ReceiveAddress;
import com.mellerex.efilm.model.ReceiveAddressResult;
import com.mellerex.efilm.model.show.ShowCancelOrderModel;
import com.mellerex.efilm.model.show.ShowCancelOrderRequestModel;
import com.mellerex.efilm.model.show.ShowMackOrderSeatModel;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;
import com.mellerex.efilm.model.show.ShowPayWayEntity;
import com.mellerex.efilm.model.show.ShowTempInfoModel;
import com.mellerex.efilm.task.QryPayTypesTask;
import com.mellerex.efilm.task.QueryReceiveAddressTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;
import com.mellerex.efilm.task.show.ShowCancelOrderTask;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyListView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 演出提交订单页
 */
public class ShowCommitOrderActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Static, so it lives longer than any one instance; onCreate sets it to null so an address
	 * chosen on an earlier screen never carries over. It is set by loadDefaultAddress and
	 * onActivityResult, and read when pricing the express fee and when checking that express
	 * delivery has an address.
	 */
	public static ReceiveAddress selectedAddress;
	public static String EXTRA_ORDER_INFO = "orderInfo";
	/**
	 * Used here only as a bundle key: startPay puts the ticket-mode ShowTempInfoModel under it for
	 * the payment screen.
	 */
	public static String ACTION_SHOW_PAY = "intent_action_show_pay";
	/**
	 * Bundle key under which startPay puts the GoodsOrder when paying in goods mode.
	 */
	public static String ACTION_WAP_SHOW_PAY = "intent_action_wap_show_pay";
	/**
	 * Each startPay call builds a new one: in ticket mode it holds the server order plus the
	 * seats, in goods mode the GoodsOrder. Because the field is static it can still be reached
	 * after this activity has opened the payment screen.
	 */
	public static ShowOrderCommitOkModel commitOkModel = null;
	/**
	 * Stays "no" until startPay sets it to "act".
	 */
	public static String payBusiType = "no";
	//订单超时时发送的广播
	public static String ACTION_ORDER_CANCEL = "intent_order_cancel";
	
	/**
	 * Created only by startCountdown, so it stays null in ticket mode; cancelOrder checks for null
	 * before stopping it.
	 */
	private CountdownTimer countdown;
	LinearLayout ticketLayout;
	LinearLayout orderContentLayout;			//周边订单内容layout
	TextView orderContentText;					//周边订单内容
	TextView priceText;					//总价
	
	LinearLayout leftTimeLayout;
	TextView remindText;
	TextView leftTimeText;		//剩余时间
	
	/**
	 * Data source for ticket mode: seats, pay types (mackOrderInfo.payTypes), show time and venue,
	 * and the server-side order with its totalPrice and orderNo.
	 */
	private ShowTempInfoModel tempInfo;
	/**
	 * Chooses goods mode in every later branch. initViews also sets it to true for a saved order,
	 * so saved orders take the goods path from then on.
	 */
	boolean isFromWapShow;
	/**
	 * Only the first element of the result's goodsOrders is used. The pay tap overwrites its
	 * totalPrice and delivery fields.
	 */
	GoodsOrder goodsOrder;
	/**
	 * Copy of goodsOrder.totalPrice taken in initViews. The pay tap later overwrites
	 * goodsOrder.totalPrice with the computed total, so computeGoodsPrice falls back to this copy
	 * and never adds the delivery fee on top of an amount that already includes it.
	 */
	private String goodsBasePrice;

	/**
	 * Kept so that requestCancelOrder can cancel a still-running earlier request before it starts
	 * a new one.
	 */
	private ShowCancelOrderTask cancelOrderTask;

	ImageView expressIcon;
	ImageView pickupIcon;
	private LinearLayout backLayout;
	private LinearLayout tips2Layout;
	private LinearLayout tipsLayout;
	private TextView titleText;
	LinearLayout expressLayout;
	LinearLayout pickupLayout;
	private TextView discountText;
	private TextView discountText2;
	EditText nameEdit;
	EditText phoneEdit;
	TextView ticketTipsText;
	public TextView addressNameText;
	public TextView addressContentText;
	private ScrollView scrollView;
	private TextView reminderText;
	private TextView tipsText;
	private TextView tips2Text;
	private TextView seatsText;
	private TextView showTimeText;
	private TextView showAddressText;
	private TextView showNameText;
	private TextView phoneText;
	private MyListView payWayListView;
	private ShowPayWayAdapter payWayAdapter;
	/**
	 * Goods-mode pay-way list given to the adapter in initViews; the click listener and
	 * getCheckedPayWay read the isChecked and isExpanded flags from it.
	 */
	List<ShowPayWayEntity> payWayList = new ArrayList<ShowPayWayEntity>();
	private LinearLayout payLayout;
	private LinearLayout discountLayout;
	private LinearLayout discountLayout2;
	private TextView totalPriceText;
	private TextView totalCountText;
	private LinearLayout deliveryLayout1;
	private LinearLayout deliveryLayout2;
	private LinearLayout deliveryLayout3;
	private LinearLayout deliveryLayout4;
	private LinearLayout deliveryTextLayout1;
	private LinearLayout deliveryTextLayout2;
	private LinearLayout deliveryTextLayout3;
	private LinearLayout deliveryTextLayout4;
	/**
	 * Same as this; lets the anonymous listeners and callbacks reach the activity.
	 */
	private ShowCommitOrderActivity activity;
	
	/**
	 * 周边选择的配送方式：3 快递，4 地区提货
	 */
	int sendType;
	/**
	 * Set by the pay tap before any validation, then passed to every payment screen as "pay_price"
	 * and copied into commitOkModel.
	 */
	String payPrice;
	/**
	 * When true, initViews reads the goods result from the "keep_show" extra instead of
	 * "goodOrderResult".
	 */
	boolean isSavedOrder;

	/**
	 * Created lazily by ensureLoadingDialog and reused by later showLoading calls.
	 */
	private LoadingDialog loadingDialog;
	MyProgressBar progressBar;
	LinearLayout progressLayout;
	private LinearLayout orderPhoneLayout;
	private TextView orderPhoneText;

	/**
	 * Closes this screen when the success screen broadcasts its finish action. initPage registers
	 * it even after initViews has called finish, so the unregister in onDestroy always has a
	 * matching registration.
	 */
	private BroadcastReceiver orderOkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ShowCommitOrderOkActivity.finishAction)){
				activity.finish();
			}
		}
	};

	/**
	 * Both branches follow the same rules and differ only in which list they change: the tempInfo
	 * pay types in ticket mode, payWayList in goods mode. The tap position is used as an index
	 * into that list and into the adapter.
	 */
	private AdapterView.OnItemClickListener payWayItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			if(!isFromWapShow){
				// Tapping an ordinary item (payTag not "3") makes it the only checked entry.
				// Tapping a "3" item only expands or collapses it and leaves the current selection
				// as it was.
				if(!"3".equals(tempInfo.mackOrderInfo.payTypes.get(position).payTag)){
					//选择对应的支付项
					for(int i=0;i<tempInfo.mackOrderInfo.payTypes.size();i++){
						ShowPayWayEntity entity = tempInfo.mackOrderInfo.payTypes.get(i);
						if(i==position){
							entity.isChecked = true;
						}
						else{
							entity.isChecked = false;
						}
					}
				}
				
				ShowPayWayEntity wayEntity = (ShowPayWayEntity) payWayAdapter.getItem(position);
				// A "3" entry acts as a group header: toggleExpand flips it and sets each child
				// whose pPayTypeCode matches its payTypeCode to the same state.
				if("3".equals(wayEntity.payTag)){
					//展开或收起子支付项
					toggleExpand(tempInfo.mackOrderInfo.payTypes, wayEntity);
				}
				payWayAdapter.notifyDataSetChanged();
				if(tempInfo.mackOrderInfo.payTypes.get(position).isExpanded){
					// The scroll is posted to the message queue so it runs after the click has
					// been handled and the adapter has been told to redraw.
					payWayListView.post(new Runnable() {
						public void run() {
							int top = view.getTop();
							// The row's top is relative to the list, so the top of the list's
							// parent is added. For example, a row at 120 inside a parent at 800
							// scrolls the view to y = 920.
							scrollView.scrollTo(0, top + ((View) payWayListView.getParent()).getTop());
						}
					});
				}
				
				// The checked entry's activityPrice can replace the whole price, so the totals are
				// recomputed after every tap.
				refreshPriceText();
			}else{
				//wap演出支付
				if(!"3".equals(payWayList.get(position).payTag)){
					//选择对应的支付项
					for(int i=0;i<payWayList.size();i++){
						// Same selection rule as the ticket branch, applied to payWayList.
						ShowPayWayEntity entity = payWayList.get(i);
						if(i==position){
							entity.isChecked = true;
						}
						else{
							entity.isChecked = false;
						}
					}
				}
				
				ShowPayWayEntity wayEntity = (ShowPayWayEntity) payWayAdapter.getItem(position);
				if("3".equals(wayEntity.payTag)){
					//展开或收起子支付项
					toggleExpand(payWayList, wayEntity);
				}
				payWayAdapter.notifyDataSetChanged();
				if(payWayList.get(position).isExpanded){
					payWayListView.post(new Runnable() {
						public void run() {
							int top = view.getTop();
							scrollView.scrollTo(0, top + ((View) payWayListView.getParent()).getTop());
						}
					});
				}
				
				refreshPriceText();
			}
			
		}
	};
	
	/**
	 * 取消订单回调
	 */
	private TaskCallback<ShowCancelOrderModel> cancelOrderCallback = new TaskCallback<ShowCancelOrderModel>() {

		public void onPreExecute() {

		}

		public void onPostExecute(ShowCancelOrderModel result) {
			notifyResult(result);
		}

		// Hides the loading dialog first. A toast appears only when the result is "00" and
		// unlockActFlag is present: "0" shows success, any other value shows failure. The activity
		// then finishes in every case, including a null result or a code other than "00".
		public void notifyResult(ShowCancelOrderModel result) {
			dismissLoading();

			if (result != null && "00".equals(result.result)) {
				if(result.unlockActFlag != null){
					if(result.unlockActFlag.equals("0")){
						Toast.makeText(activity, "订单取消成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(activity, "订单取消失败", Toast.LENGTH_SHORT).show();
					}
				}
			} 
			activity.finish();

		}
	};

	/**
	 * 获取座位名称
	 */
	private String getSeatNames(List<ShowMackOrderSeatModel> actSeats){
		// Seat names go two to a line, each followed by three spaces, with a line break before the
		// third and the fifth. For example, seats A1, A2 and A3 give "A1   A2   \nA3   ". Indices
		// above five add nothing, and a null list gives an empty string.
		String seatNameStr = "";
		if(actSeats == null){
			return seatNameStr;
		}
		for (int i = 0; i < actSeats.size(); i++) {
			if (i == 0) {
				seatNameStr = seatNameStr + actSeats.get(i).seatName+"   ";
			}
			if (i == 1) {
				seatNameStr = seatNameStr + actSeats.get(i).seatName+"   ";
			}
			if (i == 2) {
				seatNameStr = seatNameStr + "\n";
				seatNameStr = seatNameStr + actSeats.get(i).seatName+"   ";
			}
			if (i == 3) {
				seatNameStr = seatNameStr + actSeats.get(i).seatName+"   ";
			}
			if (i == 4) {
				seatNameStr = seatNameStr + "\n";
				seatNameStr = seatNameStr + actSeats.get(i).seatName+"   ";
			}
			if (i == 5) {
				seatNameStr = seatNameStr + actSeats.get(i).seatName+"   ";
			}
		}
		return seatNameStr;
	}
	
	/**
	 * The order matters: the extras decide the mode, initViews uses that mode to set goodsOrder
	 * and the adapter, and initPage needs both. selectedAddress is cleared first because it is
	 * static.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_order);
		activity = this;
		selectedAddress = null;
		initIntentExtras();
		initViews();
		initPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null) {
		}
	}

	private void initIntentExtras(){
		isFromWapShow = getIntent().getBooleanExtra("isFromWapShow", false);
		tempInfo =  (ShowTempInfoModel) getIntent().getSerializableExtra(ShowSelectSeatActivity.EXTRA_TEMP_INFO);
		isSavedOrder = getIntent().getBooleanExtra("select_seat_show_save_order", false);
	}
	
	/**
	 * Binds every view and wires the click listeners. It then chooses the mode's pay-way list and
	 * delivery options; in goods mode it can finish early when there is no goods order.
	 */
	private void initViews(){
		leftTimeText = (TextView) findViewById(R.id.tv_left_time);
		remindText = (TextView) findViewById(R.id.remind_text);
		leftTimeLayout = (LinearLayout) findViewById(R.id.orderLeftTimeLayout);
		backLayout = (LinearLayout) findViewById(R.id.ll_left);
		tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
		titleText = (TextView) findViewById(R.id.tv_title);
		pickupLayout = (LinearLayout) findViewById(R.id.ll_ziqu);
		tips2Layout = (LinearLayout) findViewById(R.id.ll_tips2);
		ticketLayout = (LinearLayout) findViewById(R.id.ll_quyu_seat);
		orderContentLayout = (LinearLayout) findViewById(R.id.ll_order_content);
		orderContentText = (TextView) findViewById(R.id.tv_order_content);
		expressIcon = (ImageView) findViewById(R.id.iv_peisong3); // 选择配送方式-快递
		pickupIcon = (ImageView) findViewById(R.id.iv_peisong4); // 选择配送方式-地区提货
		nameEdit = (EditText) findViewById(R.id.et_ziqu_name);
		phoneEdit = (EditText) findViewById(R.id.et_ziqu_phone);
		ticketTipsText = (TextView) findViewById(R.id.tv_ziqu_tips);
		progressLayout =  (LinearLayout) findViewById(R.id.ll_progressBar);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		discountText = (TextView) findViewById(R.id.tv_youhui);
		discountText2 = (TextView) findViewById(R.id.tv_youhui2);
		reminderText = (TextView) findViewById(R.id.tv_wenTips);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		tips2Text = (TextView) findViewById(R.id.tv_tips2);
		seatsText = (TextView) findViewById(R.id.tv_showSeats);
		showTimeText = (TextView) findViewById(R.id.tv_showTime);
		showAddressText = (TextView) findViewById(R.id.tv_showAdress);
		showNameText  = (TextView) findViewById(R.id.tv_showName);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		payWayListView = (MyListView) findViewById(R.id.mlv_pay_way);
		payLayout = (LinearLayout) findViewById(R.id.ll_show_pay);
		discountLayout = (LinearLayout) findViewById(R.id.ll_youhui);
		discountLayout2 = (LinearLayout) findViewById(R.id.ll_youhui2);
		totalCountText = (TextView) findViewById(R.id.tv_total_count);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		deliveryLayout1 = (LinearLayout) findViewById(R.id.ll_peisong1);
		deliveryLayout2 = (LinearLayout) findViewById(R.id.ll_peisong2);
		deliveryLayout3 = (LinearLayout) findViewById(R.id.ll_peisong3);
		deliveryLayout4 = (LinearLayout) findViewById(R.id.ll_peisong4);
		deliveryTextLayout1 = (LinearLayout) findViewById(R.id.ll_peisong1_text);
		deliveryTextLayout2 = (LinearLayout) findViewById(R.id.ll_peisong2_text);
		deliveryTextLayout3 = (LinearLayout) findViewById(R.id.ll_peisong3_text);
		deliveryTextLayout4 = (LinearLayout) findViewById(R.id.ll_peisong4_text);
		addressNameText = (TextView) findViewById(R.id.tv_address_name_phone);
		addressContentText = (TextView) findViewById(R.id.tv_address_content);
		expressLayout = (LinearLayout) findViewById(R.id.ll_kuaidi);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		priceText = (TextView) findViewById(R.id.tv_order_price);
		orderPhoneLayout = (LinearLayout) findViewById(R.id.ll_order_phone);
		orderPhoneText = (TextView) findViewById(R.id.tv_order_phone);
		payWayListView.setOnItemClickListener(payWayItemClickListener);
		backLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		deliveryLayout1.setOnClickListener(this);
		deliveryLayout2.setOnClickListener(this);
		deliveryLayout3.setOnClickListener(this);
		deliveryLayout4.setOnClickListener(this);
		
		// A saved order replaces the "goodOrderResult" extra with "keep_show" and forces goods
		// mode, so both cases share the code below.
		if(isFromWapShow || isSavedOrder){
			GoodsOrderInfosResult goodsResult = (GoodsOrderInfosResult)getIntent().getSerializableExtra("goodOrderResult");
			if(isSavedOrder){
				goodsResult = (GoodsOrderInfosResult) getIntent().getSerializableExtra("keep_show");
				isFromWapShow = true;
			}
			// When no goods order is available, the screen closes and the adapter is not set up.
			if(goodsResult==null || goodsResult.goodsOrders==null || goodsResult.goodsOrders.size()==0){
				finish();
				return;
			}
			// Only the first goods order is shown and paid; any others in the result are ignored.
			goodsOrder = goodsResult.goodsOrders.get(0);
			goodsBasePrice = goodsOrder.totalPrice;
			//先隐藏所有配送方式
			deliveryLayout1.setVisibility(View.GONE);
			// Every delivery option starts hidden; the sendTypes loop below shows only the ones
			// the order offers.
			deliveryLayout2.setVisibility(View.GONE);
			deliveryLayout3.setVisibility(View.GONE);
			deliveryLayout4.setVisibility(View.GONE);
			deliveryTextLayout3.setVisibility(View.GONE);
			deliveryTextLayout4.setVisibility(View.GONE);
			orderPhoneLayout.setVisibility(View.VISIBLE);
			// Shows the logged-in user's phone number as the order phone.
			String userPhone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
			orderPhoneText.setText(userPhone);
			//货券快递配送方式
			String sendTypes = goodsOrder.sendTypes;
			// sendTypes is a comma-separated list of codes. The default choice below checks with
			// contains on the raw string: whenever "4" appears, express becomes the default
			// (sendType 3); otherwise "2" makes pickup the default (sendType 4). With neither,
			// sendType stays 0, so no fee is added, the total shows no hint and the pay tap sets
			// no delivery fields.
			if(!TextUtils.isEmpty(sendTypes)){
				// Codes "0" and "1" are skipped, "2" shows the pickup option (layout 4) and "4"
				// shows the express option (layout 3); any other code shows nothing. For example,
				// "1,2,4" shows both options.
				String[] arr = sendTypes.split(",");
				for(int i=0;i<arr.length;i++){
					if(!"0".equals(arr[i]) && !"1".equals(arr[i])){
						if("2".equals(arr[i])){
							//地区提货
							deliveryLayout4.setVisibility(View.VISIBLE);
							deliveryTextLayout4.setVisibility(View.VISIBLE);
							pickupIcon.setBackgroundResource(R.drawable.icon_show_quan4_unpress);
						}
						else if("4".equals(arr[i])){
							deliveryLayout3.setVisibility(View.VISIBLE);
							deliveryTextLayout3.setVisibility(View.VISIBLE);
							expressIcon.setBackgroundResource(R.drawable.icon_show_quan3_unpress);
						}
					}
				}
				//默认选中的配送方式
				if(sendTypes.contains("4") && sendTypes.contains("2")){
					expressIcon.setBackgroundResource(R.drawable.icon_show_quan3_press);
					sendType = 3;
					expressLayout.setVisibility(View.VISIBLE);
					pickupLayout.setVisibility(View.GONE);
				}
				else if(sendTypes.contains("4")){
					expressIcon.setBackgroundResource(R.drawable.icon_show_quan3_press);
					sendType = 3;
					expressLayout.setVisibility(View.VISIBLE);
					pickupLayout.setVisibility(View.GONE);
				}
				else if(sendTypes.contains("2")){
					pickupIcon.setBackgroundResource(R.drawable.icon_show_quan4_press);
					sendType = 4;
					// For pickup, the ticket address from the order replaces the tips text when
					// one is present.
					if(goodsOrder != null && !TextUtils.isEmpty(goodsOrder.ticketAddress)){
						ticketTipsText.setText(goodsOrder.ticketAddress);
					}
					expressLayout.setVisibility(View.GONE);
					pickupLayout.setVisibility(View.GONE);
				}
			}
			// In goods mode the adapter starts on the empty payWayList; loadPayTypes fills it in
			// later.
			payWayAdapter = new ShowPayWayAdapter(activity, payWayList, isFromWapShow);
		}
		else{
			// Ticket mode already has its pay types in tempInfo, so the adapter is built on that
			// list straight away.
			tipsLayout.setVisibility(View.GONE);
			tips2Layout.setVisibility(View.VISIBLE);
			expressIcon.setBackgroundResource(R.drawable.icon_show_quan3_unpress);
			pickupIcon.setBackgroundResource(R.drawable.icon_show_quan4_unpress);
			payWayAdapter = new ShowPayWayAdapter(activity, tempInfo.mackOrderInfo.payTypes, isFromWapShow);
		}
		payWayListView.setAdapter(payWayAdapter);
	}
	
	/**
	 * 周边倒计时
	 *
	 */
	private void startCountdown() {
		// A leftTime of zero or less is replaced by 720 before the timer starts, so
		// goodsOrder.leftTime itself is changed as well.
		leftTimeLayout.setVisibility(View.VISIBLE);
		leftTimeText.setVisibility(View.VISIBLE);
		RepositoryManager.getInstance().getSettingsRepository(activity);
		if(goodsOrder.leftTime<=0){
			goodsOrder.leftTime=720;
		}
		int timeInt = goodsOrder.leftTime;
		countdown = new CountdownTimer(activity, leftTimeText, timeInt, new CountdownTimer.OnFinishListener() {

			// When the timer runs out it broadcasts the order-cancel action, shows the timeout
			// dialog, broadcasts the kept-order release, and replaces the remaining time with the
			// overdue notice.
			public void onFinish() {
				Intent intent = new Intent(ACTION_ORDER_CANCEL);
				sendBroadcast(intent);
				showTimeoutDialog("订单已超时，请重新下单！");
				sendCancelKeepOrderBroadcast();
				remindText.setText("逾期不能再支付");
				leftTimeText.setVisibility(View.GONE);
			}
		},"act");
		countdown.start();
	}
	
	/**
	 * 订单超时提示框
	 */
	private void showTimeoutDialog(String msg){
		// Skipped while the activity is finishing. The dialog cannot be dismissed with back.
		if(!isFinishing()){
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

				@Override
				public void onMenuClick(MessageDialog dialog, int position) {
					// Only position 1 does anything: cancelOrder(true) stops the countdown and
					// finishes without sending a release request.
					switch (position) {
					case 1:
						cancelOrder(true);
						break;
					default:
						break;
					}
				}
			};
			MessageDialog dialog = new MessageDialog(this);
			dialog.show();
			dialog.setTitle(R.string.warm_prompt);
			dialog.setContent(msg);
			dialog.setOkText("返回");
			dialog.setCancelText("取消");
			dialog.setButtonVisibility(View.GONE, View.VISIBLE);
			dialog.setCancelable(false);
			dialog.setListener(listener);
		}
	}
	
	/**
	 * 根据传过来的参数设置数据
	 */
	private void initPage(){
		// The receiver is registered before any early return, so onDestroy can always unregister
		// it.
		titleText.setText("提交订单");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ShowCommitOrderOkActivity.finishAction);
		registerReceiver(orderOkReceiver, filter);
		
		if(isFromWapShow && goodsOrder==null){
			return;
		}
		
		// Goods mode hides the seat and ticket rows, shows the goods summary, and makes the
		// address row clickable; only in this mode does ll_kuaidi get a listener.
		if(isFromWapShow){
			startCountdown();
			//周边布局
			deliveryLayout1.setVisibility(View.GONE);
			deliveryLayout2.setVisibility(View.GONE);
			deliveryTextLayout1.setVisibility(View.GONE);
			deliveryTextLayout2.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
			tipsText.setVisibility(View.GONE);
			ticketLayout.setVisibility(View.GONE);
			orderContentLayout.setVisibility(View.VISIBLE);
			addressContentText.setVisibility(View.VISIBLE);
			expressLayout.setOnClickListener(this);
			showNameText.setText(goodsOrder.name);
			showAddressText.setText(goodsOrder.actVenue);
			showTimeText.setText(goodsOrder.showName);
			if(!TextUtils.isEmpty(goodsOrder.discountInfo)){
				discountText.setText(goodsOrder.discountInfo);
				discountText2.setText(goodsOrder.discountInfo);
				// Inside this branch isFromWapShow is true, so the first discount layout is the
				// one shown.
				if(!isFromWapShow){
					discountLayout2.setVisibility(View.VISIBLE);
					discountLayout.setVisibility(View.GONE);
				}else{
					discountLayout.setVisibility(View.VISIBLE);
					discountLayout2.setVisibility(View.GONE);
				}
			}
			else{
				discountLayout.setVisibility(View.GONE);
				discountLayout2.setVisibility(View.GONE);
			}
			// For example, name "T", unit price "50" and number "2" give "T  50元/张   (X2)". The
			// span below colours everything from the last "(" to the end, which is "(X2)".
			String orderString = goodsOrder.ticketName+"  "+ goodsOrder.unitPrice +"元/张   (X"+goodsOrder.number+")";
			SpannableStringBuilder orderBuilder = new SpannableStringBuilder(orderString);
			ForegroundColorSpan orderSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_da1c1c));
			orderBuilder.setSpan(orderSpan, orderString.lastIndexOf("("), orderString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			orderContentText.setText(orderBuilder);
			
			//请求支付数据
			loadPayTypes();
			//周边的默认的配送方式
			if(goodsOrder!=null && !TextUtils.isEmpty(goodsOrder.sendTypes) && (goodsOrder.sendTypes.contains("4") || goodsOrder.sendTypes.contains("2"))){
				// The default address is requested only when the order offers express ("4") or
				// pickup ("2"), because both use its name and phone.
				loadDefaultAddress(goodsOrder.id);
			}
		}else{
			leftTimeLayout.setVisibility(View.GONE);
			// Only an exactly empty temp_youhui hides the discount rows; any other value is shown
			// in both discount texts.
			if("".equals(tempInfo.temp_youhui)){
				discountLayout.setVisibility(View.GONE);
				discountLayout2.setVisibility(View.GONE);
			}else{
				discountText.setText(tempInfo.temp_youhui);
				discountText2.setText(tempInfo.temp_youhui);
				if(!isFromWapShow){
					discountLayout2.setVisibility(View.VISIBLE);
					discountLayout.setVisibility(View.GONE);
				}else{
					discountLayout.setVisibility(View.VISIBLE);
					discountLayout2.setVisibility(View.GONE);
				}
			}
			reminderText.setText(tempInfo.mackOrderInfo.reminder);
			tipsText.setText(getString(R.string.str_show_tips));
			seatsText.setText(getSeatNames(tempInfo.mackOrderInfo.actSeats));
			// Joins the show date, the day and the start time trimmed to hours and minutes,
			// separated by single spaces.
			showTimeText.setText(tempInfo.actTimeShow.showDate 
					+" "+tempInfo.actTimeShow.showDay+" " 
							+ StringUtils.trimToHourMinute(tempInfo.actTimeShow.showTime));
			// Only the first theatre in the show info is shown as the venue.
			showAddressText.setText(tempInfo.showInfo.actTheatres.get(0).threatreName);
			showNameText.setText(tempInfo.showInfo.fTitle);
			expressLayout.setVisibility(View.GONE);
			pickupLayout.setVisibility(View.GONE);
		
			String userPhone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
			phoneText.setText("购票短信将发送至   " + userPhone);
		}
		
		//定价格
		refreshPriceText();
	}
	
	/**
	 * 发送取消保单广播
	 */
	private void sendCancelKeepOrderBroadcast() {
		// Sent on timeout and when the user gives up a goods order from the back dialog.
		Intent i_cancleKeeporder = new Intent("bc_cancle_keeporder");
		activity.sendBroadcast(i_cancleKeeporder);
	}

	/**
	 * 计算周边的价格，在选择支付方式、选择(或不选择)配送方式、填写收件人信息的时候需要重置总价格
	 * @return
	 */
	private String computeGoodsPrice(){
		// Takes the checked pay way's activityPrice first, then goodsDebPrice, then the base
		// price. With express (sendType 3) it adds the chosen address's deliveryPrice. For
		// example, no activity price, goodsDebPrice "80" and delivery "10" give 90.0 before
		// formatting. A price string that is not a number makes parseDouble throw
		// NumberFormatException.
		double totalPrice = 0;
		double tempPrice = 0;
		//从支付对象取得价格  当前活动价格>普通活动价格>正常支付价格
		ShowPayWayEntity payWayPrice = null;
		if(payWayList!=null && payWayList.size()>0){
			payWayPrice = getCheckedPayWay();
		}
		// An activity price replaces the whole price; it is not subtracted from the order price.
		if(payWayPrice!=null && !TextUtils.isEmpty(payWayPrice.activityPrice)){
			tempPrice = Double.parseDouble(payWayPrice.activityPrice);
		}
		else if(goodsOrder!=null && !TextUtils.isEmpty(goodsOrder.goodsDebPrice)){
			tempPrice = Double.parseDouble(goodsOrder.goodsDebPrice);
		}
		else if(goodsOrder!=null && !TextUtils.isEmpty(goodsBasePrice)){
			tempPrice = Double.parseDouble(goodsBasePrice);
		}
		//配送方式，选择快递时（即有配送地址），需要加上运费
		if(sendType==3){
			// Without an address or a fee, express adds nothing.
			if(selectedAddress!=null && !TextUtils.isEmpty(selectedAddress.deliveryPrice)){
				tempPrice += Double.parseDouble(selectedAddress.deliveryPrice);
			}
		}
		totalPrice = tempPrice;
		return StringUtils.stripTrailingZeros(AppUtils.formatAmount(totalPrice));
	}
	
	/**
	 * Returns the first checked entry in the current mode's list, or null when none is checked.
	 * The pay tap uses a null result to ask the user to choose a pay way.
	 */
	private ShowPayWayEntity getCheckedPayWay(){
		if(!isFromWapShow){
			//选中的支付方式
			for(int i=0;i<tempInfo.mackOrderInfo.payTypes.size();i++){
				ShowPayWayEntity tempEntity = tempInfo.mackOrderInfo.payTypes.get(i);
				if(tempEntity.isChecked){
					return tempEntity;
				}
			}
		}else{
			//选中的支付方式
			for(int i=0;i<payWayList.size();i++){
				ShowPayWayEntity tempEntity = payWayList.get(i);
				if(tempEntity.isChecked){
					return tempEntity;
				}
			}
		}
		return null;
	}
	
	/**
	 * 票券 计算价格
	 * @return
	 */
	private String computeTicketPrice(){
		// Ticket mode: the checked pay way's activityPrice wins, otherwise the server order's
		// totalPrice is used, and 0 when neither is present.
		double totalPrice = 0;
		double tempPrice = 0;
		
		//获取默认支付对象，现价>默认支付价格
		ShowPayWayEntity payWayPrice = null;
		if(tempInfo.mackOrderInfo!=null && tempInfo.mackOrderInfo.payTypes!=null && tempInfo.mackOrderInfo.payTypes.size()>0){
			payWayPrice = getCheckedPayWay();
		}
		if(payWayPrice!=null && !TextUtils.isEmpty(payWayPrice.activityPrice)){
			tempPrice = Double.parseDouble(payWayPrice.activityPrice);
		}
		else if(tempInfo.mackOrderInfo!=null && tempInfo.mackOrderInfo.order!=null && !TextUtils.isEmpty(tempInfo.mackOrderInfo.order.totalPrice)){
			tempPrice = Double.parseDouble(tempInfo.mackOrderInfo.order.totalPrice);
		}
		totalPrice = tempPrice;
		return StringUtils.stripTrailingZeros(AppUtils.formatAmount(totalPrice));
	}
	
	/**
	 * Ticket mode shows the ticket count, the computed total and the server order total. Goods
	 * mode adds a hint that depends on sendType: the postage for express with a fee, otherwise the
	 * number of tickets, and an empty hint when sendType is 0. priceText in goods mode shows
	 * goodsOrder.totalPrice, which the pay tap overwrites with the computed total.
	 */
	private void refreshPriceText(){
		if(!isFromWapShow){
			totalCountText.setText("(" + tempInfo.ticktSize + "张)");
			totalPriceText.setText(computeTicketPrice()+"元");
			priceText.setText(tempInfo.mackOrderInfo.order.totalPrice+"元");
		}
		else{
			String totalPrice = computeGoodsPrice();
			totalPriceText.setText(totalPrice+"元");
			String hint = "";
			if(sendType==3){
				//配送方式，选择速递方式时，如果有快递地址，则显示价格+快递费；如果无快递地址，则只显示张数
				if(selectedAddress!=null && !TextUtils.isEmpty(selectedAddress.deliveryPrice)){
					// The fee is parsed to a double and turned back into text, so "10" becomes
					// "10.0" before the trailing zeros are stripped.
					double deliveryPrice = Double.parseDouble(selectedAddress.deliveryPrice);  
					hint = "(含邮费"+StringUtils.stripTrailingZeros(""+deliveryPrice)+"元)";
				}
				else{
					hint = "("+goodsOrder.number+"张)";
				}
			}
			else if(sendType==4){
				// Pickup has no fee, so only the number of tickets is shown.
				hint = "("+goodsOrder.number+"张)";
			}
			totalCountText.setText(hint);
			priceText.setText(goodsOrder.totalPrice+"元");
		}
	}
	
	/**
	 * 座位的ID
	 * @return
	 */
	private String joinSeatIds(){
		// Joins the seat ids with "|" and then removes the last separator, so seats 11 and 12 give
		// "11|12". It expects at least one seat.
		String seatId = "";
		for(int i=0;i<tempInfo.mackOrderInfo.actSeats.size();i++){
			ShowMackOrderSeatModel seatModel = tempInfo.mackOrderInfo.actSeats.get(i);
			seatId+=(seatModel.seatId+"|");
		}
		return seatId.substring(0,seatId.length()-1);
	}
	
	/**
	 * 座位的名称
	 * @return
	 */
	private String joinSeatNames(){
		// Same joining as joinSeatIds, applied to the seat names.
		String seatName = "";
		for(int i=0;i<tempInfo.mackOrderInfo.actSeats.size();i++){
			ShowMackOrderSeatModel seatModel = tempInfo.mackOrderInfo.actSeats.get(i);
			seatName+=(seatModel.seatName+"|");
		}
		return seatName.substring(0,seatName.length()-1);
	}
	
	/**
	 * Creates the dialog only once. Back can cancel it, but a touch outside cannot.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * 加载支付项
	 */
	private void loadPayTypes() {
		// Without a network it only shows a toast and the list stays empty. Otherwise each
		// returned PayType is copied field by field into a ShowPayWayEntity and added through the
		// adapter. A result that is null, not "00" or empty leaves the list unchanged. The
		// argument order in execute is fixed by QryPayTypesTask.
		if (!NetworkUtil.isNetworkConnected(activity)) {
			Toast.makeText(activity, "暂无网络，无法请求支付数据", Toast.LENGTH_SHORT).show();
		} else {
			QryPayTypesTask task = new QryPayTypesTask(activity, new TaskCallback<QryPayTypesResult>() {

				public void onPreExecute() {
				}

				public void onPostExecute(QryPayTypesResult result) {
					if (result != null) {
						if ("00".equals(result.result)) {
							if (result.payTypes != null && result.payTypes.size() > 0) {
								List<ShowPayWayEntity> list = new ArrayList<ShowPayWayEntity>();
								for (int i = 0; i < result.payTypes.size(); i++) {
									PayType payType = result.payTypes.get(i);
									ShowPayWayEntity entity = new ShowPayWayEntity();
									entity.payTypeCode = payType.payTypeCode;
									entity.payTypeName = payType.payTypeName;
									entity.payType = payType.payType;
									entity.payTag = payType.payTag;
									entity.pPayTypeCode = payType.pPayTypeCode;
									entity.orderIndex = payType.orderIndex;
									entity.couponUseable = payType.couponUseable;
									entity.payTypeDes = payType.payTypeDes;
									entity.discountInfo = payType.discountInfo;
									entity.discountValue = payType.discountValue;
									entity.bankId = payType.bankId;
									entity.activityPrice = payType.activityPrice;
									entity.couponWords = payType.couponWords;
									entity.payTypeImg = payType.payTypeImg;
									entity.frequency = payType.frequency;
									list.add(entity);
								}
								payWayAdapter.addPayWays(list);
								payWayAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			task.execute(new String[] { RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId, "", goodsOrder.id, "",
					"", "", RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().provCode, "goods" });
		}
	}
	
	/**
	 * 请求送货地址
	 * @param orderNo
	 */
	private void loadDefaultAddress(String orderNo){
		// Does nothing without a network. From the returned addresses it takes the first one whose
		// isDefault is "1", stores it as selectedAddress, shows it with ";" removed, reprices, and
		// fills the pickup fields. If no address is marked default, nothing changes.
		if (NetworkUtil.isNetworkConnected(activity)) {
			QueryReceiveAddressTask getDefaultAddressTask = new QueryReceiveAddressTask(activity);
			getDefaultAddressTask.setListener(new TaskCallback<ReceiveAddressResult>() {
				
				public void onPreExecute() {
				}

				public void onPostExecute(ReceiveAddressResult result) {
					if (result != null && "00".equals(result.result)) {
						if(result.addresses!=null && result.addresses.size()>0){
							ReceiveAddress address = null;
							for(int i=0;i<result.addresses.size();i++){
								address = result.addresses.get(i);
								if(address!=null && "1".equals(address.isDefault)){
									selectedAddress = address;
									//成功获取数据，设置相关属性跟值
									addressNameText.setVisibility(View.VISIBLE);
									addressNameText.setText(selectedAddress.name+"   "+selectedAddress.tel);
									addressContentText.setText(selectedAddress.addressInfo.replace(";", ""));
									refreshPriceText();
									fillDefaultAddress(selectedAddress);
									break;
								}
							}
						}
					}
				}
			
			});
			// An empty order number is left out of the task arguments.
			if(!TextUtils.isEmpty(orderNo)){
				getDefaultAddressTask.execute("", orderNo);
			}
			else{
				getDefaultAddressTask.execute("");
			}
		}
	}
	
	/**
	 * Copies name and phone into the pickup fields only for a default address, and only when the
	 * order offers pickup ("2").
	 */
	private void fillDefaultAddress(ReceiveAddress showReceiveAddress){
		if(showReceiveAddress!=null && "1".equals(showReceiveAddress.isDefault) 
				&&goodsOrder.sendTypes.contains("2")){
			//默认地址自动填入收件人和手机号
			nameEdit.setText(showReceiveAddress.name);
			phoneEdit.setText(showReceiveAddress.tel);
		}
	}
	
	/**
	 * Converts the entity back into a PayType and builds an Order. Ticket mode adds one empty
	 * Ticket per seat, so only the count is carried. Goods mode uses the computed goods price. The
	 * checks run in order: payTag "1" wins over any code match; code "1100" opens the account
	 * screen with pay_way 1, "1500" with pay_way 3, and four codes open the plugin screen. Any
	 * other pay way only shows a toast.
	 */
	private void startPay(ShowPayWayEntity payWayEntity){ 
		PayType payType = new PayType();
		payType.payTypeCode = payWayEntity.payTypeCode;
		payType.payTypeName = payWayEntity.payTypeName;
		payType.payType = payWayEntity.payType;
		payType.payTag = payWayEntity.payTag;
		payType.pPayTypeCode = payWayEntity.pPayTypeCode;
		payType.orderIndex = payWayEntity.orderIndex;
		payType.couponUseable = payWayEntity.couponUseable;
		payType.payTypeDes = payWayEntity.payTypeDes;
		payType.discountInfo = payWayEntity.discountInfo;
		payType.discountValue = payWayEntity.discountValue;
		payType.bankId = payWayEntity.bankId;
		payType.activityPrice = payWayEntity.activityPrice;
		payType.couponWords = payWayEntity.couponWords;
		payType.payTypeImg = payWayEntity.payTypeImg;
		payType.frequency = payWayEntity.frequency;
		Order order = new Order();
		if(!isFromWapShow){
			order.orderNo = tempInfo.mackOrderInfo.order.orderNo;
			order.filmName = tempInfo.showInfo.fTitle;
			order.actName = tempInfo.showInfo.fTitle;
			order.orderPrice = tempInfo.mackOrderInfo.order.totalPrice;
			order.tickets = new ArrayList<Order.Ticket>();
			// Ticket entries carry no data here; only their number, ticktSize, matters.
			for (int i = 0; i<tempInfo.ticktSize ;i++){
				Order.Ticket object = new Order.Ticket();
				order.tickets.add(object);
			}
			order.price =  tempInfo.mackOrderInfo.order.totalPrice;
		}else{
			order.orderNo = goodsOrder.id;
			order.orderPrice =  goodsOrder.goodsDebPrice;
			order.filmName = goodsOrder.name;
			order.actName = goodsOrder.name;
			if(goodsOrder!=null){
				order.deliveryPrice = goodsOrder.deliveryPrice;
			}
			order.tickets = new ArrayList<Order.Ticket>();
			// In goods mode the price includes any express fee, while orderPrice keeps
			// goodsDebPrice.
			order.price = computeGoodsPrice();
		}
		order.inceptPhone =  RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
		order.showDate = "";
		order.showTime = "";
		// An empty LevelChangeInfo is passed to every payment screen.
		LevelChangeInfo levelChangeInfo = new LevelChangeInfo();
		
		if(!isFromWapShow){
			commitOkModel = new ShowOrderCommitOkModel();
			// commitOkModel.order is the same object as tempInfo's order, so setting showDay,
			// fTitle and actPayPrice also changes tempInfo's order. In the goods branch,
			// actPayPrice is written on goodsOrder itself in the same way.
			commitOkModel.order = tempInfo.mackOrderInfo.order;
			commitOkModel.order.showDay = tempInfo.actTimeShow.showDay;
			commitOkModel.order.fTitle = tempInfo.showInfo.fTitle;
			commitOkModel.actSeats = tempInfo.mackOrderInfo.actSeats;
			commitOkModel.order.actPayPrice =  payPrice;
		}
		else{
			commitOkModel = new ShowOrderCommitOkModel();
			commitOkModel.goodOrder = goodsOrder;
			commitOkModel.goodOrder.actPayPrice = payPrice;
		}
		payBusiType = "act";
		Intent intent =  null;
		// This screen is started without a request code; the other screens use 14, 15 and 1000,
		// and onActivityResult acts on none of those, only on 110.
		if("1".equals(payType.payTag)){
			intent =  new Intent(this,PayByWapBank.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			bundle.putSerializable("pay_type",payType);
			bundle.putString("pay_busi_type","act");
			bundle.putString("pay_discount_value",payType.discountValue);
			bundle.putString("pay_price",payPrice);
			bundle.putSerializable("level_change_info",levelChangeInfo);
			if(!isFromWapShow){
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_SHOW_PAY,tempInfo);
			}else{
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY,goodsOrder);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			
		}else if("1100".equals(payType.payTypeCode)){
			intent = new Intent(activity, PayWayByAccountAct.class);
			Bundle bundle =  new Bundle();
			bundle.putInt("pay_way",1);
			bundle.putSerializable("order", order);
			bundle.putString("pay_busi_type","act");
			bundle.putString("pay_price",payPrice);
			bundle.putString("pay_discount_value",payType.discountValue);
			bundle.putSerializable("level_change_info",levelChangeInfo);
			bundle.putSerializable("pay_paytype",payType);
			if(!isFromWapShow){
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_SHOW_PAY,tempInfo);
			}else{
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY,goodsOrder);
			}
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 14);
		}else if("1500".equals(payType.payTypeCode)){
			intent = new  Intent(activity , PayWayByAccountAct.class);
			Bundle bundle =  new Bundle();
			bundle.putInt("pay_way",3);
			bundle.putSerializable("order", order);
			bundle.putString("pay_price",payPrice);
			bundle.putString("pay_discount_value",payType.discountValue);
			bundle.putString("pay_busi_type","act");
			bundle.putSerializable("level_change_info",levelChangeInfo);
			bundle.putSerializable("pay_paytype",payType);
			if(!isFromWapShow){
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_SHOW_PAY,tempInfo);
			}else{
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY,goodsOrder);
			}
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 15);
		}else  if("1401".equals(payType.payTypeCode) || "1900".equals(payType.payTypeCode)  
				|| "1800".equals(payType.payTypeCode)  || "3010".equals(payType.payTypeCode)){
			intent =  new Intent(this,PayWayByPlugin.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			bundle.putSerializable("pay_type",payType);
			bundle.putString("pay_busi_type","act");
			bundle.putString("pay_discount_value",payType.discountValue);
			bundle.putString("pay_price",payPrice);
			bundle.putSerializable("level_change_info",levelChangeInfo);
			if(!isFromWapShow){
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_SHOW_PAY,tempInfo);
			}else{
				bundle.putSerializable(ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY,goodsOrder);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
		}
		else{
			// A pay way matching none of the branches only shows a toast.
			AppUtils.showToastMessage(activity, "该版本暂不支持，请升级到最新版本");
		}
	}
	
	/**
	 * Position 0 just closes the dialog. Position 1 in ticket mode sends the cancel request and
	 * tells the seat screen to clear its selection; in goods mode it broadcasts the release and
	 * calls cancelOrder(false), which asks the server to release the kept order before finishing.
	 */
	public void showConfirmDialog(Context context,String msg){
		MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

			@Override
			public void onMenuClick(MessageDialog dialog, int position) {
				switch (position) {
				case 0:
					dialog.dismiss();
					break;
				case 1:
					dialog.dismiss();
						if(!isFromWapShow){
							requestCancelOrder();
							Intent intent = new Intent(ShowSelectSeatActivity.ACTION_CLEAR_SELECT_SEAT);
							sendBroadcast(intent);
						}
						else{
							sendCancelKeepOrderBroadcast();
							cancelOrder(false);
						}
					
					break;
				default:
					break;
				}
			}
		};
		MessageDialog dialog = new MessageDialog(this);
		dialog.show();
		dialog.setTitle("温馨提醒");
		dialog.setContent(msg);
		dialog.setOkText("确定");
		dialog.setCancelText("取消");
		dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
		dialog.setListener(listener);
	}
	
	
	/**
	 * Back never closes the screen directly; it always asks for confirmation first, and the
	 * title-bar back button is routed here too.
	 */
	@Override
	public void onBackPressed() {
		if(!isFromWapShow){
		}
		showConfirmDialog(activity,"您还未支付，是否放弃该订单？");
	}
	
	/**
	 * Flips the header and copies its new state to each entry whose pPayTypeCode equals the
	 * header's payTypeCode. For example, a collapsed header "P" becomes expanded, and so does
	 * every child of "P". A header with a null code flips only itself.
	 */
	public void toggleExpand(List<ShowPayWayEntity> list, ShowPayWayEntity payTypeEntity) {
		payTypeEntity.isExpanded = !payTypeEntity.isExpanded;
		for (int i = 0; i < list.size(); i++) {
			ShowPayWayEntity entity = list.get(i);
			if (payTypeEntity.payTypeCode != null
					&& payTypeEntity.payTypeCode.equals(entity.pPayTypeCode)) {
				entity.isExpanded = payTypeEntity.isExpanded;
			}
		}
	}

	/**
	 * Each guarded case runs only while the application-wide secureMode flag is clear, then sets
	 * it and posts message 1000 to resetHandler with a 500 ms delay. While the flag stays set,
	 * every guarded tap in this switch does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This delivery option only shows a toast in both modes.
			case R.id.ll_peisong2:
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					Toast.makeText(activity, "暂不支付此类配送方式", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case R.id.ll_peisong3: // 选择配送方式-快递
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					// Ticket mode offers no express choice; only goods mode changes sendType.
					if(!isFromWapShow){
						Toast.makeText(activity, "暂不支付此类配送方式", Toast.LENGTH_SHORT).show();
					}
					else{
						sendType = 3;
						expressLayout.setVisibility(View.VISIBLE);
						pickupLayout.setVisibility(View.GONE);
						
						expressIcon.setBackgroundResource(R.drawable.icon_show_quan3_press);
						pickupIcon.setBackgroundResource(R.drawable.icon_show_quan4_unpress);
						
						refreshPriceText();
					}
				}
				break;
			
			case R.id.ll_peisong4: // 选择配送方式-地区提货
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					if(!isFromWapShow){
						Toast.makeText(activity, "暂不支付此类配送方式", Toast.LENGTH_SHORT).show();
					}
					else{
						sendType = 4;
						expressLayout.setVisibility(View.GONE);
						pickupLayout.setVisibility(View.GONE);
						ticketTipsText.setText(goodsOrder.ticketAddress);
						
						expressIcon.setBackgroundResource(R.drawable.icon_show_quan3_unpress);
						pickupIcon.setBackgroundResource(R.drawable.icon_show_quan4_press);
						
						refreshPriceText();
					}
				}
				break;
			
			// Opens the address list with the current selection; its result comes back with
			// request code 110.
			case R.id.ll_kuaidi:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					Intent intent_kuaidi = new Intent(activity, ReceiveAddressList.class);
					intent_kuaidi.putExtra("orderNo", goodsOrder.id);
					intent_kuaidi.putExtra("isFromShowOrderActivity", true);
					intent_kuaidi.putExtra("addressItem", selectedAddress);
					intent_kuaidi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent_kuaidi, 110);
				}
				break;
				
			// The total is computed before validation, and in goods mode goodsOrder.totalPrice is
			// overwritten even when a later check returns early.
			case R.id.ll_show_pay:
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
				
					BigDecimal payPriceBigDecimal;
					if(!isFromWapShow){
						payPriceBigDecimal = new BigDecimal(computeTicketPrice()); 
					}
					else{
						//填充订单的价格，作为支付中间对象传递
						String totalPrice = computeGoodsPrice();
						payPriceBigDecimal = new BigDecimal(totalPrice);
						// This makes priceText show the computed total the next time
						// refreshPriceText runs.
						goodsOrder.totalPrice = totalPrice;
					}
					payPrice = StringUtils.stripTrailingZeros(""+payPriceBigDecimal);
					
					ShowPayWayEntity payWay = getCheckedPayWay();
					if (payWay == null) {
						Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
						return;
					}
					// 网络状态判断
					if (!NetworkUtil.isNetworkConnected(activity)) {
						Toast.makeText(activity, activity.getResources().getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
						return;
					}
					
					//快递方式必须选择地址
					if(sendType==3 && selectedAddress==null){
						// sendType 3 is set only in goods mode, so this check never applies to
						// tickets.
						Toast.makeText(activity, "请选择地址", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// A total of zero or less starts no payment and shows no message.
					if (payPriceBigDecimal.floatValue() > 0) {
						//填充配送方式等属性
						if (sendType == 3) {
							// Internal sendType values map to the order's codes: express 3 becomes
							// "4" and pickup 4 becomes "2", matching the codes in sendTypes.
							// Ticket mode leaves sendType at 0, so goodsOrder is not touched here.
							goodsOrder.selectSendType = "4";
							goodsOrder.deliveryPrice = selectedAddress.deliveryPrice;
							goodsOrder.addressId = selectedAddress.addressId;
							goodsOrder.receivePersonName = "";
							goodsOrder.receivePersonTel = "";
						} else if (sendType == 4) {
							goodsOrder.selectSendType = "2";
							goodsOrder.addressId = "";
							goodsOrder.receivePersonName = nameEdit.getText().toString().trim();
							goodsOrder.receivePersonTel = phoneEdit.getText().toString().trim();
						}
						startPay(payWay);
					}
				}
				break;
			case R.id.ll_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	
	/**
	 * 隐藏 Loading
	 */
	public void dismissLoading() {
		// Safe to call when the dialog was never created.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * A dialog that is already showing is dismissed and shown again, and the text is set after
	 * show.
	 */
	private void showLoading(String message) {
		ensureLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(message);
	}

	/**
	 * 请求取消订单
	 */
	public void requestCancelOrder() {
		// In this activity it is called only from the back dialog in ticket mode. The result goes
		// to cancelOrderCallback, which finishes the screen.
		if (cancelOrderTask != null && !cancelOrderTask.isCancelled()) {
			cancelOrderTask.cancel(true);
		}
		showLoading("请求数据中，请稍定...");

		ShowCancelOrderRequestModel requestModel = new ShowCancelOrderRequestModel();
		if(!isFromWapShow){
			requestModel.orderNo = tempInfo.mackOrderInfo.order.orderNo;
			requestModel.ticketCount = tempInfo.ticktSize+"";
			requestModel.threatreId = tempInfo.actTimeShow.theatreId;
			requestModel.showId = tempInfo.actTimeShow.showId;
			requestModel.seatIdList = joinSeatIds();
			requestModel.seatInfoList = joinSeatNames();
			requestModel.spCode = tempInfo.showInfo.spCode;

		}else{
			//周边取消订单
			requestModel.orderNo = goodsOrder.id;
			// A goods cancel sends only the order id and the number of items.
			requestModel.ticketCount = goodsOrder.number;
		}
		cancelOrderTask = new ShowCancelOrderTask(activity, cancelOrderCallback, requestModel);
		cancelOrderTask.execute(new String[0]);
	}

	/**
	 * Only request 110 (the address list) is handled. RESULT_OK carries "addressItem";
	 * RESULT_CANCELED either clears the address when "noAddressItem" is set or takes
	 * "modifyAddressItem". A cancel without data changes nothing. Afterwards, any
	 * "morenAddressItem" fills the pickup fields when pickup is offered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110:
			if(resultCode == RESULT_OK && data != null){
				selectedAddress = (ReceiveAddress) data.getSerializableExtra("addressItem");
				addressNameText.setVisibility(View.VISIBLE);
				addressNameText.setText(selectedAddress.name+"   "+selectedAddress.tel);
				addressContentText.setText(selectedAddress.addressInfo.replace(";", ""));
				refreshPriceText();
				fillDefaultAddress(selectedAddress);
			}
			else if(resultCode == RESULT_CANCELED && data != null){
				if(data.getBooleanExtra("noAddressItem", false)){
					selectedAddress = null;
					addressNameText.setVisibility(View.GONE);
					addressNameText.setText("");
					addressContentText.setText("您还没有选择收获地址");
					refreshPriceText();
				}
				else{
					selectedAddress = (ReceiveAddress) data.getSerializableExtra("modifyAddressItem");
					addressNameText.setVisibility(View.VISIBLE);
					addressNameText.setText(selectedAddress.name+"   "+selectedAddress.tel);
					addressContentText.setText(selectedAddress.addressInfo.replace(";", ""));
					refreshPriceText();
					fillDefaultAddress(selectedAddress);
				}
			}
			if(data != null){
				ReceiveAddress defaultAddress = (ReceiveAddress) data.getSerializableExtra("morenAddressItem");
				if(defaultAddress != null && goodsOrder.sendTypes.contains("2")){
					nameEdit.setText(defaultAddress.name);
					phoneEdit.setText(defaultAddress.tel);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Matches the registration in initPage.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(orderOkReceiver);
	}
	
	/**
	 * With exit true it stops the timer and finishes at once. With exit false it asks the server
	 * to release the kept goods order; on "00" it clears the fragment's hasKeepOrder flag, reloads
	 * the kept orders, sets result 10009 and finishes. On failure it shows a toast and stays open.
	 */
	private void cancelOrder(boolean exit){
		if(countdown!=null){
			countdown.stop();
		}
		
		if(!exit){
			Order order = new Order();
			order.orderNo = goodsOrder.id;
	
			UnKeepOrderTask unKeepOrderTask = new UnKeepOrderTask(activity, order);
			unKeepOrderTask.setListener(new TaskCallback<BaseResult>() {

				public void onPreExecute() {
					if(!isFinishing()){
						showLoading(activity.getString(R.string.sending_msg));
					}
				}

				public void onPostExecute(BaseResult result) {
					String failMsg = getString(R.string.str_operation_failed);
					// A null result or any code other than "00" keeps the screen open.
					if(result != null && "00".equals(result.result)){
						ShowOrderFragment.hasKeepOrder = false;
						EMineActivity2.fetchKeepOrders(activity, "all", null);
						activity.setResult(10009);
						finish();
					}
					else{
						Toast.makeText(activity, failMsg, 1000).show();
					}
				}
			});
			unKeepOrderTask.execute(new String[]{order.orderNo, "goods"});
		}
		else{
			finish();
		}
	}
}
