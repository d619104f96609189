/*
 * Starts a bank web payment for an order and then leads the user to a success screen. onCreate
 * reads the order and payment settings from the intent extras and recalculates the prices with
 * BigDecimal. A background thread then asks PayApi.redirectPay for a payment target. resultHandler
 * takes the outcome on the main thread and either shows an error dialog or loads the returned URL
 * or HTML into the WebView. The WebView clients watch for the payment-response URL, while back
 * presses and the title bar's right icon query the payment status through QueryPayStatusTask.
 * finishPay or navigateAfterPay then picks the success screen from payBusiType and the static
 * ShowCommitOrderActivity.payBusiType.
 */
package com.mellerex.efilm.activity;

import com.mellerex.statistics.ClickStatistics;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.RedirectPayResult;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;
import com.mellerex.efilm.model.show.ShowTempInfoModel;
import com.mellerex.efilm.monitor.HomeKeyWatcher;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.math.BigDecimal;

public class PayByWapBank extends BaseActivity2 implements View.OnClickListener {
	private static final String TAG = PayByWapBank.class.getSimpleName();
	/**
	 * Set only for "act" orders whose intent has no show info; when non-null, redirectPay is sent
	 * the type "goods" plus its delivery fields.
	 */
	GoodsOrder goodsOrder;
	private Order order;
	private PayType payType;
	/**
	 * Filled only for "act" orders; finishPay copies its order, show day, title and seats into the
	 * model for the confirmation screen.
	 */
	private ShowTempInfoModel showTempInfo;
	private String payBusiType;// 订单支付类型 电影：film 会员：member 周边：goods 演出：act
	private LevelChangeInfo levelChangeInfo;
	private boolean useCoupon;
	/**
	 * Amount taken off order.price in initData, only when the extra is non-empty.
	 */
	private String discountValue;
	private LoadingDialog loadingDialog;

	/**
	 * Runs the redirectPay request; onDestroy interrupts it so the isInterrupted checks drop a
	 * result that comes back after the screen is gone.
	 */
	private Thread payThread;

	private WebView webView;
	private LinearLayout networkErrorView;

	private ProgressBar progressBar;
	/**
	 * 正式支付价格
	 */
	private String payPrice;
	
	/**
	 * Holds the unchanged pay_price extra, which both success paths forward as "pay_price".
	 */
	private String displayPrice;

	/**
	 * Created on the main thread, so the pay thread's messages are handled where UI work is
	 * allowed. Codes: 0 is a generic failure with the have_overtime text, -1 a failure with the
	 * server reason, 22 a prompt that locks the city, 1 a URL to load and 2 HTML content to load.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 交易失败提示UI
			String h = getString(R.string.have_overtime);
			switch (msg.what) {
			case 0:
				ClickStatistics.onEvent("0610020458",
						"点击其他支付方式（网银）-异常情况弹窗", null);
				AppUtils.showDialogWithOptions(PayByWapBank.this,
						getString(R.string.alert_tips_title), h,
						getString(R.string.confirm), false, null,
						new MessageDialog.MenuClickListener() {
							@Override
							public void onMenuClick(MessageDialog dialog,
									int menuId)
							{
								switch (menuId)
								{
								// Only menu id 1 finishes the activity; any other id leaves it
								// open.
								case 1:
									finish();;
									break;
								}
							}
						}, false);
				break;
			case -1:
				// The server reason from payResult replaces the default have_overtime text.
				h =(String) msg.obj;
				ClickStatistics.onEvent("0610020458",
						"点击其他支付方式（网银）-异常情况弹窗", null);
				AppUtils.showDialogWithOptions(PayByWapBank.this,
						getString(R.string.alert_tips_title), h,
						getString(R.string.confirm), false, null,
						new MessageDialog.MenuClickListener() {
							@Override
							public void onMenuClick(MessageDialog dialog,
									int menuId)
							{
								switch (menuId)
								{
								case 1:
									finish();;
									break;
								}
							}
						}, false);
				break;
			case 22: 
				AppUtils.showPromptDialog(PayByWapBank.this, (String)msg.obj, new MessageDialog.MenuClickListener()
				{
					@Override
					public void onMenuClick(MessageDialog dialog, int menuId)
					{
						switch (menuId)
						{
						case 1:

							// The city lock is set before finishing, the same as on the member and
							// goods success path.
							application.setCityLocked(true);
							finish();
							break;
						}
					}
				});
				break;
			case 1:
				String url = (String) msg.obj;
				loadPayUrl(url);
				break;
			case 2:
				String content = (String) msg.obj;
				loadHtml(content);
				break;
			}

		}
	};
	/**
	 * 加载网页形式的支付内容
	 * @param content
	 */
	private void loadHtml(String content) {
		// With a null base URL, the HTML is the req_url body that redirectPay returned when its
		// type was "2".
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		WebChromeClient wcClient = new WebChromeClient();
		webView.setWebChromeClient(wcClient);
		// The client is attached after the load call; navigations started from the loaded content
		// go through it.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the page is swapped for networkErrorView; tapping that view
				// makes onClick reload the page.
				webView.setVisibility(View.GONE);
				networkErrorView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of going on with the
				// page.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		           // A payment-response URL ends the flow. Member and goods go to
		           // navigateAfterPay, while film and any other type go to finishPay. Returning
		           // true keeps the WebView from loading that URL.
		           if (url.contains("/pay/payResponse.htm?data="))
		           {
		        	   
		        	   if ("film".equalsIgnoreCase(payBusiType)) {
		        		   finishPay();
		        	   }else if ("member".equalsIgnoreCase(payBusiType)) {
		        		   navigateAfterPay(payBusiType);
		        	   }else if ("goods".equalsIgnoreCase(payBusiType)) {
		        		   navigateAfterPay(payBusiType);
		        	   } else{
		        		   finishPay();
		        	   }
		        	   return true;
		           }else if(url.contains("clientMethod=skipToFilmPay")){
		        	   onBackPressed();
		        	   return true;
		           }
		           // Other URLs stay inside this WebView instead of opening an external browser.
		           view.loadUrl(url);
		        return true;
			}
		});	
	}
	/**
	 * 会员、周边支付成功后，提示并跳转到支付成功页
	 * @param payBusiType
	 */
	private void navigateAfterPay(final String payBusiType) {
		// Unlike finishPay, this leaves paySuccess untouched, and its "act" branch opens the
		// confirmation screen without any order extras.
		AppUtils.showPromptDialog(PayByWapBank .this, getResources().getString(R.string.pay_success),
				new MessageDialog.MenuClickListener() {

					@Override
					public void onMenuClick(MessageDialog dialog, int menuId) {
						switch (menuId) {
						case 1:

							// Resetting the static flag to "no" stops a later payment from taking
							// the "act" route by mistake.
							if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
								ShowCommitOrderActivity.payBusiType="no";
								Intent intent = new Intent(PayByWapBank.this, ShowCommitOrderOkActivity.class);
								startActivity(intent);
								setResult(RESULT_OK);
								finish();
							}else {
								Intent intent = new Intent(PayByWapBank.this, PaySuccessAct.class);
								// The level change and the order are added only when present, so
								// the success screen may receive neither.
								if(levelChangeInfo != null)
									intent.putExtra("level_change_info", levelChangeInfo);
								if (order!=null) {
									intent.putExtra("order", order);
								}
								intent.putExtra("pay_price", displayPrice);
								intent.putExtra("pay_busi_type", payBusiType);//act 演出 ,film 电影 goods商品等
								startActivity(intent);
								application.setCityLocked(true);
								finish();
							}
							break;
						}
					}
				});
	}
	/**
	 * Dismissing and then showing again lets a dialog that is already visible pick up the new
	 * progress text.
	 */
	private void showLoading(String text) {
		ensureLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}
	private void initViews() {
		webView=(WebView)findViewById(R.id.wv1);
		networkErrorView=(LinearLayout)findViewById(R.id.ll_no_network);
		WebSettings ws = webView.getSettings();    
		// JavaScript is turned on here for the HTML path too, because loadHtml does not set it
		// itself.
		ws.setJavaScriptEnabled(true);    
		ws.setSupportZoom(true);    
		webView.requestFocus();
		progressBar=(ProgressBar)findViewById(R.id.pb);
		networkErrorView.setOnClickListener(this);
	}
	private void setListeners() {
	}
	/**
	 * Needs extras holding a non-null "order" and "pay_type"; otherwise a NullPointerException is
	 * thrown on the main thread. Example: goodsTotalPrice "10", orderPrice "30", price "50",
	 * discount "20". Then orderPrice becomes 40 and price becomes 30; with a coupon and
	 * lowestPayPrice "35", price is raised to 35, and adding the goods total gives 45.
	 */
	private void initData() {
		order = (Order) getIntent().getExtras().getSerializable("order");

		payPrice = getIntent().getStringExtra("pay_price");
		this.displayPrice = payPrice;

		useCoupon = getIntent().getExtras().getBoolean("is_use_diyongquan", false);
		String goodsPriceStr = order.goodsTotalPrice;
		// A missing goods total counts as zero, because new BigDecimal(null) would throw.
		if (goodsPriceStr == null) {
			goodsPriceStr = "0";
		}
		// orderPrice is made to include the goods total.
		order.orderPrice = StringUtils.stripTrailingZeros(new BigDecimal(goodsPriceStr).add(
				new BigDecimal(order.orderPrice)).toString());
		discountValue = getIntent().getExtras().getString("pay_discount_value");
		if (!TextUtils.isEmpty(discountValue)) {
			String price = StringUtils.stripTrailingZeros(new BigDecimal(order.price).subtract(
							new BigDecimal(discountValue)).toString());
			// compareTo returning -1 means "less than". With a coupon the price has a floor of
			// lowestPayPrice; without one, a result of zero or below is set to "0", so a discount
			// of 60 on a price of 50 gives "0".
			if (useCoupon&&!TextUtils.isEmpty(order.lowestPayPrice)) {
				if(new BigDecimal(price).compareTo(new BigDecimal(order.lowestPayPrice))==-1){
					price = order.lowestPayPrice;
				}
			}else if (Float.parseFloat(price) <= 0) {
				price = "0";

			}
			order.price = price;
		}
		// The goods total is added after the discount and the floor, so both apply to the order's
		// own price only.
		order.price = StringUtils.stripTrailingZeros(new BigDecimal(goodsPriceStr).add(new BigDecimal(order.price))
				.toString());

		levelChangeInfo = (LevelChangeInfo) getIntent().getExtras()
				.getSerializable("level_change_info");
		payType = (PayType) getIntent().getExtras().getSerializable("pay_type");

		// 支付类型
		payBusiType = getIntent().getExtras().getString("pay_busi_type");

		// A missing business type falls back to "film", which decides the description, the
		// redirect type and the response handling.
		if (TextUtils.isEmpty(payBusiType)) {
			payBusiType = "film";
		}
		// An "act" order carries either show info or a goods order; goodsOrder is read only when
		// the show info is absent.
		if (payBusiType.equals("act")) {
			//演出
			showTempInfo =(ShowTempInfoModel)getIntent().getSerializableExtra(ShowCommitOrderActivity.ACTION_SHOW_PAY);
			
			if (showTempInfo==null) {
				this.goodsOrder = (GoodsOrder)getIntent().getSerializableExtra(ShowCommitOrderActivity.ACTION_WAP_SHOW_PAY);
			}
		}
		
		// The title shows the chosen bank's payment name, so payType must be present.
		titleView.setText(payType.payTypeName);
		// The network call runs off the main thread; every UI effect goes back through
		// resultHandler messages.
		payThread = new Thread() {
			@Override
			public void run() {
				try {
					// This default description is kept for types other than film, member and
					// goods, such as "act".
					String desc = "院线通购票不排队";
					// 电影：film 会员：member 周边：goods
					if ("film".equalsIgnoreCase(payBusiType)) {
						desc = order.cinemaName + "，" + order.filmName + "-"
								+ "电影票" + order.tickets.size() + "张";
					} else if ("member".equalsIgnoreCase(payBusiType)) {
						// The member description reads levelChangeInfo; if it is missing, the
						// exception is caught below and turns into message 0.
						desc = "院线通钻卡会员费" + levelChangeInfo.duration + "个月";
					} else if ("goods".equalsIgnoreCase(payBusiType)) {
						desc = order.cinemaName + "，" + order.filmName + "-"
								+ order.goodscount + "份";
					}
				
					String sendType = "";
					String addressId = "";
					String receivePersonName = "";
					String receivePhone = "";
					if (goodsOrder!=null) {
						 sendType = goodsOrder.selectSendType;
						 addressId = goodsOrder.addressId;
						 receivePersonName  = goodsOrder.receivePersonName;
						 receivePhone  = goodsOrder.receivePersonTel;
					}
					RedirectPayResult payResult;
					// A goods order forces the type "goods" and sends its delivery details;
					// otherwise the four delivery strings stay empty.
					if (goodsOrder!=null) {
						//周边商品
						payResult = PayApi.redirectPay(PayByWapBank.this,
								order, payType.bankId, "goods",
								payType.payTypeCode, payType.payType, desc,
								"http://m.moviepay.example/voucher/payResult.htm",
								sendType, addressId, receivePersonName, receivePhone);
					} else {
						payResult = PayApi.redirectPay(PayByWapBank.this,
								order, payType.bankId, payBusiType,
								payType.payTypeCode, payType.payType, desc,
								"http://m.moviepay.example/voucher/payResult.htm",
								sendType, addressId, receivePersonName, receivePhone);
					}
				
					// After onDestroy has interrupted the thread, no message is posted, so no
					// dialog or WebView work targets a finished activity.
					if (!isInterrupted()) {
						if (payResult==null){
							Message message = new Message();
							message.what = 0;
							resultHandler.sendMessage(message);
							return ;
						}
						
					
						// 00 成功 否则失败
						if(!"00".equals(payResult.result)){
							if("22".equals(payResult.result)){
								Message message = new Message();
								message.what = 22;
								message.obj = payResult.reason;
								resultHandler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = -1;
								message.obj = payResult.reason;
								resultHandler.sendMessage(message);
							}
							return;
							
						}
						String req_url = payResult.req_url;
						// type为2时返回的是网页内容，否则为支付地址
						Message message = new Message();
						// A type of "2" means req_url holds HTML content; any other value is
						// treated as a URL to navigate to.
						if ("2".equals(payResult.type)) {
							message.what = 2;
							message.obj = req_url;
						} else {
							message.what = 1;
							message.obj = req_url;

						}
						resultHandler.sendMessage(message);

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, a missing field included, shows the generic error dialog unless
					// the thread was interrupted.
					if (!isInterrupted()) {
						resultHandler.sendEmptyMessage(0);
					}
				}
			}
		};
		payThread.start();
	}
	HomeKeyWatcher homeKeyListener;
	/**
	 * A new watcher is made and registered on every onResume, and onPause unregisters the current
	 * one.
	 */
	private void registerHomeKeyWatcher() {
		// 关键代码，监听home键
		this.homeKeyListener = new HomeKeyWatcher(this);
		homeKeyListener.setListener(new HomeKeyWatcher.HomeKeyCallback() {
			@Override
			public void onHomeKey() {
				ClickStatistics.onEvent("0610020459", "点击其他支付方式（网银）-按HOME键", null);
			}

			@Override
			public void onRecentApps() {

			}
		});
		homeKeyListener.register();
	}
	private void onRetry() {
	}

	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// The dialog can be closed with the back key but not by touching outside it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(clickListener);
		rightIcon.setVisibility(View.INVISIBLE);
		rightIcon.setImageResource(R.drawable.btn_home);
		rightIcon.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_leftIcon:
				PayByWapBank.this.onBackPressed();
				break;
			case R.id.iv_rightIcon:
				// The global secureMode flag ignores further taps until it is cleared. A delayed
				// message 1000 goes to resetHandler after 500 ms, and the status query is tagged
				// with the right icon's id.
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					new QueryPayStatusTask(PayByWapBank.this)
							.execute(new Integer[]{R.id.iv_rightIcon});
				}
				break;
			}
		}

	};

	// 查询订单支付状态
	private class QueryPayStatusTask extends BaseAsyncTask {
		private Context context;
		private int clickedId;

		public QueryPayStatusTask(Context context) {
			this.context = context;
		}

		protected PayStatus queryStatus(Integer... params) {
			clickedId = params[0];
			// Runs in doInBackground; clickedId is stored here and read later on the main thread
			// in handleStatus.
			return PayApi.queryPayStatus(context, order.orderNo,
					order.inceptPhone);
		}

		protected void handleStatus(PayStatus status) {
			dismissDialog();
			String text;
			if (R.id.iv_leftIcon == clickedId) {
				// Statuses "0" and "01" both count as paid.
				if ("0".equals(status.status) || "01".equals(status.status)) {
					text = getString(R.string.success_pay);
					PayByWapBank.this.finishPay();
				}  else {
					text = status.reason;
					if ("1".equals(status.status)) {
						text = getString(R.string.pay_ing);
					}
					// An empty reason shows only the sure_up text; otherwise the reason and
					// sure_up are joined by a comma. Confirming finishes the activity without
					// payment.
					AppUtils.showDialog(PayByWapBank.this, getString(R.string.alert_tips_title), TextUtils
							.isEmpty(text) ? getString(R.string.sure_up)
							: text + "，" + getString(R.string.sure_up),
							getString(R.string.alert_dialog_yes), true,
							getString(R.string.alert_dialog_cancel),
							new MessageDialog.MenuClickListener() {
								@Override
								public void onMenuClick(MessageDialog dialog,
										int menuId) {
									switch (menuId) {
									case 1:
										finish();
										break;
									}
								}
							});
				}
			} else {
				if ("0".equals(status.status) || "01".equals(status.status)) {
					PayByWapBank.this.finishPay();
					return;
				} else {
					if ("1".equals(status.status)) {
						text = getString(R.string.alert_tips_title);
					} else {
						text = getString(R.string.pay_faid_try);
					}
				}

				// Status "1" asks the user to finish paying; every other status shows the
				// retry-failure text. In both cases the confirm button calls onRetry.
				if ("1".equals(status.status)) {
					AppUtils.showDialog(PayByWapBank.this, getString(R.string.alert_tips_title), getString(R.string.finish_pay_tips),
							getString(R.string.alert_dialog_yes), true,
							getString(R.string.alert_dialog_cancel),
							new MessageDialog.MenuClickListener() {
								@Override
								public void onMenuClick(MessageDialog dialog,
														int menuId) {
									switch (menuId) {
										case 1:

											onRetry();
											break;
									}
								}
							});
				} else {
					AppUtils.showDialog(PayByWapBank.this,
							getString(R.string.alert_tips_title), getString(R.string.pay_faid_try),
							getString(R.string.alert_dialog_yes), false, null,
							new MessageDialog.MenuClickListener() {
								@Override
								public void onMenuClick(MessageDialog dialog,
										int menuId) {
									switch (menuId) {
									case 1:
										onRetry();
										break;
									}
								}
							});
				}
			}
			}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute is always given an Integer[], which is passed as the varargs array itself,
			// so this cast holds.
			return queryStatus((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleStatus((PayStatus) result);
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog opens before the query and is closed by handleStatus through
			// dismissDialog.
			showLoading(getString(R.string.check_pay_status));
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_network:
			// Retry after a load error: show the page again and reload the last request.
			webView.setVisibility(View.VISIBLE);
			networkErrorView.setVisibility(View.GONE);
			webView.reload();
			break;

		}
	}
	/**
	 * Sets new clients on every call, replacing the ones set by loadHtml.
	 */
	public void loadPayUrl(String owlUrl) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// With resultCode=-1, or with no resultCode at all, finishPay runs for every
				// business type. Any other resultCode goes to the back flow, which queries the
				// status.
				if (url.contains("/pay/payResponse.htm?data=")) {
					if(url.contains("resultCode")){
						if(url.contains("resultCode=-1")){
							// 判断状态 电影：film 会员：member 周边：goods
							if ("film".equalsIgnoreCase(payBusiType)) {
								PayByWapBank.this.finishPay();
							} else if ("member".equalsIgnoreCase(payBusiType)) {
								PayByWapBank.this.finishPay();
							} else if ("goods".equalsIgnoreCase(payBusiType)) {
								PayByWapBank.this.finishPay();
							} else {
								PayByWapBank.this.finishPay();
							}
						}else {
							onBackPressed();
						}
					}else{
						PayByWapBank.this.finishPay();
					}
					return true;
				}else if(url.contains("clientMethod=skipToFilmPay")){
		        	   onBackPressed();
		        	   return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				// Both JS dialog callbacks keep the default WebView behaviour.
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 percent the bar is hidden after 500 ms so the full bar stays visible
				// briefly.
				if (newProgress == 100) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 500);
				}

			}
		};
		webView.setWebChromeClient(wvcc);
		webView.loadUrl(owlUrl);
	}

	@Override
	public  void dismissDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	void finishPay() {
		// Marks the payment as done before the success prompt is shown.
		paySuccess = true;
		Logger2.warn(TAG, "@@pay success!");
		
		AppUtils.showPromptDialog(PayByWapBank.this, getResources().getString(R.string.pay_success),
				new MessageDialog.MenuClickListener() {

					@Override
					public void onMenuClick(MessageDialog dialog, int menuId) {
						switch (menuId) {
						case 1:

							if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
								ShowCommitOrderActivity.payBusiType="no";
								ShowOrderCommitOkModel showInfo = new  ShowOrderCommitOkModel();
								if (showTempInfo!=null) {
									// showInfo.order is the same object as showTempInfo's order,
									// so the show day and title are written onto that shared
									// order.
									showInfo.order = showTempInfo.mackOrderInfo.order;
									showInfo.order.showDay=showTempInfo.actTimeShow.showDay;
									showInfo.order.fTitle=showTempInfo.showInfo.fTitle;
									showInfo.actSeats = showTempInfo.mackOrderInfo.actSeats;
								}else {
									showInfo.goodOrder = goodsOrder;
								}
								Intent intent = new Intent(PayByWapBank.this, ShowCommitOrderOkActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(ShowCommitOrderActivity.EXTRA_ORDER_INFO, showInfo);
								intent.putExtras(bundle );
								startActivity(intent);
								// RESULT_OK is set only on the "act" route, for the activity that
								// started this one.
								setResult(RESULT_OK);
								finish();
							}else {
								Intent intent = new Intent(PayByWapBank.this, PaySuccessAct.class);
								// The order and the level change are put in even when null, unlike
								// in navigateAfterPay.
								intent.putExtra("order", order);
								intent.putExtra("pay_busi_type", payBusiType);//act 演出 ,film 电影 goods商品等

								intent.putExtra("pay_price", displayPrice);//支付价格
								intent.putExtra("level_change_info", levelChangeInfo);
								startActivity(intent);
								finish();
							}
							
							break;
						}
					}
				});
		
	}
	
	boolean paySuccess = false;
	@Override
	public void onBackPressed() {
		// super is not called, so leaving depends on the outcome of the status query.
		ClickStatistics.onEvent("0610020457", "点击其他支付方式（网银）-点击返回", null);
		new QueryPayStatusTask(this).execute(new Integer[]{R.id.iv_leftIcon});
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initViews then looks up its views in it.
		setContentView(R.layout.pay_by_wap_bank);
		super.onCreate(savedInstanceState);

		initViews();
		setListeners();
		// initData comes last because it starts the pay thread, whose results need the views from
		// initViews.
		initData();
	}

	@Override
	protected void onDestroy() {
		if (payThread != null && !payThread.isInterrupted()) {
			payThread.interrupt();
		}
		dismissDialog();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back first steps through the WebView history; only on the first page does it start the
		// status query. Returning true consumes the key.
		if (webView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK) {
			webView.goBack();
		}else {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering when paused keeps HOME presses from being counted while the screen is in
		// the background.
		if (homeKeyListener!=null) {
			homeKeyListener.unregister();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		registerHomeKeyWatcher();
	}
	
	
}
