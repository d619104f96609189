/*
 * Screen for paying an order with group vouchers. onCreate binds the views and calls
 * loadOrderData, which reads the order from the intent, may start a payment countdown, and fetches
 * the user's vouchers with VoucherTask, drawing each one through addCouponItem. Each item's
 * checkbox adds its voucher to or removes it from selectedVouchers, capped at
 * order.groupVoucherCount. The add button either adds a typed voucher to the account and reloads
 * the list, or validates it and inserts it at the top already checked. The pay button sends the
 * checked vouchers with PayOrderTask, and leaving by back unlocks the seats and releases the order
 * on a background thread.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.api.FilmAccessor;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.home.HomePressListener;
import com.mellerex.efilm.home.HomeWatcher;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.PayOrderCallback;
import com.mellerex.efilm.task.PayOrderTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;
import com.mellerex.efilm.task.ValidateCouponTask2;
import com.mellerex.efilm.task.VoucherTask;
import com.mellerex.efilm.view.CountdownListener;
import com.mellerex.efilm.view.CountdownTimer;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购券支付页面
 */
public class PayByBusinessVoucherAct extends BaseActivity2 implements
		View.OnClickListener {
	
	/**
	 * Log tag for the Log calls in this class.
	 */
	static final String TAG23 = PayByBusinessVoucherAct.class.getSimpleName();
	
	Order order;
	String payBusiType;
	LinearLayout couponsLayout;
	LinearLayout progressLayout;
	LayoutInflater inflater;

	/**
	 * The vouchers whose checkboxes are ticked, in tick order; only the checkbox listeners add or
	 * remove entries, loadOrderData clears it, and the pay button hands it to PayOrderTask.
	 */
	List<Voucher> selectedVouchers = new ArrayList<Voucher>();
	/**
	 * One params object shared by every coupon item added to couponsLayout, so a change to it
	 * applies to all items added afterwards.
	 */
	LinearLayout.LayoutParams couponLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	Activity activity;
	/**
	 * addVoucherTask holds the validate task used when no user is logged in, and voucherTask holds
	 * the add task used when one is; the loading dialog's cancel listener cancels whichever of
	 * these and payOrderTask is still running.
	 */
	ValidateCouponTask2 addVoucherTask;
	PayOrderTask payOrderTask;
	AddVoucherTask voucherTask;
	/**
	 * Created only when the intent asks to show the kept order; cancelAndFinish stops it if
	 * present.
	 */
	CountdownTimer countdownDialog;
	LoadingDialog loadingDialog;
	private TextView leftTimeView;
	private TextView leftBracketsView;
	private TextView rightBracketsView;

	private TextView tipView;
	private boolean isProcessing = false;
	EditText couponNumberEdit;
	EditText couponPasswordEdit;
	TextView verifyResultView;
	private TextView tipContentView1;
	private TextView tipContentView2;
	private LinearLayout payLayout;
	private OrderResult orderResult;

	/**
	 * Builds one coupon row and wires its checkbox to selectedVouchers; isLastItem true puts the
	 * row at index 0 (top of the list), and isAdd true ticks it, which runs the listener and so
	 * selects it subject to the cap.
	 */
	private void addCouponItem(final Voucher voucher, boolean isLastItem,
			boolean isAdd) {
		Log.w(TAG23, "@@...yxt...addCouponItem:" + voucher.discountCash + "-" + voucher.cost + "-" + voucher.useScope);
		View couponItem = inflater.inflate(R.layout.pay_by_business_voucher_item, null);
		TextView char_tuan = (TextView) couponItem.findViewById(R.id.tv_char_dui);
		char_tuan.setBackgroundResource(R.drawable.char_tuan);
		char_tuan.setVisibility(View.VISIBLE);
		TextView couponIdView = (TextView) couponItem.findViewById(R.id.tv_coupon_id);
		TextView couponAreaView = (TextView) couponItem.findViewById(R.id.tv_coupon_type);
		TextView couponDateView = (TextView) couponItem.findViewById(R.id.tv_coupon_date);
		final CheckBox couponChechBox = (CheckBox) couponItem.findViewById(R.id.coupon_check_box);
		// An empty scope hides the area line rather than showing an empty label.
		String couponArea = voucher.useScope;
		if (!TextUtils.isEmpty(couponArea)) {
			couponAreaView.setText(getString(R.string.coupon_area, couponArea));
		} else {
			couponAreaView.setVisibility(View.GONE);
		}
		// Shows account when present and falls back to voucherId; vouchers loaded by VoucherTask
		// carry their id in account.
		if (!TextUtils.isEmpty(voucher.account)) {
			couponIdView.setText(getResources().getString(R.string.coupon_id, voucher.account));
		} else {
			couponIdView.setText(getResources().getString(R.string.coupon_id, voucher.voucherId));
		}
		
		// Prefers validDateTo and otherwise shows endLife.
		if (!TextUtils.isEmpty(voucher.validDateTo)) {
			couponDateView.setVisibility(View.VISIBLE);
			couponDateView.setText(voucher.validDateTo);
		} else {
			couponDateView.setText(voucher.endLife);
		}

		couponChechBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Cap check, e.g. groupVoucherCount "2" with two already selected: ticking a third
				// gives size 2 >= 2, so the dialog shows and the box is unticked, which calls this
				// listener with false and remove finds nothing to remove.
				if (isChecked) {
					// With no order loaded, ticking changes nothing in the selection.
					if (order != null) {
						if (selectedVouchers.size() >= Integer.parseInt(order.groupVoucherCount)) {
							CommonUtils.showDialog(activity,
									getString(R.string.alert_title), getString(
											R.string.number_of_group_voucher_more,
											order.groupVoucherCount), getString(R.string.confirm), false, null, null);
							couponChechBox.setChecked(false);
						} else {
							selectedVouchers.add(voucher);
						}
					}
				} else {
					// remove matches by equals, so it drops the same Voucher object the tick
					// added.
					selectedVouchers.remove(voucher);
				}
			}
		});
		
		Log.w("", "@@ couponAccountInfos.size()=" + selectedVouchers.size());
		
		couponItem.setTag(voucher);
		// Ticking after the listener is set means the listener runs, so a pre-ticked row joins
		// selectedVouchers or is unticked again if the cap is reached.
		if (isAdd) {
			couponChechBox.setChecked(true);
		}

		couponLayoutParams.topMargin = 2;
		if (isLastItem) {// 获取最顶端
			couponsLayout.addView(couponItem, 0, couponLayoutParams);
		} else {
			couponsLayout.addView(couponItem, couponLayoutParams);
		}
		couponsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Message-only dialog that cannot be cancelled; it is skipped while the activity is finishing,
	 * and its menu listener does nothing.
	 */
	private void showPromptDialog(String msg) {
		if (!isFinishing()) {
			final OnMenuClickListener listener = new OnMenuClickListener() {
				public void onMenuClick(AlertDialog2 dialog, int menuId) {

				}
			};
			AlertDialog2 backDialog = new AlertDialog2(this);
			backDialog.show();
			backDialog.setTitle(R.string.warm_prompt);
			backDialog.setMessage(msg);
			backDialog.setOkText("");
			backDialog.setCancelText("");
			backDialog.setButtonVisibility(View.GONE, View.VISIBLE);
			backDialog.setCancelable(false);
			backDialog.setListener(listener);
		}
	}

	/**
	 * Reuses a single LoadingDialog; if it is already up it is dismissed and shown again so the
	 * new text is applied, and cancelling it by back cancels any of the three tasks that has not
	 * been cancelled yet.
	 */
	private void showLoadingDialog(String text) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (payOrderTask != null && !payOrderTask.isCancelled()) {
					payOrderTask.cancel(true);
				}
				if (voucherTask != null && !voucherTask.isCancelled()) {
					voucherTask.cancel(true);
				}
				if (addVoucherTask != null && !addVoucherTask.isCancelled()) {
					addVoucherTask.cancel(true);
				}
			}
		});
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 * The static ShowCommitOrderActivity.payBusiType picks the result page; it is reset after an
	 * "act" payment so a later payment takes the PaySuccessAct branch, which also receives the
	 * order and this screen's payBusiType.
	 */
	private void navigateAfterPay() {
		if("act".equals(ShowCommitOrderActivity.payBusiType)){//跳转到演出的支付结果页
			ShowCommitOrderActivity.payBusiType = "";//关闭页面后 将属性重置为""
			Intent success = new Intent(this, ShowCommitOrderOkActivity.class);
			startActivity(success);
			finish();
		}else{
			Intent success = new Intent(this, PaySuccessAct.class);
		    success.putExtra("order", order);
		    success.putExtra("pay_busi_type", payBusiType);
		    startActivity(success);
			finish();
		}
	}

	/**
	 * Finishes at once without waiting: seat unlocking and UnKeepOrderTask for the order number
	 * run on a new thread, and both task callbacks are empty, so their outcome is ignored.
	 */
	private void cancelAndFinish() {
		if (countdownDialog != null) {
			countdownDialog.stop();
		}
		
		new Thread() {
			public void run() {
				FilmAccessor.unlockSeats(application, order);
				new UnKeepOrderTask(application, new TaskCallback() {
					@Override
					public void onPreExecute() {
					}
					
					@Override
					public void onPostExecute(Object data) {
					}
				}, null).execute(order.orderNo, "");
			}
		}.start();
		// Set before finishing; it is a flag on the application object.
		application.isFirstLaunch = true;
		finish();
	}
	
	private void clearInputs() {
		couponNumberEdit.setText("");
		couponPasswordEdit.setText("");
	}

	/**
	 * 加载从选座界面传过来的订单信息并展示
	 */
	final void loadOrderData() {
		// Runs from onCreate and again after a voucher is added while logged in; each call
		// re-reads the intent extras and rebuilds the whole voucher list.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			orderResult = (OrderResult) getIntent().getSerializableExtra(
					"select_seat_order_result");
			order = orderResult.order;
			payBusiType = bundle.getString("pay_busi_type");
			// A missing or empty pay type defaults to "film".
			if (TextUtils.isEmpty(payBusiType))
				payBusiType = "film";
			Boolean isShowSaveOrder = bundle.getBoolean("select_seat_show_save_order", false);
			if (isShowSaveOrder != null && isShowSaveOrder) {
				leftTimeView.setVisibility(View.VISIBLE);
				leftBracketsView.setVisibility(View.VISIBLE);
				rightBracketsView.setVisibility(View.VISIBLE);
				// A non-positive leftTime is replaced by 10 * 60 = 600 before it is passed to the
				// countdown.
				if (order.leftTime <= 0)
					order.leftTime = 10 * 60;
				countdownDialog = new CountdownTimer(
						activity, leftTimeView, order.leftTime, new CountdownTimer.OnFinishListener() {

							@Override
							public void onFinish() {
								// When the countdown ends, the prompt is shown and a
								// "bc_cancle_keeporder" broadcast is sent.
								showPromptDialog(getString(R.string.order_over));
								Intent i = new Intent("bc_cancle_keeporder");
								activity.sendBroadcast(i);
							}
						});
				countdownDialog.start();
			}
		}

		if (order != null) {
			// Clearing both the rows and the selection keeps a reload from duplicating rows, but
			// any ticks made before the reload are lost.
			couponsLayout.removeAllViewsInLayout();
			selectedVouchers.clear();
			Log.d(TAG23, "@@...yxt...groupVoucherCount = " + order.groupVoucherCount);
			tipContentView1.setText(Html.fromHtml(getString(R.string.str_fav_coupon_tip3, order.groupVoucherCount)));
			tipContentView2.setVisibility(View.GONE);
			
			// Fetches the vouchers for this order number; 3 is the same value the add button sets
			// as voucher.type.
			new VoucherTask(this, 3, new TaskListener() {

				@Override
				public void onPreExecute() {
					progressLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPostExecute(Object exception) {
					// A null result only hides the progress bar and leaves the list empty.
					VoucherResult result = (VoucherResult) exception;
					progressLayout.setVisibility(View.GONE);
					if (result == null) {
						return;
					}

					// Only result "00" with a non-empty list draws rows; each server voucher is
					// copied into a new Voucher, with voucherId stored as account and endLife
					// preferred over validDateTo.
					if ("00".equals(result.result)) {
						if (result.listVoucher != null && !result.listVoucher.isEmpty()) {
							for (int i = 0; i < result.listVoucher.size(); i++) {
								Voucher voucher = new Voucher();
								voucher.account = result.listVoucher.get(i).voucherId;
								voucher.password = result.listVoucher.get(i).password;
								voucher.cost = result.listVoucher.get(i).cost;
								voucher.discountCash = result.listVoucher.get(i).discountCash;
								if (!TextUtils.isEmpty(result.listVoucher.get(i).endLife)) {
									voucher.validDateTo = result.listVoucher.get(i).endLife;
								} else {
									voucher.validDateTo = result.listVoucher.get(i).validDateTo;
								}
								voucher.useScope = result.listVoucher.get(i).useScope;
								voucher.type = result.listVoucher.get(i).type;
								// Rows from the server are appended in order and start unticked.
								addCouponItem(voucher, false, false);
							}
							final ScrollView scrollview = (ScrollView) findViewById(R.id.sc_view);
					        // The scroll is posted with a 100 ms delay so it runs after the new
					        // rows are laid out, returning the view to the top.
					        scrollview.postDelayed(new Runnable() {

						        @Override
						        public void run() {
							        scrollview.scrollTo(0, 0);
							        scrollview.smoothScrollTo(0, 0);
						        }
					        }, 100);
					        
							couponsLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}).execute(order.orderNo);
		}
	}

	/**
	 * Safe to call when the dialog was never created or is already hidden.
	 */
	public final void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Uses the title bar views inherited from BaseActivity2; the back icon goes through onClick to
	 * onBackPressed, and the right icon keeps its space but is hidden.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText("");
		
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Does not call super, so back only leaves through menu choice 1, which releases the order via
	 * cancelAndFinish; choice 0 only records a click event.
	 */
	@Override
	public void onBackPressed() {
		CommonUtils.showDialog(this, getString(R.string.alert_tips_title), "返回选座界面后，您当前的订单信息将不再保留。是否退出？", "", true, "", 
		new OnMenuClickListener() {
			public void onMenuClick(AlertDialog2 dialog, int menuId) {
				switch (menuId) {
				case 0:
					ClickStatistics.onEvent("", "");
					break;
				case 1:
					cancelAndFinish();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_leftIcon: {
			onBackPressed();
		}
			break;
		case R.id.ll_pay://支付前校验所选券的数量，不符合时Toast提示
			// Tap guard shared through the application: the first tap sets secureMode and posts
			// message 1000 to resetHandler after 500 ms, and taps made while secureMode is true
			// return at once.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			} else {
				return;
			}
			// Nothing happens without an order; an empty selection shows a toast and stops.
			if (order != null) {
				if (selectedVouchers != null) {
					if (selectedVouchers.isEmpty()) {
						Toast.makeText(PayByBusinessVoucherAct.this, "", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// groupVoucherCount must parse as an int, or parseInt throws; the checkbox
						// listener already caps the selection, and this repeats the check before
						// paying.
						int exChangeOrderCount = Integer.parseInt(
								order.groupVoucherCount);
						if (selectedVouchers.size() > exChangeOrderCount) {
							Toast.makeText(PayByBusinessVoucherAct.this,
									getString(R.string.number_of_arch,
											order.groupVoucherCount), Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				
				// A new task per tap, kept in the field so the loading dialog can cancel it.
				payOrderTask = new PayOrderTask(activity);
				payOrderTask.setCallback(new PayOrderTask.PayOrderCallback2() {
					@Override
					public void onPreLoad() {
						if (!isFinishing()) {
							showLoadingDialog(activity.getString(R.string.sending_msg));
						}
					}

					@Override
					public void onLoaded(PayOrderResult result) {
						if (!isFinishing()) {
							dismissProgressDialog();
						}
						
						// A task cancelled through the loading dialog ends here without navigating
						// or showing an error.
						if (payOrderTask.isCancelled()) {
							return;
						}
						
						// The message starts as the generic failure text and becomes the server's
						// reason whenever a result arrives; only "00" counts as success and
						// navigates.
						String message = getString(R.string.str_operation_failed);
						boolean successful = false;
						if (result != null) {
							message = result.reason;
							if ("00".equals(result.result)) {
								successful = true;
								navigateAfterPay();
							}
						}
						if (!successful) {
							CommonUtils.showDialog(activity, getString(R.string.warm_prompt), message, getString(R.string.confirm), false, null, null);
						}
					}
				});
				
				// Sends the order, its phone, the pay type and the selected vouchers.
				payOrderTask.execute(order, order.inceptPhone, "105", payBusiType, selectedVouchers, "", "");
			}
			break;
		case R.id.add_button:
			// Same tap guard as the pay button.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			} else {
				return;
			}
			tipView.setVisibility(View.GONE);
			verifyResultView.setVisibility(View.GONE);
			String account = couponNumberEdit.getText().toString();
			String pswd = couponPasswordEdit.getText().toString();
			// Both the number and the password must be non-empty before any request is made.
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(activity, getString(R.string.input_arch_account), Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(pswd)) {
				Toast.makeText(activity, getString(R.string.input_arch_password), Toast.LENGTH_SHORT).show();
				return;
			}

			final Voucher voucher = new Voucher();
			voucher.voucherId = account;
			voucher.password = pswd;
			voucher.type = 3;

			ServiceFactory.getInstance();
			// 已登录时直接添加券
			if (!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId)) {

				// Logged-in path: on "00" the inputs are cleared and loadOrderData reloads the
				// full list from the server, and the server's reason, when present, is toasted
				// whether or not the add succeeded.
				voucherTask = new AddVoucherTask(activity, voucher.type);
				voucherTask.setListener(new TaskCallback() {

					@Override
					public void onPreExecute() {
						if (!isFinishing()) {
							showLoadingDialog(activity.getString(R.string.sending_msg));
						}
					}

					@Override
					public void onPostExecute(Object exception) {
						AddVoucherResult result = (AddVoucherResult) exception;
						dismissProgressDialog();
						if (result == null) {
							return;
						}
						String reason;
						if ("00".equals(result.result)) {
							verifyResultView.setVisibility(View.GONE);
							clearInputs();
							loadOrderData();
						}
						reason = result.reason;
						if (!TextUtils.isEmpty(reason)) {
							Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
						}
					}
				});

				voucherTask.execute(voucher.voucherId,voucher.password);
			}
			// 其它使用该接口
			else {
				// Path when no user is logged in: the voucher is only validated with the order's
				// phone, and on success it is added locally to this screen.
				addVoucherTask = new ValidateCouponTask2(activity);
				addVoucherTask.setCallback(new TaskCallback() {

					@Override
					public void onPreExecute() {
						if (!isFinishing()) {
							showLoadingDialog(activity.getString(R.string.loading));
						}
					}

					@Override
					public void onPostExecute(Object exception) {
						ValidateCoupon result = (ValidateCoupon) exception;
						if (!isFinishing()) {
							dismissProgressDialog();
						}
						if (result == null) {
							return;
						}

						String reason = result.reason;
						// Only the first returned voucher is used; it gets the typed password
						// because the pay request needs it, and status "0" adds it to the top
						// already ticked, while any other status shows the server's reason under
						// the inputs.
						if ("00".equals(result.result)&& !result.accountInfos.isEmpty()) {
							clearInputs();
							Voucher accountInfo = result.accountInfos.get(0);
							if (accountInfo != null) {
								accountInfo.password = voucher.password;
								if ("0".equals(accountInfo.status)) {
									verifyResultView.setVisibility(View.GONE);
									addCouponItem(accountInfo, true, true);
								} else {
									verifyResultView.setVisibility(View.VISIBLE);
									verifyResultView.setText(accountInfo.reason);
								}
							}
						} else {
							// Any other result, including "00" with no vouchers, shows the reason.
							CommonUtils.showMessage(activity, reason);
						}
					}
				});
				addVoucherTask.execute(voucher, voucher.type + "", order.inceptPhone);
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.pay_by_business_voucher);
		super.onCreate(savedInstanceState);
		// Kept for the anonymous listeners and dialogs, which need a Context.
		activity = this;
		couponsLayout = (LinearLayout) findViewById(R.id.ll_coupons);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		progressLayout.setVisibility(View.GONE);
		tipView = (TextView) findViewById(R.id.tv_tip);
		tipContentView1 = (TextView) findViewById(R.id.tv_coupon_tip_content1);
		tipContentView2 = (TextView) findViewById(R.id.tv_coupon_tip_content2);

		couponNumberEdit = (EditText) findViewById(R.id.coupon_number_edit);
		couponPasswordEdit = (EditText) findViewById(R.id.coupon_password_edit);
		verifyResultView = (TextView) findViewById(R.id.tv_coupon_vefity_result);

		verifyResultView.setVisibility(View.GONE);
		couponNumberEdit.setHint(getString(R.string.input_group_voucher_account));
		couponPasswordEdit.setHint(getString(R.string.hint_input_pswd));
		
		inflater = getLayoutInflater();
		payLayout = (LinearLayout) findViewById(R.id.ll_pay);

		leftTimeView = (TextView) findViewById(R.id.tv_left_time);
		leftBracketsView = (TextView) findViewById(R.id.left_brackets);
		rightBracketsView = (TextView) findViewById(R.id.right_brackets);
		findViewById(R.id.add_button).setOnClickListener(this);
		payLayout.setOnClickListener(this);
		// Called last because it writes to the views found above.
		loadOrderData();
	}
	
	
	/**
	 * Unregisters the watcher made in onResume so it is only registered while the screen is in
	 * front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (homeKeyWatcher != null) {
			homeKeyWatcher.unregister();
		}
	}

	HomeWatcher homeKeyWatcher;

	/**
	 * A new watcher is made and registered on each resume; its listener only logs the home press.
	 */
	@Override
	public void onResume() {
		super.onResume();
		homeKeyWatcher = new HomeWatcher(this);
		homeKeyWatcher.setListener(new HomePressListener() {

			@Override
			public void onHomePressed() {
				Log.d(TAG23, "@@...yxt... PayByCouponActivity - > onHomePressed");
			}
		});
		homeKeyWatcher.register();
	}
}
