/*
 * Shows a third-party seat-selection web page for one show and hands the chosen seats to the app's
 * own order flow. initWebView reads the cinema, film and show from the intent, and WandaUserTask
 * fetches a user id and an optional page URL; buildWandaUrl then builds the address that the
 * WebView loads. When the page navigates to a URL containing "wandaSeatInfo.htm?",
 * parseOrderIdFromUrl stores the orderid and queryKeepOrders checks for an unpaid kept order. The
 * user either resumes that order in PayOrderActivity or releases it; otherwise the flow goes on to
 * gotoOrderConfirm, which reads the seats and opens OrderConfirmActivity, asking for login first
 * if there is no user id. onActivityResult reloads the page, resumes after login, or passes a
 * result back and finishes.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.SpWandaTempOrderResult;
import com.mellerex.efilm.model.WandaUserResult;
import com.mellerex.efilm.task.KeepOrdersTask;
import com.mellerex.efilm.task.QueryTempOrderTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;
import com.mellerex.efilm.task.WandaUserTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 万达h5选座和支付界面
 *
 */
public class WandaWapActivity extends BaseActivity2 implements View.OnClickListener {
	private static final String TAG = WandaWapActivity.class.getSimpleName();
	private Activity activity;

	private WebView webView;
	private LinearLayout progressLayout;
	private MyProgressBar progressBar;
	private LinearLayout noNetworkLayout;
	private Cinema cinema;
	private Film film;
	private Show show;
	private String userCode;
	private String wandaPayUrl;
	private String wandaUrl;
	private LoadingDialog loadingDialog;
	/**
	 * Set by parseOrderIdFromUrl and kept on the instance so that the login result (request 103)
	 * can resume with the same third-party order id. If a seat URL has no orderid pair, the
	 * previous value, or the initial empty string, is passed on.
	 */
	String orderId = "";

	/**
	 * 继续支付之前未支付的订单
	 * 
	 * @param result
	 */
	private void payKeptOrder(final KeepOrdersResult result) {
		// Only the first kept order is used; the caller opens the dialog leading here only when
		// orders is non-empty.
		Order order_temp = result.orders.get(0);
		Logger2.info("wan", "---left time:" + order_temp.leftTime);
		Order order = new Order();
		order.orderNo = order_temp.orderNo;
		order.tickets = order_temp.tickets;
		order.leftTime = order_temp.leftTime;
		order.priceNum = order_temp.priceNum;
		order.stateDescribe = order_temp.stateDescribe;
		order.state = order_temp.state;
		order.ticketCount = order_temp.ticketCount;
		// An order without a receiving phone falls back to the logged-in user's phone.
		if (TextUtils.isEmpty(order_temp.inceptPhone)) {
			order.inceptPhone = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
		} else {
			order.inceptPhone = order_temp.inceptPhone;
		}

		order.cinemaCode = order_temp.cinemaCode;
		order.cinemaId = order_temp.cinemaId;
		order.cinemaName = order_temp.cinemaName;

		order.filmName = order_temp.filmName;
		order.filmId = order_temp.filmId;
		order.hallName = order_temp.hallName;
		order.singlePrice = order_temp.seatPrice;
		order.showDate = order_temp.showDate;
		order.showTime = order_temp.showTime;
		order.standPrice = order_temp.standPrice;
		order.language = order_temp.language;
		order.priceCopy = order_temp.price;
		order.price = order_temp.price;

		order.goodsname = order_temp.goodsname;
		// Empty goods price and count are replaced by "0" in the source order itself, so the
		// BigDecimal parsing below never sees an empty string.
		if (TextUtils.isEmpty(order_temp.goodsUnitPrice)) {
			order_temp.goodsUnitPrice = "0";
		}
		order.goodsUnitPrice = order_temp.goodsUnitPrice;
		if (TextUtils.isEmpty(order_temp.goodscount)) {
			order_temp.goodscount = "0";
		}
		order.goodscount = order_temp.goodscount;

		// 快餐总价 = 快餐单价 * 快餐个数
		BigDecimal b1 = new BigDecimal(order_temp.goodsUnitPrice);
		BigDecimal b2 = new BigDecimal(order_temp.goodscount);
		// For example, unit price "12.5" and count "2" give BigDecimal 25.0, stored as "25.0";
		// with both defaulted the total is "0".
		order.goodsTotalPrice = String.valueOf(b1.multiply(b2));
		order.viewFiles = order_temp.viewFiles;
		order.filmAttr = TextUtils.isEmpty(order_temp.filmAttr) ? order_temp.filmType
				: order_temp.filmAttr;
		order.payCount = order_temp.payCount;

		order.voucher3DCount = order_temp.voucher3DCount;
		order.grouponFlag = order_temp.grouponFlag;
		order.ticketCount = order_temp.ticketCount;
		order.coinPrice = order_temp.coinPrice;
		order.couponNum = order_temp.couponNum;
		order.lastAmount = order_temp.lastAmount;
		order.lowestPayPrice = order_temp.lowestPayPrice;
		OrderResult orderResult = new OrderResult();
		orderResult.order = order;
		// true is sent as the "select_seat_show_save_order" extra, so PayOrderActivity receives
		// the copied order flagged as an existing kept order.
		startPayOrder(orderResult, true);
	}

	/**
	 * 释放座位继续下单
	 * 
	 * @param result
	 * @param orderId
	 */
	private void releaseSeatsAndContinue(final KeepOrdersResult result,
			final String orderId) {
		// The stored kept-order number is cleared locally before the release request runs,
		// whatever that request returns.
		RepositoryManager.getInstance().getSettingsRepository(activity)
				.setKeptOrderNo("");
		// Releases the first kept order by its order number, with an empty second argument.
		new UnKeepOrderTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {

			}

			public void deliverResult(BaseResult result) {
				if (null != result) {
					// Other screens are told to refresh only on code "00", but gotoOrderConfirm
					// below runs even when the release fails or returns null.
					if ("00".equals(result.result)) {
						Intent intent = new Intent("bc_refresh_minedata");
						activity.sendBroadcast(intent);
					}
				}
				gotoOrderConfirm(orderId);
			}

			@Override
			public void onPostExecute(Object task_result) {
				deliverResult((BaseResult) task_result);
			}
		}, null).execute(result.orders.get(0).orderNo, "");
	}

	/*
	 * 跳转到订单支付页面
	 */
	private void startPayOrder(OrderResult orderResult, final boolean isSaveOrder) {
		Intent intent = new Intent(activity, PayOrderActivity.class);
		intent.putExtra("select_seat_order_result", orderResult);
		intent.putExtra("select_seat_show_save_order", isSaveOrder);
		startActivity(intent);
		// This screen is finished so that backing out of payment does not return to the seat page.
		activity.finish();
	}

	/**
	 * 执行查询用户信息的任务
	 */
	private void fetchWandaUser(Show show) {
		// The task is given the logged-in account and the show code; its callback stores the user
		// id and page URL.
		WandaUserTask task = new WandaUserTask(activity);
		task.setCallback(new WandaUserTask.WandaUserCallback() {

			@Override
			public void onWandaUserStart() {
			}

			@Override
			public void onWandaUserResult(WandaUserResult result) {
				// The default failure text is shown for a null result; any code other than "00"
				// shows the server's reason instead.
				String msg = activity.getString(R.string.str_operation_failed);
				boolean flag = false;
				// 若成功，则获得三方用户标识
				if (null != result) {
					if ("00".equals(result.result)) {
						flag = true;
						if (null != result) {
							userCode = result.userId;
							wandaPayUrl = result.url;
						}
						// buildWandaUrl reads userCode and wandaPayUrl, so it must run after they
						// are assigned here.
						buildWandaUrl();
						if (!TextUtils.isEmpty(wandaUrl)) {
							webView.loadUrl(wandaUrl);
						}
					} else {
						msg = result.reason;
					}
				}
				// 若失败，则提示
				if (!flag) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		/*
		 * 参数：用户账号、场次编码
		 */
		task.execute(new String[] {
				RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().account,
				show.showCode });
	}

	/**
	 * 查询是否有未支付的订单
	 */
	private void queryKeepOrders(final String orderId) {
		new KeepOrdersTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
				return;
			}

			public void deliverResult(final KeepOrdersResult result) {
				if (null == result) {
					return;
				}
				// A null result stops the flow silently. Any other code besides "00", or an empty
				// order list, goes straight to gotoOrderConfirm.
				if ("00".equals(result.result)) {
					if (result.orders != null && result.orders.size() > 0) {
						AppUtils.showDialog(
								activity,
								getString(R.string.alert_tips_title),
								"您当前有未支付的订单，去处理一下吧",
								"去看看",
								true,
								"放弃之前的座位",
								new MessageDialog.MenuClickListener() {
									@Override
									public void onMenuClick(MessageDialog dialog,
											int menuId) {
										// Menu 0 releases the kept seats and continues with the
										// new order; menu 1 resumes payment of the kept order.
										switch (menuId) {
										case 0:
											releaseSeatsAndContinue(result,
													orderId);
											break;
										case 1:
											payKeptOrder(result);
											break;
										default:
											break;
										}
									}
								});
						// Returning here keeps gotoOrderConfirm from running until the user picks
						// a menu entry.
						return;
					}
				}
				gotoOrderConfirm(orderId);
			}

			@Override
			public void onPostExecute(Object task_result) {
				deliverResult((KeepOrdersResult) task_result);
			}
		}, true).execute();
	}

	/**
	 * 确认下单
	 */
	private void gotoOrderConfirm(final String orderId) {
		QueryTempOrderTask task = new QueryTempOrderTask(activity);
		task.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			public void deliverResult(SpWandaTempOrderResult result) {
				boolean isOk = false;
				String msg = getString(R.string.load_info_faid);
				// A null result or a code other than "00" shows the load-failure toast; a "00"
				// result without seats shows the seat prompt instead.
				if (null != result && "00".equals(result.result)) {
					String s = result.seats;
					if (!TextUtils.isEmpty(s)) {
						String[] arrs = null;
						ArrayList<Seat> list = new ArrayList<Seat>();
						try {
							// Seats arrive as "row:col" pairs joined by "|", for example "5:7|5:8"
							// gives two Seats (5,7) and (5,8); an entry without exactly one colon
							// is skipped.
							arrs = s.split("\\|");
							for (String rowcolAll : arrs) {
								String[] seatrc = rowcolAll.split(":");
								if (seatrc.length == 2) {
									String row = seatrc[0];
									String col = seatrc[1];
									Seat seat = new Seat();
									seat.seatRow = row;
									seat.seatCol = col;
									list.add(seat);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The login check comes after the seats are parsed. Returning here also
						// skips the toast. After a successful login, request 103 comes back in
						// onActivityResult, which runs queryKeepOrders again.
						if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity)
								.getLoginUserInfo().userId)) {
							Intent loginIntent = new Intent(activity,
									LoginActivity.class);
							loginIntent.putExtra("request_code", 103);
							startActivityForResult(loginIntent, 103);
							return;
						}
						isOk = true;
						Intent intent = new Intent(activity,
								OrderConfirmActivity.class);
						intent.putExtra("select_seat_cinema", cinema);
						intent.putExtra("select_seat_show", show);
						intent.putExtra("select_seat_film", film);
						intent.putExtra("select_wanda_orderid", orderId);
						// 使用缓存来存储座位
						application.putListAttribute(
								"temp_cache_key_select_seats",
								list);
						// Request code 0: RESULT_OK reloads the seat page, and result code 2 is
						// passed up to the caller before this screen finishes.
						startActivityForResult(intent, 0);
					} else {
						msg = "请选择座位！";
					}
				}
				if (!isOk) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPostExecute(Object task_result) {
				deliverResult((SpWandaTempOrderResult) task_result);
			}
		});
		/*
		 * 参数：第三方订单号
		 */
		task.execute(new String[] { orderId });

	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		webView = (WebView) findViewById(R.id.webview_content);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
		// Tapping the no-network layout retries the page through onClick.
		noNetworkLayout.setOnClickListener(this);
	}

	/**
	 * 初始化网页并查询万达用户
	 */
	@SuppressWarnings({ "deprecation" })
	private void initWebView() {
		// The page stays hidden behind the progress layout until loading reaches 100.
		webView.setVisibility(View.GONE);
		progressBar.setProgressText(R.string.loading_seat_map);
		progressLayout.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 滚动条覆盖在网页内容之上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 拦截页面跳转，处理选座完成后的地址
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error swaps the page for the no-network layout; tapping that layout
				// reloads the page.
				webView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger2.error(TAG, "@@...yxt...444  url = "
						+ url);
				// 检查url，如果是需要处理的url，则进行预处理
				if (url.contains("wandaSeatInfo.htm?")) {
					parseOrderIdFromUrl(url, "wandaSeatInfo.htm?");
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

			/*
			 * 加载完成后隐藏进度条，显示网页
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 100) {
					// Posting with zero delay moves the view swap to a later turn of the main loop
					// instead of running it inside the progress callback.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							progressLayout.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							webView.requestFocus();

						}
					}, 0);
				}
			}
		});
		getIntent();
		cinema = (Cinema) getIntent().getSerializableExtra(
				"select_seat_cinema");
		show = (Show) getIntent()
				.getSerializableExtra("select_seat_show");
		film = (Film) getIntent().getSerializableExtra("select_seat_film");
		// initWebView also runs after a successful return from order confirmation, so the user
		// lookup and page load start over each time.
		fetchWandaUser(show);
	}

	/**
	 * 生成万达选座页面的地址
	 */
	private void buildWandaUrl() {
		StringBuffer buff = new StringBuffer();
		// A non-empty URL returned by the user lookup is used verbatim; otherwise the address is
		// built from the user id and the cinema and show fields.
		if (!TextUtils.isEmpty(wandaPayUrl)) {
			buff.append(wandaPayUrl);
		} else {
			// 拼接合作商接口
			buff.append("https://m.wandafilm.com/wdapi/buyTicket.do?");
			buff.append("thirdPartyCode=").append("YOUR_THIRD_PARTY_CODE");
			buff.append("&").append("userCode=").append(userCode);
			buff.append("&").append("cinemaId=").append(cinema.cinemaCode);
			buff.append("&").append("filmPK=").append(show.filmPk);
			buff.append("&").append("showId=").append(show.showCode);
			buff.append("&").append("showDate=").append(show.showDate);
			buff.append("&").append("payUrl=").append(ServerConfig.url(activity, ServerConfig.PAY_URL)).append("?");
			buff.append("channel=")
					.append(RepositoryManager.getInstance().getSettingsRepository(activity)
							.getIdentification());
			buff.append("&").append("remark=").append("16");
			buff.append("&").append("ovUrl=").append("");
		}
		wandaUrl = buff.toString();
		Logger2.debug(TAG, "@@...yxt... wanda_url="
				+ wandaUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		// Retry hides the error layout and reloads the current page in the WebView.
		case R.id.ll_no_network:
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key first walks back through the page's history; only when there is none does
		// it fall through to the default handling.
		if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_webview);
		super.onCreate(savedInstanceState);
		// activity must be set before initWebView, because the user lookup and every callback use
		// it.
		activity = this;
		findViews();
		initWebView();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.select_seat_and_pay);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		// The title-bar back icon goes to onBackPressed directly and skips the page's history.
		leftIcon.setOnClickListener(this);
	}

	/**
	 * 解析出第三方订单号
	 * 
	 * @param url
	 * @param start
	 */
	public void parseOrderIdFromUrl(String url, String start) {
		// For "...wandaSeatInfo.htm?orderid=123&a=b", everything from the marker on is taken, the
		// marker is removed to leave "orderid=123&a=b", and orderId becomes "123".
		String tempUrl = url.substring(url.indexOf(start));
		String real = tempUrl.replace(start, "");
		if (!TextUtils.isEmpty(real)) {
			String[] arrs = null;
			try {
				arrs = real.split("&");
				for (String rowcolAll : arrs) {
					String[] seatrc = rowcolAll.split("=");
					// Only name=value pairs with exactly one '=' are read, so "orderid=" with an
					// empty value is skipped.
					if (seatrc.length == 2) {
						String paramName = seatrc[0];
						String paramValue = seatrc[1];
						if ("orderid".equals(paramName)) {
							orderId = paramValue;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The kept-order check always runs, even when no orderid was found in the URL.
		queryKeepOrders(orderId);
	}

	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.warn(TAG,
				"@@...yxt...onActivityResult!request-result:"
						+ requestCode + "-" + resultCode);
		// RESULT_OK with request 0 reloads the seat page. With request 103 it resumes the order
		// flow only when the login screen reports isLogin.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				initWebView();
			} else if (requestCode == 103) {
				Logger2.warn(TAG, "@@login to pay!");
				if (data != null) {
					boolean isLogin = data.getBooleanExtra("isLogin",
							false);
					if (isLogin) {
						// 登录成功，继续下单
						queryKeepOrders(orderId);
					}
				}
			}
		} else if (resultCode == 2) {
			// Result code 2 from order confirmation is forwarded to this screen's caller, and this
			// screen then finishes.
			if (requestCode == 0) {
				setResult(resultCode);
				this.finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key reaches this only when onKeyDown finds no page history.
		super.onBackPressed();
	}
}
