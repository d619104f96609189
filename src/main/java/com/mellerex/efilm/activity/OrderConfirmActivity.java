/*
 * Shows a ticket order for confirmation and submits it. initData reads the cinema, show, film and
 * selected seats from the launching intent and the application attributes, prices the tickets (the
 * VIP price for user levels "2" and "3"), fills in the view, and reveals phone and SMS-code fields
 * only for buyers without a stored user id. Optional goods items built by loadSellList report back
 * through onGoodsPriceChange, which keeps the goods fields and the displayed totals in step.
 * submitOrder checks the SMS code when needed, then CreateOrderTask creates the order in the
 * background and, on result "00", hands it to a payment screen and finishes this one.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaSellList;
import com.mellerex.efilm.model.CinemaSellListResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.RefundInfo;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.CinemaSellListTask;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.FuzzyImageView;
import com.mellerex.efilm.view.GoodsItemLayout;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.PayConfirmPopup;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.welravia.sdk.main.common.util.DensityUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Serves as the click listener of the title-bar back icon, the verify-code link, the order button
 * and the refund row, and as the check and price listener of every goods item built in
 * loadSellList.
 */
public class OrderConfirmActivity extends BaseActivity2 implements
		View.OnClickListener, GoodsItemLayout.OnGoodsCheckedChangeListener, GoodsItemLayout.OnGoodsPriceChangeListener {

	private static final String TAG = OrderConfirmActivity.class.getSimpleName();
	private Activity activity;

	/** 模糊背景 */
	private FuzzyImageView fuzzyBg;
	private RemoteImageView videoBg;
	/** 影院 */
	private TextView tvCinemaName;
	/** 电影名称 */
	private TextView tvFilmName;
	/** 日期 */
	private TextView tvDate;
	/**
	 * Per-ticket price actually charged, followed by the currency string.
	 */
	private TextView tvCostAmount;
	/** 原价 */
	private TextView tvStandPrice;
	/** 总金额 */
	private TextView tvTotalPrice;
	/**
	 * Struck-through list-price total; made invisible whenever it would read zero.
	 */
	private TextView tvTotalStandPrice;
	private TextView tvPhone;
	/** 电影票张数 */
	private TextView tvSeatNum;
	/**
	 * Refund-info title; the row around it opens the detail popup only when detail text exists.
	 */
	private TextView tvRefund;

	private LinearLayout llRefund;
	private ImageView ivRefund;
	private LinearLayout llSellList;
	private LinearLayout editPhoneLayout;
	private EditText etPhone;
	private EditText etVerifyCode;
	private UnderlineView ulvGetVerify;
	private RelativeLayout confirmPhoneLayout;

	/** 座位号 */
	private TextView tvSeats;

	private LinearLayout btnOrder;
	private Cinema cinema;
	private Show filmShow;
	private Film film;
	private boolean isFromGroupPurchase;
	private String wandaOrderId;
	private List<Seat> selectedSeats;

	/** 手机号 */
	private String userPhone;
	/** 总价 */
	private String ticketTotalPrice;
	/** 原价总价 */
	private String ticketTotalStandPrice;
	/** 商品数量 */
	private String goodsCount;
	/** 商品名称 */
	private String goodsName;
	/** 商品专用名称 */
	private String goodsAccordName;
	/** 商品价格 */
	private String goodsPrice;
	private String goodsStandPrice;
	private String showName;
	private String ticketName;
	/** 每个商品的单价 */
	private String goodsUnitPrice;

	/**
	 * Goods item stored by onGoodsPriceChange; null means no goods, so queryOrder sends an empty
	 * goods code.
	 */
	private CinemaSellList selectedSellList;
	private ScrollView scrollView;
	private List<Voucher> filmVouchers;
	private List<Voucher> goodsVouchers;
	/**
	 * Successful order, kept after its fields have been filled from this screen's cinema, film and
	 * show data.
	 */
	private OrderResult orderResult;
	private LoadingDialog loadingDialog;
	/**
	 * Kept in a field so that cancelling the loading dialog can cancel an in-flight verification
	 * check.
	 */
	private CheckVerifyCodeTask checkVerifyCodeTask;
	private FrameLayout topLayout;

	private PayConfirmPopup payConfirmPopup;
	/**
	 * Set while the price-detail popup is open; togglePriceDetailPopup nulls it when it closes the
	 * popup, but the other dismiss paths leave the reference in place.
	 */
	private PopupWindow priceDetailPopup;
	private RefundInfo refundInfo;
	private ContentResolver contentResolver;
	private SmsObserver smsObserver;
	
	/**
	 * Loop flag of the countdown thread; volatile because the runnable's constructor sets it on
	 * the main thread while the countdown thread reads and clears it.
	 */
	private volatile boolean countingDown;

	/**
	 * Opens the payment screen with the order and a flag, which handleOrderResult passes as false.
	 * Group-purchase orders go to the voucher payment screen with only the film voucher count;
	 * others go to PayOrderActivity with film and goods counts. Each count travels as a decimal
	 * string and is left out when its list is null or empty. finish() follows startActivity so
	 * that going back from payment skips this screen.
	 */
	private void startPayActivity(OrderResult result, boolean z) {
		if (isFromGroupPurchase) {

			Intent intent = new Intent(activity, PayByBusinessVoucherAct.class);
			intent.putExtra("select_seat_order_result", result);
			intent.putExtra("select_seat_show_save_order", z);

			if (filmVouchers != null && filmVouchers.size() > 0)
				intent.putExtra("voucher_size_film", filmVouchers.size() + "");
			this.startActivity(intent);
			finish();

		} else {

			Intent intent = new Intent(activity, PayOrderActivity.class);
			intent.putExtra("select_seat_order_result", result);
			intent.putExtra("select_seat_show_save_order", z);
			if (filmVouchers != null && filmVouchers.size() > 0)
				intent.putExtra("voucher_size_film", filmVouchers.size() + "");
			if (goodsVouchers != null && goodsVouchers.size() > 0)
				intent.putExtra("voucher_size_goods", goodsVouchers.size() + "");

			this.startActivity(intent);
			finish();

		}
	}

	/**
	 * initProgressDialog creates the dialog on first use and re-applies its cancel settings on
	 * every call; a dialog already showing is dismissed and shown again so it carries the new
	 * text.
	 */
	private void showLoadingDialog(String loadingText) {
		initProgressDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(loadingText);
	}

	/**
	 * Creates the order off the main thread: the single parameter is the receiving phone, and
	 * onPostExecute passes the OrderResult to handleOrderResult on the main thread.
	 */
	class CreateOrderTask extends BaseAsyncTask {
		private Context context;
		private String inceptPhone;

		public CreateOrderTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return queryOrder((String[]) params);

		}

		@Override
		protected void onPostExecute(Object result) {
			OrderResult retOrder = (OrderResult) result;
			handleOrderResult(retOrder);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(getString(R.string.order_ing));
		}

		/** 创建订单 */
		protected OrderResult queryOrder(String... aparams) {
			// Kept in a field so handleOrderResult can copy it into the returned order.
			inceptPhone = aparams[0];
			// With no goods selected the goods code is empty, while goodsCount, goodsName and
			// goodsAccordName carry whatever onGoodsPriceChange last stored, or null if no goods
			// event has happened yet.
			String goodsCode = selectedSellList!=null?selectedSellList.goodsCode:"";
			// The group-purchase flag is sent as "1" or "0".
			return CinemaService.selectSeats(context, film, cinema, filmShow, selectedSeats, inceptPhone, film.filmName, goodsCode, goodsCount, wandaOrderId, isFromGroupPurchase ? "1" : "0", goodsName, goodsAccordName);
		}

		/** 处理订单结果 */
		protected void handleOrderResult(OrderResult retOrder) {
			// The dialog is only touched while the activity is still alive.
			if (!OrderConfirmActivity.this.isFinishing()) {
				dismissLoadingDialog();
			}

			String reason = getString(R.string.str_operation_failed);
			// A null result returns here, before any dialog or statistics event.
			if (retOrder == null) {
				return;
			}
			// Copies cinema, film and show details into the server's order so the payment screen
			// has everything it displays.
			if ("00".equals(retOrder.result)) { // 00 成功
				retOrder.order.inceptPhone = inceptPhone;
				retOrder.order.cinemaCode = cinema.cinemaCode;
				retOrder.order.cinemaName = cinema.cinemaName;
				retOrder.order.cinemaId = cinema.cinemaId;
				// Falls back to the film title when the film name is empty, as in initData.
				retOrder.order.filmName = !TextUtils.isEmpty(film.filmName) ? film.filmName : film.title;
				retOrder.order.hallName = filmShow.hallName;
				retOrder.order.singlePrice = (filmShow.price);
				// priceCopy keeps the server's seat price beside singlePrice, which comes from the
				// show (the VIP price for levels "2" and "3").
				retOrder.order.priceCopy = retOrder.order.seatPrice;
				retOrder.order.showDate = (filmShow.showDate);
				retOrder.order.showTime = filmShow.showTime;
				retOrder.order.standPrice = filmShow.standPrice;
				retOrder.order.language = filmShow.language;
				// Goods name and unit price are copied only with a selected item; goodscount is
				// always copied, so it reads "0" after all goods were unchecked.
				if(selectedSellList!=null){
					retOrder.order.goodsname = selectedSellList.goodsAccordName;
					retOrder.order.goodsUnitPrice = goodsUnitPrice;
				}
				retOrder.order.goodscount = goodsCount;
				retOrder.order.viewFiles = (film.viewFiles);
				retOrder.order.filmAttr = filmShow.filmAttr;
				retOrder.order.showName = showName;
				retOrder.order.ticketName = ticketName;
				retOrder.order.vipPrice = filmShow.vipPrice;
				orderResult = retOrder;
				startPayActivity(orderResult, false);

			} else if ("301".equals(retOrder.result)) {
				reason = retOrder.reason;
				AppUtils.showConfirmDialog(context,
						R.string.alert_tips_title, reason);

			} else if ("302".equals(retOrder.result)) {
				MessageDialog messageDialog = new MessageDialog(activity);
				messageDialog.show();
				messageDialog.setTitle(R.string.alert_title);
				messageDialog.setContent(retOrder.reason);
				messageDialog.setOkText(R.string.confirm);
				// 0 equals View.VISIBLE, so both buttons show. Button 0 just closes; the other
				// closes and clicks the order button again, which re-enters submitOrder(true) and
				// its secureMode gate.
				messageDialog.setButtonVisibility(0, 0);
				messageDialog.setListener(new MessageDialog.MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int which) {
						if(which == 0){
							dialog.dismiss();
						}else{
							dialog.dismiss();
							btnOrder.performClick();
						}
					}
				});

			} else if ("303".equals(retOrder.result)) {
				MessageDialog messageDialog = new MessageDialog(activity);
				messageDialog.show();
				messageDialog.setTitle(R.string.alert_title);
				messageDialog.setContent(retOrder.reason);
				messageDialog.setOkText(R.string.confirm);
				messageDialog.setButtonVisibility(View.GONE, 0);
				messageDialog.setListener(new MessageDialog.MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int which) {
						OrderConfirmActivity.this.onBackPressed();
					}
				});

			} else if ("74".equals(retOrder.result)) {
				MessageDialog messageDialog = new MessageDialog(activity);
				messageDialog.show();
				messageDialog.setTitle(R.string.alert_title);
				messageDialog.setContent(retOrder.reason);
				messageDialog.setOkText(R.string.confirm);
				messageDialog.setButtonVisibility(View.GONE, 0);
				messageDialog.setListener(new MessageDialog.MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int which) {
						OrderConfirmActivity.this.setResult(2);
						OrderConfirmActivity.this.finish();
					}
				});

			} else {			
				reason = retOrder.reason;			
				AppUtils.showConfirmDialog(context,R.string.alert_tips_title, reason);
			}
			
			// Every non-success result also logs a statistics event, in a branch picked by whether
			// a user id is stored.
			if(! "00".equals(retOrder.result)){
				if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
					// 未登陆用户
					com.mellerex.statistics.ClickStatistics.onEvent("", "", null);

				} else {
					// 已登陆用户
					com.mellerex.statistics.ClickStatistics.onEvent("", "", null);
				}
			}
			
		}
	}

	/** 加载电影 */
	private void loadFilm(String filmId, String filmCode) {
		// Loads the film detail only for its images; a failed result or missing view files hides
		// both image views.
		FilmDetailTask task = new FilmDetailTask(activity);
		task.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			public void deliverResult(FilmResult result) {
				if (result == null || !"00".equals(result.result)) {
					fuzzyBg.setVisibility(View.GONE);
					videoBg.setVisibility(View.GONE);
					return;
				}

				if (result.film == null || result.film.viewFiles == null) {
					fuzzyBg.setVisibility(View.GONE);
					videoBg.setVisibility(View.GONE);
					return;
				} else {
					showFilmImages(result.film.viewFiles);
				}

			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((FilmResult) result);
			}

		});
		// The film id and the film's name are passed as the task's two parameters.
		task.execute(new String[] { filmId, filmCode });
	}

	/** 显示座位信息 */
	private void showSeats(List<Seat> seats) {
		String content = "";
		for (int index = 0; index < seats.size(); index++) {
			Seat seat = seats.get(index);
			content += getString(R.string.order_detial_seat, seat.seatRow, seat.seatCol);
			content += "\t\t";
			if (index > 0 && index % 4 == 0) {
				content += "\n";
			}
		}
		tvSeats.setText(content);
	}

	/** 显示电影图片 */
	private void showFilmImages(List<ViewFile> list) {
		// Only the first view file is used: its picture feeds both the sharp header and the
		// blurred background.
		videoBg.setDefaultImage(R.drawable.def_img_16_9);
		int[] size = DeviceInfo.getScreenSize(activity);
		if (list == null || list.isEmpty() || list.get(0) == null) {
			fuzzyBg.setVisibility(View.GONE);
			videoBg.setVisibility(View.GONE);
		} else {
			ViewFile object = list.get(0);
			videoBg.setVisibility(View.VISIBLE);
			// Height follows width at 16:9 with integer division: a 1080-pixel-wide screen gives
			// 1080 × 9 / 16 = 607.
			videoBg.setLayoutParams(new LayoutParams(size[0], (size[0] * 9) / 16));
			videoBg.setImageUrl(object.viewPic);

			fuzzyBg.setVisibility(View.VISIBLE);
			fuzzyBg.setDefaultImage(R.drawable.def_img_16_9);
			fuzzyBg.setFuzzyImageUrl(object.viewPic);
		}

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.label_order_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_leftIcon:
				onBackPressed();
				break;
	
			// While the application-wide secureMode flag is true, taps here and in submitOrder are
			// ignored. Setting it also queues message 1000 for resetHandler 500 ms later, so one
			// tap on either control blocks both until the flag is cleared.
			case R.id.ulv_getVerify:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500L);
					sendVerifyCode();
				}
				break;
	
			case R.id.btn_order:
				submitOrder(true);
				break;
	
			case R.id.ll_refund:
				togglePriceDetailPopup();
				break;
				
			default:
				break;
		}
	}

	/**
	 * validatePhone both checks and rewrites etPhone, so the phone read afterwards is the
	 * normalized one. The link stays unclickable until the countdown handler receives a value of
	 * zero or less.
	 */
	public void sendVerifyCode() {
		if (validatePhone()) {
			Toast.makeText(activity, R.string.prompt_msg_have_send, Toast.LENGTH_SHORT).show();
			ulvGetVerify.setClickable(false);
			final String phone = etPhone.getText().toString();
			SendVerifyCodeTask task = new SendVerifyCodeTask(activity, new TaskCallback() {
				public void deliverResult(BaseResult result) {
					String reason = result != null ? result.reason : getString(R.string.str_operation_failed);
					Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onPostExecute(Object result) {
					deliverResult((BaseResult) result);
				}

				@Override
				public void onPreExecute() {
					// The countdown starts in onPreExecute on the main thread, before any reply
					// arrives, and deliverResult does not stop it, so it runs its full 60 seconds
					// whether or not sending succeeds.
					Thread t = new Thread(new CountdownRunnable());
					t.start();
				}
			});
			// The second parameter, "3", is passed to the task unchanged.
			task.execute(new String[] { phone, "3" });
		}
	}

	/**
	 * Posts countdownSeconds to countdownHandler once a second: 60, 59, … 0. The loop ends when
	 * the counter drops to -1, and a final -1 is then sent. Each new instance sets countingDown
	 * back to true when it is constructed.
	 */
	private class CountdownRunnable implements Runnable {
		
		int countdownSeconds;

		public CountdownRunnable() {
			countingDown = true;
			countdownSeconds = 60;
		}

		@Override
		public void run() {
			while (countingDown) {
				Message msg = new Message();
				msg.arg1 = countdownSeconds;
				countdownHandler.sendMessage(msg);
				try {
					// An interruption is only logged; the counter still decrements, so the thread
					// goes on counting.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				countdownSeconds--;
				if (countdownSeconds < 0) {
					countingDown = false;
				}
			}
			Message msg = new Message();
			msg.arg1 = -1;
			countdownHandler.sendMessage(msg);
		}
	}

	/**
	 * Created on the main thread, so it updates the link there. Values above zero show the seconds
	 * left; 0 and the final -1 both re-enable the link and restore its label, so the reset happens
	 * twice at the end.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				ulvGetVerify.setText(getString(R.string.verif_code_alive_time, msg.arg1));
			} else {
				ulvGetVerify.setClickable(true);
				ulvGetVerify.setText(R.string.str_get_verif_code);
			}
		};
	};
	
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				switch (view.getId()) {
					default:
						break;
				}
			}
		}
	};
	
	/**
	 * Caps the phone at 11 characters: pasting 13 digits keeps the first 11 and puts the cursor at
	 * the end. The setText call runs this watcher again, but the new length of 11 passes.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 11) {
				etPhone.setText(s.toString().substring(0, 11));
				etPhone.setSelection(11);
			}
		}
	};
	
	/**
	 * Requests the goods for the cinema's spCode and cinemaId and builds one GoodsItemLayout per
	 * item. A failed or empty result adds no items.
	 */
	private void loadSellList() {
		new CinemaSellListTask(this, new TaskCallback() {

			@Override
			public void onPreExecute() {
				
			}

			public void deliverResult(CinemaSellListResult result) {
				if(result==null || ! "00".equals(result.result)){
					return ;
				}
				if(result.cinemaSellList == null || result.cinemaSellList.isEmpty()){
					return ;
				}
				
				LayoutParams sp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				int count = result.cinemaSellList.size();
				for(int index=0; index<count; index++){
					CinemaSellList cinemaSellList = result.cinemaSellList.get(index);
					GoodsItemLayout itemLayout = new GoodsItemLayout(activity);
					itemLayout.setOnPriceChangeListener(OrderConfirmActivity.this);
					itemLayout.setOnCheckedChangeListener(OrderConfirmActivity.this);
					itemLayout.setCinemaSellList(cinemaSellList);
					itemLayout.setFilmTicket(filmShow);
					// Items are appended in server order at full width, each reporting check and
					// price changes to this activity.
					llSellList.addView(itemLayout, sp);
				}
			}

			@Override
			public void onPostExecute(Object ob) {
				deliverResult((CinemaSellListResult)ob);
			}
		}).execute(new String[] { cinema.spCode, cinema.cinemaId });
	}
	
	/**
	 * The SMS observer's messages carry the code in obj, which is written into the verify-code
	 * field through String.valueOf, so a null obj would appear as "null".
	 */
	private void registerSmsObserver() {
		smsObserver = new SmsObserver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				etVerifyCode.setText(String.valueOf(msg.obj));
			}
		}, this);
	}

	/**
	 * Opens or closes the price-detail popup. It is reached only through llRefund, which initData
	 * enables only when refundInfo has both a title and detail text, so refundInfo is non-null
	 * here.
	 */
	private void togglePriceDetailPopup() {
		if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
			priceDetailPopup.dismiss();
			priceDetailPopup = null;
		}else{
			final View popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_content_detail, null);
			View bottomBar = activity.findViewById(R.id.bottom_bar);
			int location[] = new int[2];
			bottomBar.getLocationOnScreen(location);
			// The height reaches from below the status bar down to the bottom bar: a bar top at y
			// = 1700 with a 60-pixel status bar gives 1640 pixels.
			priceDetailPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, location[1] - DensityUtil.getStatusBarHeight(activity));
			priceDetailPopup.setFocusable(false);
			popupView.setFocusableInTouchMode(false);
			popupView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && priceDetailPopup.isShowing()) {
						priceDetailPopup.dismiss();
						return true;
					}
					return false;
				}
			});
			
			// 点击弹窗内容以上的区域时关闭
			popupView.setOnTouchListener(new View.OnTouchListener() {
				// Every touch is consumed; only an ACTION_DOWN above the top of pop_layout, in
				// popup coordinates, closes the popup.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int top = popupView.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (y < top) {
							priceDetailPopup.dismiss();
						}
					}
					return true;
				}
			});
			
			// Whatever closes the popup sets the arrow back to up; opening it sets the arrow down.
			priceDetailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ivRefund.setImageResource(R.drawable.icon_up2);
				}
			});
			
			priceDetailPopup.setOutsideTouchable(false);
			priceDetailPopup.setAnimationStyle(R.style.popupwindowStyleAnimation);
			// Anchored to the window bottom and raised by the bottom bar's height, so the popup
			// sits directly above the bar.
			priceDetailPopup.showAtLocation((View) activity.findViewById(R.id.bottom_bar), Gravity.BOTTOM, 0, activity.findViewById(R.id.bottom_bar).getHeight());
			
			TextView priceDesTv = (TextView) popupView.findViewById(R.id.tv_refund_info);
			priceDesTv.setText(refundInfo.gotoPayTempInfo);
			
			TextView priceTipTv = (TextView) popupView.findViewById(R.id.tv_refund_title);
			priceTipTv.setText(refundInfo.gotoPayTempname);
			
			ImageView hideImg = (ImageView) popupView.findViewById(R.id.img_del);
			hideImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					priceDetailPopup.dismiss();
				}
			});
			ivRefund.setImageResource(R.drawable.icon_down2);
		}
	}

	/**
	 * An empty or invalid number shows its own toast and returns false. A valid one replaces the
	 * field text with AppUtils.stripCountryCode's result, which also runs phoneWatcher.
	 */
	private boolean validatePhone() {
		boolean validResult = false;
		String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(activity, R.string.login_phonenum_is_null, Toast.LENGTH_SHORT).show();
		} else if (!AppUtils.isValidPhone(phone)) {
			Toast.makeText(this, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
		} else {
			etPhone.setText(AppUtils.stripCountryCode(phone));
			validResult = true;
		}
		return validResult;
	}

	/**
	 * Back can cancel the dialog but an outside touch cannot. Cancelling stops only the
	 * verification task; a running CreateOrderTask is not cancelled.
	 */
	private void initProgressDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (checkVerifyCodeTask != null) {
					if (!checkVerifyCodeTask.isCancelled()) {
						checkVerifyCodeTask.cancel(true);
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Always logs a statistics event first. An open price popup is only closed and the screen
		// stays; otherwise the screen returns RESULT_OK and finishes. The popup reference is not
		// nulled here, but togglePriceDetailPopup checks isShowing and builds a new popup.
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			// 未登陆用户
			com.mellerex.statistics.ClickStatistics.onEvent("", "", null);

		} else {
			// 已登陆用户
			com.mellerex.statistics.ClickStatistics.onEvent("", "", null);
		}

		if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
			priceDetailPopup.dismiss();
		}else{
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. findViews, setListeners and initData must then
		// run in this order, since the later two use the views the first one looks up.
		setContentView(R.layout.order_confirm_act);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		fuzzyBg = (FuzzyImageView) findViewById(R.id.flim_bg);
		videoBg = (RemoteImageView) findViewById(R.id.iv_video_bg);
		tvCinemaName = (TextView) findViewById(R.id.tv_cinemaName);
		tvFilmName = (TextView) findViewById(R.id.tv_filmName);
		tvDate = (TextView) findViewById(R.id.tv_date);

		tvCostAmount = (TextView) findViewById(R.id.tv_costAmount);
		tvStandPrice = (TextView) findViewById(R.id.tv_standPrice);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvTotalStandPrice = (TextView) findViewById(R.id.tv_total_stand_price);
		tvSeats = (TextView) findViewById(R.id.tv_seats);

		editPhoneLayout = (LinearLayout) findViewById(R.id.edit_phone_layout);
		confirmPhoneLayout = (RelativeLayout) findViewById(R.id.confirm_phone_layout);
		etPhone = (EditText) findViewById(R.id.editText_phone);
		etVerifyCode = (EditText) findViewById(R.id.editText_verifyCode);
		ulvGetVerify = (UnderlineView) findViewById(R.id.ulv_getVerify);
		btnOrder = (LinearLayout) findViewById(R.id.btn_order);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvSeatNum = (TextView) findViewById(R.id.tv_seat_num);
		llSellList = (LinearLayout) findViewById(R.id.ll_selllist);
		topLayout = (FrameLayout)findViewById(R.id.ll_top);
		
		llRefund = (LinearLayout) findViewById(R.id.ll_refund);
		ivRefund = (ImageView) findViewById(R.id.iv_refund);
		tvRefund = (TextView) findViewById(R.id.tv_refund);
	}
	
	private void setListeners(){
		ulvGetVerify.setOnClickListener(this);
		etPhone.addTextChangedListener(phoneWatcher);
		btnOrder.setOnClickListener(this);
		llRefund.setOnClickListener(this);
	}

	private void initData() {
		// The intent must carry the cinema, show and film, since all three are dereferenced below
		// without null checks.
		cinema = (Cinema) getIntent().getSerializableExtra("select_seat_cinema");
		filmShow = (Show) getIntent().getSerializableExtra("select_seat_show");
		film = (Film) getIntent().getSerializableExtra("select_seat_film");
		isFromGroupPurchase = activity.getIntent().getBooleanExtra("is_from_group_purchase_channel", false);
		wandaOrderId = getIntent().getStringExtra("select_wanda_orderid");
		// Seats and refund info come from application-level attributes under fixed keys, not from
		// the intent.
		selectedSeats = application.getListAttribute("temp_cache_key_select_seats");
		refundInfo = (RefundInfo) application.getAttribute("temp_cache_key_refund");

		// The refund row has three states: it is hidden without a title; it is shown but disabled,
		// with no arrow, when there is a title and no detail; and it is clickable with an arrow
		// when detail text exists.
		if (refundInfo != null && !TextUtils.isEmpty(refundInfo.gotoPayTempname)) {

			if (TextUtils.isEmpty(refundInfo.gotoPayTempInfo)) {
				llRefund.setEnabled(false);
				llRefund.setVisibility(View.VISIBLE);
				ivRefund.setVisibility(View.INVISIBLE);
				tvRefund.setText(refundInfo.gotoPayTempname);
			} else {
				llRefund.setEnabled(true);
				llRefund.setVisibility(View.VISIBLE);
				ivRefund.setVisibility(View.VISIBLE);
				tvRefund.setText(refundInfo.gotoPayTempname);
			}
			
		} else {
			llRefund.setVisibility(View.GONE);
		}

		loadFilm(film.filmId, film.filmName);
		tvFilmName.setText(TextUtils.isEmpty(film.filmName) ? film.title : film.filmName);
		tvCinemaName.setText(cinema.cinemaName);
		tvDate.setText(getString(R.string.order_detial_date2, DateUtil.toMonthDay(filmShow.showDate), "(" + DateUtil.getWeekdayChinese(filmShow.showDate) + ")", StringUtils.insertColon(filmShow.showTime), " " + filmShow.hallName, " " + filmShow.filmAttr, " " + filmShow.language));
		
		showSeats(selectedSeats);
		// Defaults to level "1"; a logged-in user's stored level replaces it. Levels "2" and "3"
		// pay vipPrice, which overwrites filmShow.price, so the totals and the created order use
		// it too.
		String levelFlag = "1";
		LoginUserInfo loginInfo = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.userId) && !TextUtils.isEmpty(loginInfo.userId)) {
			levelFlag = loginInfo.userLevel;
		}
		
		if("2".equals(levelFlag) || "3".equals(levelFlag)){
			filmShow.price = filmShow.vipPrice;
		}
		
		// An empty price becomes "0" so that the BigDecimal parse below succeeds.
		if(TextUtils.isEmpty(filmShow.price)){
			filmShow.price = "0";
		}

		filmShow.price = StringUtils.stripTrailingZeros(filmShow.price);

		tvCostAmount.setText(filmShow.price + getString(R.string.yuan));

		// An empty standPrice, "0" or "--" means there is no list price: a "0" placeholder is set
		// but made INVISIBLE, so it still takes its layout space.
		if (filmShow.standPrice != null) {

			try {

				if (TextUtils.isEmpty(filmShow.standPrice) || "0".equals(filmShow.standPrice) || "--".equals(filmShow.standPrice)) {

					tvStandPrice.setText("0" + getString(R.string.yuan));
					tvStandPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvStandPrice.setVisibility(View.INVISIBLE);

				} else {
					
					tvStandPrice.setText(StringUtils.stripTrailingZeros(filmShow.standPrice) + getString(R.string.yuan));
					tvStandPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}

			} catch (Exception e) {
				Logger2.error("OrderConfirmActivity", "@@...abc...exception = " + e.getMessage());
			}
		}
		{
			// The ticket total is price × seat count in BigDecimal: "35.5" with 3 seats gives
			// 106.5. It becomes ticketTotalPrice, the base to which onGoodsPriceChange adds goods,
			// and is also stored on filmShow.
			BigDecimal price = new BigDecimal(filmShow.price);
			BigDecimal total = price.multiply(new BigDecimal(selectedSeats.size()));
			ticketTotalPrice = total.toString();
			filmShow.ticketTotalPrice = StringUtils.stripTrailingZeros(ticketTotalPrice);
			tvTotalPrice.setText(total.toString()+ "");
			tvSeatNum.setText(selectedSeats.size() + "");
			if (filmShow.standPrice != null) {
				try {
				if (TextUtils.isEmpty(filmShow.standPrice) || "0".equals(filmShow.standPrice) || "--".equals(filmShow.standPrice)) {
					tvTotalStandPrice.setText("0" + getString(R.string.yuan));
					tvTotalStandPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvTotalStandPrice.setVisibility(View.INVISIBLE);
				} else {
					price = new BigDecimal(StringUtils.stripTrailingZeros(filmShow.standPrice));
					total = price.multiply(new BigDecimal(selectedSeats.size()));
					tvTotalStandPrice.setText(total.toString() + getString(R.string.yuan));
					tvTotalStandPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					ticketTotalStandPrice = total.toString();
					}
				} catch (Exception e) {
					Logger2.error("OrderConfirmActivity", "@@...abc...exception = " + e.getMessage());
				}
			}
			
			// Defaults to "0" so that onGoodsPriceChange can parse and compare it even when there
			// is no list price.
			if(ticketTotalStandPrice == null)
				ticketTotalStandPrice = "0";
			filmShow.ticketTotalStandPrice = StringUtils.stripTrailingZeros(ticketTotalStandPrice);
		}

		// 如果没有登陆，就要输入验证码登陆了
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			editPhoneLayout.setVisibility(View.VISIBLE);
			confirmPhoneLayout.setVisibility(View.GONE);
		} else {
			// A logged-in user's stored phone is shown instead of the entry fields; a non-empty
			// userPhone later sends submitOrder straight to CreateOrderTask without a code check.
			userPhone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
			editPhoneLayout.setVisibility(View.GONE);
			confirmPhoneLayout.setVisibility(View.VISIBLE);
			tvPhone.setText(userPhone);
		}
		
		// Goods are offered only outside the group-purchase flow.
		if(!isFromGroupPurchase){
			llSellList.setVisibility(View.VISIBLE);
			loadSellList();
		}
		
		// After scrolling, the SMS observer is set up and the verify-code config task runs with no
		// parameters.
		scrollToBottom();
		registerSmsObserver();
		new VerifyCodeConfigTask(activity).execute(new String[0]);
	}

	/**
	 * Posted to the main-thread queue so the scroll runs after the current work, once the content
	 * has been laid out.
	 */
	private void scrollToBottom() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			// 未登陆用户

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when both the resolver and the observer are set.
		if(contentResolver != null && smsObserver!= null)
			contentResolver.unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
	
	@Override
	public void onGoodsCheckedChange(final View view, boolean hasFocus) {
		if (hasFocus) {
			if (payConfirmPopup != null)
				payConfirmPopup.dismiss();
			payConfirmPopup = new PayConfirmPopup(activity, (GoodsItemLayout)view);
			payConfirmPopup.setOrderListener(new PayConfirmPopup.OrderListener() {
				
				@Override
				public void onOrder() {
					boolean hasEditPhone = ((GoodsItemLayout) view).isGoodsChecked();
					submitOrder(hasEditPhone);	
				}
			});
			payConfirmPopup.show(topLayout);
		} 
	}
	
	@Override
	public void onGoodsPriceChange(View view, String goodscount, String goodsname, String goodsAccordName, String picecount, String standPrice, String showName, String ticketName, String goodsUnitPrice) {
		GoodsItemLayout layout = (GoodsItemLayout) view;

		boolean isPullOptions = false;
		int count = llSellList.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = llSellList.getChildAt(i);
			if (v instanceof GoodsItemLayout) {
				boolean isCheck = ((GoodsItemLayout) v).isGoodsChecked();
				if (isCheck)
					isPullOptions = true;
			}
		}
		
		// With nothing checked, the goods fields reset to "0" or empty and the totals go back to
		// tickets only.
		if (!isPullOptions) {
			selectedSellList = null;
			goodsCount = "0";
			goodsName = "";
			this.goodsAccordName = "";
			goodsPrice = "0";
			goodsStandPrice = "0";
			this.showName = showName;
			this.ticketName = ticketName;
			this.goodsUnitPrice = "0";
			tvTotalPrice.setText(StringUtils.stripTrailingZeros(ticketTotalPrice)
					+ getString(R.string.yuan));
			tvTotalStandPrice.setText(StringUtils.stripTrailingZeros(ticketTotalStandPrice)
					+ getString(R.string.yuan));

			if ("0".equals(StringUtils.stripTrailingZeros(ticketTotalStandPrice))) {
				tvTotalStandPrice.setVisibility(View.INVISIBLE);
			} else {
				tvTotalStandPrice.setVisibility(View.VISIBLE);
			}

		}else{
			// Only a checked reporting item updates the state; a change from an unchecked item
			// while another stays checked leaves everything as it was.
			if (layout.isChecked()) {
				selectedSellList = layout.getCinemaSellList();
				goodsCount = goodscount;
				goodsName = goodsname;
				this.goodsAccordName = goodsAccordName;
				goodsPrice = picecount;
				goodsStandPrice = standPrice;
				this.showName = showName;
				this.ticketName = ticketName;
				this.goodsUnitPrice = goodsUnitPrice;

				// Sale total = ticket total + goods price: 70 + 25 shows 95. The list-price total
				// is summed the same way and hidden when it comes to zero.
				BigDecimal sum = new BigDecimal(ticketTotalPrice);
				BigDecimal extra = new BigDecimal(goodsPrice);
				sum = sum.add(extra);
				tvTotalPrice.setText(StringUtils.stripTrailingZeros(sum.toString()) + getString(R.string.yuan));

				sum = new BigDecimal(StringUtils.stripTrailingZeros(ticketTotalStandPrice));
				extra = new BigDecimal(goodsStandPrice);
				sum = sum.add(extra);
				tvTotalStandPrice.setText(StringUtils.stripTrailingZeros(sum.toString()) + getString(R.string.yuan));
				
				if ("0".equals(StringUtils.stripTrailingZeros(sum.toString()))) {
					tvTotalStandPrice.setVisibility(View.INVISIBLE);
				} else {
					tvTotalStandPrice.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Runs only when the secureMode gate is open. With isNeedVerify false it shows a toast and
	 * creates no order; otherwise the order is created for the stored phone, or for the entered
	 * phone after its SMS code is checked.
	 */
	public void submitOrder(boolean isNeedVerify){
		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500L);
			
			if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
				com.mellerex.statistics.ClickStatistics.onEvent("", "", null);
			} else {
				com.mellerex.statistics.ClickStatistics.onEvent("", "", null);
			}

			if (isNeedVerify) {
				if (TextUtils.isEmpty(userPhone)) {
					// The logged-out path needs a valid phone and a non-empty code; the server
					// checks the code, and only a "00" reply goes on to create the order with the
					// entered phone.
					if (validatePhone()) {
						final String phone = etPhone.getText().toString();
						String code = etVerifyCode.getText().toString();
						if (TextUtils.isEmpty(code)) {
							Toast.makeText(activity, R.string.login_inputCode_is_null, Toast.LENGTH_SHORT).show();
						} else {
							checkVerifyCodeTask = new CheckVerifyCodeTask(activity);
							checkVerifyCodeTask.setListener(new TaskCallback() {
								@Override
								public void onPreExecute() {
									// 打开对话框
									if (!isFinishing()) {
										showLoadingDialog(activity.getString(R.string.sending_msg));
									}
								}

								public void deliverResult(BaseResult result) {
									if (!isFinishing()) {
										dismissLoadingDialog();
									}
									boolean flag = false;
									String reason = getString(R.string.str_operation_failed);
									if (result != null) {
										reason = result.reason;
										flag = "00".equals(result.result);
									}
									if (flag) {
										// 验证成功，提交订单
										CreateOrderTask task = new CreateOrderTask(activity);
										task.execute(new String[] { phone });
									} else {
										Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onPostExecute(Object ob) {
									deliverResult((BaseResult) ob);
								}
							});
							// Sends the phone, the code and an empty third parameter.
							checkVerifyCodeTask.execute(new String[] { phone, code, "" });
						}
					}
				} else {
					// A logged-in user's stored phone is used directly, with no code check.
					CreateOrderTask task = new CreateOrderTask(activity);
					task.execute(new String[] { userPhone });
				}
			} else {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Null-safe, so it can run even if no loading dialog was ever created.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
