/*
 * Runs the screen for buying a cinema's concession goods. It loads the cinema's sell list into
 * GoodsItemLayout rows, and each row reports its checked state and price back to this activity. A
 * checked row opens a PayConfirmPopup, whose order action calls submitOrder. Users without a login
 * id must then pass an SMS code check; logged-in users skip it. Both paths go to
 * checkUnfinishedOrder, which resumes or clears a pending goods order, or creates a new one with
 * createGoodsOrder and opens the payment screen. selectedSellList and the price strings written by
 * onGoodsPriceChange are the shared state that createGoodsOrder later sends.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sms.SmsObserver;
import com.mellerex.efilm.task.CinemaSellListTask;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.GoodsOrderTask;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.SendVerifyCodeTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaSellList;
import com.mellerex.efilm.model.CinemaSellListResult;
import com.mellerex.efilm.model.GoodsOrderResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.GoodsItemLayout;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.PayConfirmPopup;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.efilm.view.dialog.MessageDialog;

public class BuyGoodsAct extends BaseActivity2 implements View.OnClickListener, GoodsItemLayout.OnGoodsCheckedChangeListener,
		GoodsItemLayout.OnGoodsPriceChangeListener {

	/**
	 * Holds this activity as a Context for tasks, dialogs, toasts and repository lookups.
	 */
	private Activity activity;
	private static final String TAG = BuyGoodsAct.class.getSimpleName();
	public static String orderCancelAction = "intent_order_cancel";
	private ContentResolver resolver;
	private SmsObserver smsObserver;
	private LoadingDialog loadingDialog;
	private CheckVerifyCodeTask verifyCodeTask;
	/**
	 * Volatile because the UI thread sets it in the CountdownTask constructor, and the worker
	 * thread reads and clears it in run().
	 */
	private volatile boolean countingDown;
	private PayConfirmPopup goodsPopup;
	private TextView totalPriceText, totalStandPriceText, phoneText, leftTimeText;

	private LinearLayout sellListLayout, editPhoneLayout;
	private EditText phoneInput, verifyCodeInput;
	/**
	 * 获取验证码
	 */
	private UnderlineView getVerifyView;
	private RelativeLayout confirmPhoneLayout;
	private LinearLayout orderButton, topLayout;
	private CountdownTimer orderCountdown;
	private Cinema cinema;
	/**
	 * Null whenever no row is checked; submitOrder refuses to order in that state, since
	 * createGoodsOrder reads its goodsCode without a null check.
	 */
	private CinemaSellList selectedSellList;
	/**
	 * Set only for a logged-in user. Left empty, it makes submitOrder ask for the typed phone and
	 * an SMS verification code.
	 */
	private String userPhone;
	/**
	 * Snapshot of the checked row's values from onGoodsPriceChange. goodsCount, payAmount and
	 * payPoints go to GoodsOrderTask; the rest are copied into the Order handed to the payment
	 * screen.
	 */
	private String goodsCount, payAmount, payPoints, totalPrice, standPrice, showName, ticketName, goodsUnitPrice;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.buy_goods_act);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		// findViews must run first, because setListeners and initData both use the view fields it
		// fills.
		initData();
	}

	private void findViews() {
		totalStandPriceText = (TextView) findViewById(R.id.tv_total_stand_price);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		// Paint.setFlags replaces every paint flag with strike-through alone, so the standard
		// price is drawn crossed out next to the real total.
		totalStandPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		editPhoneLayout = (LinearLayout) findViewById(R.id.edit_phone_layout);
		confirmPhoneLayout = (RelativeLayout) findViewById(R.id.confirm_phone_layout);
		phoneInput = (EditText) findViewById(R.id.editText_phone);
		verifyCodeInput = (EditText) findViewById(R.id.editText_verifyCode);
		getVerifyView = (UnderlineView) findViewById(R.id.ulv_getVerify);
		orderButton = (LinearLayout) findViewById(R.id.btn_order);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		sellListLayout = (LinearLayout) findViewById(R.id.ll_selllist);
		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		leftTimeText = (TextView) findViewById(R.id.tv_left_time);
	}

	private void setListeners() {
		getVerifyView.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneWatcher);
		orderButton.setOnClickListener(this);
	}

	private void initData() {
		// The "cinema" extra must be present, because loadSellList reads cinema.spCode and
		// cinema.cinemaId straight away.
		cinema = (Cinema) getIntent().getSerializableExtra("cinema");
		totalPriceText.setText("");
		totalStandPriceText.setText("");
		totalStandPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		totalStandPriceText.setVisibility(View.INVISIBLE);
		// An empty userId marks a guest, who must type a phone and verify it. Otherwise the stored
		// login phone is shown read-only and used for the order.
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			// 未登录用户,显示手机号码编辑框，不显示手机号码
			editPhoneLayout.setVisibility(View.VISIBLE);
			confirmPhoneLayout.setVisibility(View.GONE);
		} else {
			// 已登录用户，不显示手机号码编辑框，挑到确认手机号码界面
			userPhone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
			editPhoneLayout.setVisibility(View.GONE);
			confirmPhoneLayout.setVisibility(View.VISIBLE);
			phoneText.setText(userPhone);
		}
		loadSellList();
	}

	/**
	 * 加载影院卖品列表
	 */
	private void loadSellList() {
		CinemaSellListTask task = new CinemaSellListTask(activity, new TaskCallback<CinemaSellListResult>() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(CinemaSellListResult result) {
				deliverResult(result);
			}

			// Only a non-null result whose code is "00" and whose list is non-empty adds rows. Any
			// other response leaves the list empty without a message.
			private void deliverResult(CinemaSellListResult result) {
				if (result != null) {
					if ("00".equals(result.result)) {
						if (result.cinemaSellList != null && !result.cinemaSellList.isEmpty()) {
							GoodsItemLayout goodsItem;
							// Each row is appended full width, with this activity listening for
							// both check and price changes. Rows are never cleared, so the list
							// must be loaded only once (from initData).
							LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							int size = result.cinemaSellList.size();
							for (int i = 0; i < size; i++) {
								CinemaSellList cinemaSellList = result.cinemaSellList.get(i);
								goodsItem = new GoodsItemLayout(activity);
								goodsItem.setOnCheckedChangeListener(BuyGoodsAct.this);
								goodsItem.setOnPriceChangeListener(BuyGoodsAct.this);
								goodsItem.setCinemaSellList(cinemaSellList);
								sellListLayout.addView(goodsItem, llp);
							}
						}
					}
				}
			}
		});
		task.execute(cinema.spCode, cinema.cinemaId);
	}

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				switch (v.getId()) {
				default:
					break;
				}
			}
		}
	};

	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Caps the field at 11 characters: pasting 13 digits keeps the first 11 and puts the
			// cursor at the end. The setText call fires this watcher again, but the length is then
			// 11, so it does not recurse.
			int MAX_LENGTH = 11;
			if (s.length() > MAX_LENGTH) {
				phoneInput.setText(s.toString().substring(0, 11));
				phoneInput.setSelection(11);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Made in onStart and unregistered in onStop, so a fresh observer exists for each visible
		// period.
		initSmsObserver();
	}

	private void initSmsObserver() {

		smsObserver = new SmsObserver(new Handler() {
			// A no-argument Handler created here binds to the UI thread's looper. The SMS
			// observer's message object is written straight into the code field.
			public void handleMessage(android.os.Message msg) {
				verifyCodeInput.setText(String.valueOf(msg.obj));
			};
		}, this);
	}

	@Override
	protected void onStop() {
		if (null != smsObserver) {
			smsObserver.unregister();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (null != resolver && null != smsObserver) {
			resolver.unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	/**
	 * Receives ticks from CountdownTask's worker thread. A positive arg1 shows the seconds left;
	 * zero or below makes the button clickable again and restores its label.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				getVerifyView.setText(getString(R.string.verif_code_alive_time, msg.arg1));
			} else {
				getVerifyView.setClickable(true);
				getVerifyView.setText(R.string.str_get_verif_code);
			}
		}

	};

	/**
	 * Counts down the resend delay for the verification code on its own thread, one message per
	 * second.
	 */
	private class CountdownTask implements Runnable {

		int i = 0;

		/**
		 * Runs on the thread that builds the task, so countingDown is already true before the
		 * worker starts.
		 */
		public CountdownTask() {
			countingDown = true;
			i = 60;
		}

		@Override
		public void run() {
			// Starting from 60, it posts 60, 59 … 0, each followed by a one-second sleep, and
			// stops once i drops to -1. That is 61 ticks and a final -1 message. The 0 tick
			// already re-enables the button, because the handler only shows a count for positive
			// values. An interrupt is printed, and the loop keeps going.
			while (countingDown) {
				Message msg = new Message();
				msg.arg1 = i;
				countdownHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i--;
				if (i < 0) {
					countingDown = false;
				}
			}
			Message msg = new Message();
			msg.arg1 = -1;
			countdownHandler.sendMessage(msg);
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
		} else {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
		} else {
		}
	}

	/**
	 * 跳转支付流程
	 */
	private void goToPayOrder(OrderResult orderResult, boolean showSaveOrder) {
		if (showSaveOrder) {
			/**
			 * 从缓存中获取原来的计时时间
			 */
			int time = RepositoryManager.getInstance().getSettingsRepository(activity).getCountDownLeftTimeGoods();
			if (orderCountdown != null && orderCountdown.isFinished()) {
				orderResult.order.leftTime = 1;
			} else {
				orderResult.order.leftTime = time;
			}
			if (orderCountdown != null) {
				orderCountdown.stop();
			}
		}
		// The three extras tell PayOrderActivity_just_for_goods which order to show, whether it is
		// a resumed one and that it came from the goods flow.
		Intent it = new Intent(activity, PayOrderActivity_just_for_goods.class);
		it.putExtra("select_seat_order_result", orderResult);
		it.putExtra("select_seat_show_save_order", showSaveOrder);
		it.putExtra("select_seat_is_from_buy_goods", true);
		startActivity(it);
	}

	/**
	 * 开始订单
	 */
	private void createGoodsOrder(final String phone) {
		GoodsOrderTask task = new GoodsOrderTask(activity, new TaskCallback<GoodsOrderResult>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(final GoodsOrderResult result) {
				deliverResult(result);
			}

			// On "00" it builds an Order from the server reply, the cinema and the selected row,
			// then opens payment. Otherwise it shows the server's reason, or a generic failure
			// text when the result is null, and logs a click event.
			private void deliverResult(GoodsOrderResult result) {
				boolean isSuc = false;
				String errorMsg = BuyGoodsAct.this.getString(R.string.str_operation_failed);
				if (result != null) {
					if ("00".equals(result.result)) {
						isSuc = true;
						Order order = new Order();
						order.orderNo = result.orderId;
						order.inceptPhone = phone;
						order.cinemaCode = cinema.cinemaCode;
						order.cinemaId = cinema.cinemaId;
						order.cinemaName = cinema.cinemaName;
						if (selectedSellList != null) {
							// filmName and goodsname both take the goods name, so the shared
							// payment screen has a title to show for a goods order.
							order.filmName = selectedSellList.goodsAccordName;
							order.goodsname = selectedSellList.goodsAccordName;
							order.goodsDesc = selectedSellList.goodsDesc;
							order.goodsExchangeEndDate = selectedSellList.exchangeEndDate;
							order.goodsUnitPrice = goodsUnitPrice;
						}
						order.goodscount = result.count;
						order.price = result.orderPrice;
						order.showName = showName;
						order.ticketName = ticketName;
						order.leftTime = result.leftTime;// 订单有效时间
						order.payBackTips = result.payBackTips;// 订单退款提示
						OrderResult orderResult = new OrderResult();
						orderResult.order = order;
						orderResult.payTypes = result.payTypes;
						orderResult.orderId = result.orderId;
						orderResult.order.voucherPrices = result.voucherPrices;
						goToPayOrder(orderResult, false);
					} else {
						errorMsg = result.reason;
					}
				}
				if (!isSuc) {
					AppUtils.showConfirmDialog(activity, R.string.alert_tips_title, errorMsg);
					if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
						ClickStatistics.onEvent("", "", null);
					} else {
						ClickStatistics.onEvent("", "", null);
					}
				}
			}
		});
		// Argument order matters to GoodsOrderTask: goods code, amount, points, count, cinema
		// name, cinema id, phone.
		task.execute(selectedSellList.goodsCode, payAmount, payPoints, goodsCount, cinema.cinemaName, cinema.cinemaId, phone);
	}

	/**
	 * 取消卖品未完成订单，结果为清除订单或跳转支付页面进行支付
	 */
	private void checkUnfinishedOrder(String busiType, final String phone) {
		KeepOrdersTask keepOrdersTask = new KeepOrdersTask(activity, new TaskCallback<KeepOrdersResult>() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(final KeepOrdersResult result) {
				BuyGoodsAct.this.getString(R.string.str_operation_failed);
				boolean needDialog = false;
				if (result != null) {
					if ("00".equals(result.result)) {
						needDialog = result.orders != null && result.orders.size() > 0;
					}
				}
				if (needDialog) {
					// Only the first pending order is shown and acted on, even when several are
					// returned.
					showCountdown(result.orders.get(0));
					AppUtils.showDialog(activity, BuyGoodsAct.this.getString(R.string.alert_tips_title), "您有未完成支付的订单，请完成支付后再购买哦", "", true, "",
							new MessageDialog.MenuClickListener() {

								@Override
								public void onMenuClick(MessageDialog dialog, int menuIndex) {
									switch (menuIndex) {
									case 0:
										// 取消未完成订单
										clearKeepOrder(result, phone);
										break;
									case 1:
										// 去支付 完善订单信息
										OrderResult orderResult = new OrderResult();
										orderResult.order = result.orders.get(0);
										goToPayOrder(orderResult, true);
										break;
									}
								}
							});
				} else if (result != null) {
					createGoodsOrder(phone);
				}
			}
		}, true);
		keepOrdersTask.setBusiType("goods");
		keepOrdersTask.execute();
	}

	/**
	 * 清除卖品未完成订单
	 */
	private void clearKeepOrder(final KeepOrdersResult result, final String phone) {
		RepositoryManager.getInstance().getSettingsRepository(activity).clearCountDown("goods");
		UnKeepOrderTask task = new UnKeepOrderTask(activity, new TaskCallback<BaseResult>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(BaseResult result) {
				deliverResult(result);
			}

			// A new order is created whether or not cancelling succeeded. Only a "00" reply sends
			// the broadcast that refreshes the user's own data.
			private void deliverResult(BaseResult result) {
				boolean isSuc = false;
				if (result != null) {
					if ("00".equals(result.result)) {
						isSuc = true;
					}
				}
				if (isSuc) {
					// 发送广播让 我的 模块重新刷新数据
					Intent it = new Intent("bc_refresh_minedata");
					activity.sendBroadcast(it);
				}
				createGoodsOrder(phone);
			}

		}, null);
		// Cancels only the first pending order, the same one the dialog showed.
		task.execute(result.orders.get(0).orderNo, "goods");
	}

	/**
	 * 显示倒计时
	 */
	private void showCountdown(Order order) {
		if (order == null || order.leftTime <= 0) {
			return;
		}
		if (orderCountdown != null) {
			orderCountdown.stop();
		}
		orderCountdown = new CountdownTimer(activity, leftTimeText, order.leftTime, new CountdownTimer.OnFinishListener() {
			@Override
			public void onFinish() {
				sendCancelBroadcast();
			}
		}, "goods");

		orderCountdown.start();
	}

	/**
	 * Dismisses and reshows the dialog so repeated calls restart it. The text is set after show.
	 */
	private void showLoading(String word) {
		ensureLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(word);
	}

	/**
	 * 发送广播
	 */
	private void sendCancelBroadcast() {
		Intent it = new Intent("bc_cancle_keeporder");
		activity.sendBroadcast(it);
	}

	/**
	 * The dialog is built once but set up again on each call. Cancelling it (for example with
	 * back) also cancels a running code check.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (verifyCodeTask != null && !verifyCodeTask.isCancelled()) {
					verifyCodeTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Accepts a non-empty number that AppUtils.isValidPhone approves, and writes the
	 * country-code-stripped form back into the field. Callers then read the phone from the field,
	 * not from a local copy.
	 */
	private boolean validatePhone() {
		String number = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(activity, R.string.login_phonenum_is_null, Toast.LENGTH_SHORT).show();
			return false;
		} else if (AppUtils.isValidPhone(number)) {
			String phone = AppUtils.stripCountryCode(number);
			phoneInput.setText(phone);
			return true;
		} else {
			Toast.makeText(this, R.string.login_phonenum_is_wrong, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public void onGoodsPriceChange(View view, String goodsCount, String payAmount, String payPoints, String totalPrice, String standPrice,
			String showName, String ticketName, String goodsUnitPrice) {
		// Scans every row for any checked one. With none checked, the snapshot resets to zero and
		// empty values. If the reporting row is checked, its values replace the snapshot. If
		// another row is checked but this one is not, the earlier snapshot stays.
		GoodsItemLayout item = (GoodsItemLayout) view;
		int childCount = sellListLayout.getChildCount();
		boolean isChecked = false;
		for (int i = 0; i < childCount; i++) {
			if (sellListLayout.getChildAt(i) instanceof GoodsItemLayout && ((GoodsItemLayout) sellListLayout.getChildAt(i)).isGoodsChecked()) {
				isChecked = true;
				break;
			}
		}
		if (!isChecked) {
			selectedSellList = null;
			this.goodsCount = "0";
			this.payAmount = "";
			this.payPoints = "";
			this.totalPrice = "0";
			this.standPrice = "0";
			// The show and ticket names are kept even when nothing is checked.
			this.showName = showName;
			this.ticketName = ticketName;
			this.goodsUnitPrice = "0";
		} else if (item.isGoodsChecked()) {
			selectedSellList = item.getCinemaSellList();
			this.goodsCount = goodsCount;
			this.payAmount = payAmount;
			this.payPoints = payPoints;
			this.totalPrice = totalPrice;
			this.standPrice = standPrice;
			this.showName = showName;
			this.ticketName = ticketName;
			this.goodsUnitPrice = goodsUnitPrice;
		}
		totalPriceText.setText(this.totalPrice + getString(R.string.yuan));
		totalStandPriceText.setText(this.standPrice + getString(R.string.yuan));
		// A standard price of "0" hides the crossed-out figure. For example, a row reporting total
		// "30" and standard "40" shows both, with the currency suffix.
		if ("0".equals(this.standPrice)) {
			totalStandPriceText.setVisibility(View.INVISIBLE);
		} else {
			totalStandPriceText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when a row becomes checked. Any earlier popup is dismissed, so one is open at a
	 * time. Ordering from the popup passes the row's current checked state to submitOrder.
	 */
	@Override
	public void onGoodsCheckedChange(final View view, boolean isChecked) {
		if (isChecked) {
			if (goodsPopup != null) {
				goodsPopup.dismiss();
			}
			goodsPopup = new PayConfirmPopup(activity, (GoodsItemLayout) view);
			goodsPopup.setOrderListener(new PayConfirmPopup.OrderListener() {
				@Override
				public void onOrder() {
					submitOrder(((GoodsItemLayout) view).isGoodsChecked());
				}
			});
			goodsPopup.show(topLayout);
		}
	}

	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Runs only while secureMode is false, then sets it and queues a delayed message to
	 * resetHandler, so taps inside that window are ignored. It checks, in order: the flag, the
	 * selection, then the phone path.
	 */
	public void submitOrder(boolean hasFocus) {

		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
				ClickStatistics.onEvent("", "", null);
			} else {
				ClickStatistics.onEvent("", "", null);
			}
			// The order button always passes true, so from there only the selectedSellList check
			// below can stop a submit without a selection.
			if (!hasFocus) {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				return;
			}
			if (selectedSellList == null) {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				return;
			}
			// Guests must pass validatePhone and give a non-empty code. The server then checks the
			// code, and only a "00" reply continues to checkUnfinishedOrder.
			if (TextUtils.isEmpty(userPhone)) {
				if (validatePhone()) {
					final String phone = phoneInput.getText().toString();
					String verifyCode = verifyCodeInput.getText().toString();
					if (TextUtils.isEmpty(verifyCode)) {
						Toast.makeText(activity, R.string.login_inputCode_is_null, Toast.LENGTH_SHORT).show();
					} else {
						verifyCodeTask = new CheckVerifyCodeTask(activity);
						verifyCodeTask.setListener(new TaskCallback<BaseResult>() {

							@Override
							public void onPreExecute() {
								// Skips showing the loading dialog while the activity is
								// finishing, because a dialog cannot be shown on a window that is
								// going away.
								if (!isFinishing())
									showLoading(activity.getString(R.string.sending_msg));
							}

							@Override
							public void onPostExecute(BaseResult result) {
								deliverResult(result);
							}

							private void deliverResult(BaseResult result) {
								dismissDialog();
								String ERROR_MSG = getString(R.string.str_operation_failed);

								boolean isSuccess = false;
								if (result != null) {
									// A non-null reply's reason replaces the generic text, so a
									// failed check shows the server's message.
									ERROR_MSG = result.reason;
									isSuccess = "00".equals(result.result);
								}

								if (isSuccess) {
									checkUnfinishedOrder("goods", phone);
								} else {
									Toast.makeText(activity, ERROR_MSG, Toast.LENGTH_SHORT).show();
								}
							}
						});
						verifyCodeTask.execute(phone, verifyCode, "");
					}
				}
			} else {
				checkUnfinishedOrder("goods", userPhone);
			}
		}
	}

	/**
	 * Disables the button before the request. The 60-second countdown thread starts from
	 * onPreExecute, and the button turns clickable again only when that countdown ends.
	 */
	public void sendVerifyCode() {
		if (validatePhone()) {
			Toast.makeText(activity, R.string.prompt_msg_have_send, Toast.LENGTH_SHORT).show();
			getVerifyView.setClickable(false);
			final String phone = phoneInput.getText().toString();
			// 发送获取验证码请求
			SendVerifyCodeTask sendVerifyTask = new SendVerifyCodeTask(activity, new TaskCallback<BaseResult>() {
				@Override
				public void onPreExecute() {
					new Thread(new CountdownTask()).start();
				}

				@Override
				public void onPostExecute(BaseResult result) {
					deliverResult(result);
				}

				// The toast shows the server's reason whether or not the send succeeded; only a
				// null result shows the generic failure text.
				private void deliverResult(BaseResult result) {
					String msg = getString(R.string.str_operation_failed);
					if (null != result) {
						msg = result.reason;
					}

					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
			sendVerifyTask.execute(phone, "3");
		}
	}

	/**
	 * Stops the order timer before finishing so it cannot fire the cancel broadcast after the
	 * screen is gone, and returns RESULT_OK to the caller.
	 */
	@Override
	public void onBackPressed() {
		if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)) {
			ClickStatistics.onEvent("", "", null);
		} else {
			ClickStatistics.onEvent("", "", null);
		}
		if (orderCountdown != null) {
			orderCountdown.stop();
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_leftIcon:
			// 点击标题栏左上角，返回上一级页面
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				onBackPressed();
			}
			break;
		case R.id.ulv_getVerify:
			// 点击获取验证码
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				sendVerifyCode();
			}
			break;
		case R.id.btn_order:
			// 提交订单
			submitOrder(true);
			break;
		default:
			break;
		}
	}
}
