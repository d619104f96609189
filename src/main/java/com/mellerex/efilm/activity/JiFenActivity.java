/*
 * Lists point-exchange products with the user's point balance and runs the exchange flow for a
 * chosen product. onResume starts ProductListTask, which fetches products through
 * CinemaApi.getUserPoints; showProducts then fills the grid and stores pointBalance. A grid click
 * checks login, phone-user status and balance, then confirmExchange asks for confirmation or a
 * quantity. submitExchange runs MemberIfExceptionTask first, and either opens CodeConfirmAct
 * (resumed in onActivityResult with request 1003) or starts ExchangeTask directly. The steps share
 * selectedProduct, exchangeCount and pointBalance, and exchangeSucceeded decides whether
 * finishWithResult returns RESULT_OK.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ProductAdapter;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.MemberIfExceptionResult;
import com.mellerex.efilm.model.Product;
import com.mellerex.efilm.model.ProductResult;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.MemberIfExceptionTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.dialog.ExchangeDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;

public class JiFenActivity extends BaseActivity2 implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = JiFenActivity.class.getSimpleName();
	private MemberIfExceptionTask memberCheckTask;
	/**
	 * Set in onResume to true only when the session's userType is "1"; it gates exchanges in
	 * onItemClick and picks the balance text in showProducts and onResume.
	 */
	boolean isMobileUser;
	private Activity activity;
	private TextView countText;
	private TextView amountText;
	private LinearLayout progressLayout;
	private TextView noContentText;
	private MyGridView productGrid;
	private ProductListTask productListTask;
	private LinearLayout amountLayout;
	private TextView descText;
	private TextView needPointText;
	private TextView plusButton;
	private TextView minusButton;
	private LinearLayout nextLayout;
	/**
	 * Balance string copied from the product-list result. It is parsed as an int on item click and
	 * after an exchange, and it is reduced locally after a successful exchange.
	 */
	private String pointBalance;
	private ScrollView contentScroll;
	/**
	 * Becomes true after a successful exchange; finishWithResult then sets RESULT_OK for the
	 * caller.
	 */
	private boolean exchangeSucceeded = false;
	/**
	 * Static, so it is shared across instances; submitExchange, onActivityResult and
	 * showExchangeSuccess all read the product chosen in confirmExchange.
	 */
	private static Product selectedProduct;
	/**
	 * Quantity to exchange: 1 from onCreate, then set by the quantity dialog, or forced to 1 for
	 * type 4.
	 */
	private int exchangeCount;
	ExchangeDialog quantityDialog;
	private TextView alertText;

	/**
	 * The message shows the total points spent, exchangeCount times productAmount (for example 3 ×
	 * 200 = 600). The dialog is then picked by productType, and a type outside 1–4 shows no
	 * dialog. A non-numeric productType throws here; in onExchangeResult that exception lands in
	 * the outer catch and skips the local balance update.
	 */
	private void showExchangeSuccess(String productType) {

		String msg = getString(R.string.str_jifen_success_1);
		if (selectedProduct != null) {
			if ("2014A005".equals(selectedProduct.productCode)) {
				msg = getString(R.string.str_duihuan_success, ""
						+ exchangeCount
						* Integer.parseInt(selectedProduct.productAmount),
						selectedProduct.productName);
			} else {
				msg = getString(R.string.str_duihuan_success, ""
						+ exchangeCount
						* Integer.parseInt(selectedProduct.productAmount),
						selectedProduct.productName);
			}
		}
		switch (Integer.parseInt(productType)) {
		case 1:
			AppUtils.showDialogWithFlags(activity, msg, "",
					getString(R.string.str_duihuan_check), false, true,
					getString(R.string.str_jifen_continu),
					new MessageDialog.MenuClickListener() {

						@Override
						public void onMenuClick(MessageDialog dlg, int action) {
							switch (action) {

							// Action 0 reloads the product list so the user can continue; action 1
							// opens the matching list screen.
							case 0:
								loadProducts();
								break;
							case 1:
								Intent intent = new Intent(activity,
										CouponListAct.class);
								startActivity(intent);
							}
						}
					});

			break;
		case 2:// 兑惠
			AppUtils.showDialogWithFlags(activity, msg, "",
					getString(R.string.str_duihuan_check), false, true,
					getString(R.string.str_jifen_continu),
					new MessageDialog.MenuClickListener() {

						@Override
						public void onMenuClick(MessageDialog dlg, int action) {
							switch (action) {

							case 0:
								loadProducts();
								break;
							case 1:
								Intent intent = new Intent(activity,
										VoucherListAct.class);
								startActivity(intent);
							}
						}
					});
			break;
		case 3:// 购买银币
		case 4:// 购买会员
			AppUtils.showDialogWithFlags(activity, msg, "",
					getString(R.string.str_duihuan_check), false, true,
					getString(R.string.str_jifen_continu),
					new MessageDialog.MenuClickListener() {
						@Override
						public void onMenuClick(MessageDialog dlg, int action) {

							switch (action) {
							case 0:// 继续购物
								loadProducts();
								break;
							case 1:
                              // 刷新用户信息
								Intent intent = new Intent("bc_refresh_minedata");
								activity.sendBroadcast(intent);
                                finishWithResult();
								break;
							}
						}
					});
			break;

		}
	}

	/**
	 * Builds a per-type confirmation text from the unit cost, 1 × productAmount. Type 4 is refused
	 * with an error dialog when the stored user has userLevel "3" and an end date that begins with
	 * "2099" or equals 长期. selectedProduct is assigned before either dialog opens.
	 */
	private void confirmExchange(final Product product) {
		String msg = "";
		switch (Integer.parseInt(product.productType)) {
		case 1:
			msg = getString(R.string.str_diyong_confirm,
					"" + 1 * Integer.parseInt(product.productAmount),
					product.productValue);
			break;
		case 2:// 兑惠
			msg = getString(R.string.str_duihui_confirm, ""
					+ 1 * Integer.parseInt(product.productAmount));
			break;
		case 3:// 银币
			msg = getString(R.string.str_coin_confirm,
					""
							+ 1 * Integer.parseInt(product.productAmount),
					exchangeCount + "");
			break;

		case 4:// 会员
				// 判断改会员类型
			msg = getString(R.string.str_buy_member_confirm, "" + 1
					* Integer.parseInt(product.productAmount),
					product.productName);

			UserInfo userInfo = RepositoryManager
					.getInstance().getOrderRepository(activity)
					.getUserInfo();
			String endDate = userInfo.endDate;
			if ("3".equals(userInfo.userLevel)
					&& !TextUtils.isEmpty(endDate)
					&& (endDate.startsWith("2099") || "长期"
							.equals(endDate.trim()))) {
				AppUtils.showConfirmDialog(activity,
						R.string.alert_tips_title,
						getString(R.string.str_jifen_error_3));
				return;
			}

			break;
		default:
			break;
		}
		// Stays 0 when limitNum is missing or not a number; it is passed to ExchangeDialog as the
		// last argument.
		int limit = 0;
		try {
			limit = Integer.parseInt(product.limitNum);
		} catch (Exception e) {
		}
		selectedProduct = product;
		// Type 4 skips quantity selection: confirming (action 1) submits exactly one unit.
		if (Integer.parseInt(product.productType) == 4) {
			AppUtils.showDialog(activity,
					getString(R.string.alert_tips_title),
					msg,
					getString(R.string.confirm),
					true,
					getString(R.string.cancel),
					new MessageDialog.MenuClickListener() {

						@Override
						public void onMenuClick(MessageDialog dlg, int action) {

							switch (action) {

							case 1:
								exchangeCount = 1;
								selectedProduct = product;
								submitExchange();
							}
						}
					});
		} else {
			quantityDialog = new ExchangeDialog(this, 0, limit);
			quantityDialog.show();

			quantityDialog.setTitle("兑换" + product.productName);
			quantityDialog.setCancelText("取消");
			quantityDialog.setOkText("确认");
			// Counting word used in the dialog text: 个 for type 3, 张 for every other type.
			String ext = Integer.parseInt(product.productType) == 3 ? "个"
					: "张";
			// HTML text with the unit cost and the per-exchange limit shown in red.
			String alert = "本次兑换将消耗您"
					+ "<font color='red'>"
					+ 1
					* Integer.parseInt(product.productAmount)
					+ "</font>积分，一次可以最多兑换"
					+ "<font color='red'>"
					+ product.limitNum
					+ "</font>"
					+ ext;
			quantityDialog.setViewText(R.id.tv_content, alert);
			quantityDialog.setListener(new ExchangeDialog.CountChangeListener() {

				@Override
				public void onCountChanged(ExchangeDialog dialog, int count) {
					// 一次可以最多兑换x张，兑换y张将消耗您y*z

					String changeStr = product.productAmount;

					// If productAmount does not parse, changeKey stays 0 and the shown total is 0.
					// Otherwise the total is changeKey × count, for example 150 × 4 = 600.
					int changeKey = 0;
					try {
						changeKey = Integer.parseInt(changeStr);
					} catch (Exception e) {
					}

					String ext = Integer.parseInt(product.productType) == 3 ? "个"
							: "张";

					dialog.setViewText(
							R.id.tv_content,
							("本次兑换将消耗您"
									+ "<font color='red'>"
									+ changeKey
									* count
									+ "</font>积分，一次可以最多兑换"
									+ "<font color='red'>"
									+ product.limitNum
									+ "</font>"
									+ ext));
				}

				@Override
				public void onViewClick(ExchangeDialog dialog, int id,
						View button) {
					switch (id) {
					case R.id.bt_ok:
						dialog.dismiss();
						// The count is read after dismissing. A count of 0 or less shows a toast
						// and submits nothing; any other count is stored and submitted.
						int count = dialog.getCount();
						if (count <= 0) {
							Toast.makeText(activity, "兑换个数不能为0！",
									Toast.LENGTH_SHORT).show();
						} else {
							exchangeCount = count;
							selectedProduct = product;
							submitExchange();
						}
						break;
					case R.id.bt_cancel:
						dialog.dismiss();
						break;
					}
				}
			});
		}
	}

	private static final int REQUEST_CODE_LOGIN = 9012;

	/**
	 * The first seven views come from the activity layout; the rest come from a separately
	 * inflated view_duihuan_yinbi layout.
	 */
	private void findViews() {
		amountText = (TextView) findViewById(R.id.tv_jfAmount);
		alertText = (TextView) findViewById(R.id.tv_jifen_alert);
		contentScroll = (ScrollView) findViewById(R.id.sc_view);
		amountLayout = (LinearLayout) findViewById(R.id.ll_jfAmount);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		noContentText = (TextView) findViewById(R.id.tv_noContent);
		productGrid = (MyGridView) findViewById(R.id.gridView);
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_duihuan_yinbi, null);
		descText = (TextView) view.findViewById(R.id.tv_desc);
		countText = (TextView) view.findViewById(R.id.tv_duihuan_count);
		// Shows 1 here, because onCreate sets exchangeCount before calling findViews.
		countText.setText(exchangeCount + "");
		needPointText = (TextView) view.findViewById(R.id.need_jifen);
		nextLayout = (LinearLayout) view.findViewById(R.id.ll_next);
		minusButton = (TextView) view.findViewById(R.id.tv_jian);
		plusButton = (TextView) view.findViewById(R.id.tv_jia);
	}

	private LoadingDialog progressDialog;

	private void setListeners() {
		amountLayout.setOnClickListener(this);
	}

	/**
	 * An optional "module_title" extra overrides the title bar text, and a logged-out user sees
	 * the login prompt instead of a balance.
	 */
	private void initData() {
		String title = getIntent().getStringExtra("module_title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		String userid = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId;
		if (TextUtils.isEmpty(userid)) {
			amountText.setText("登录查看");
		}
	}

	/**
	 * Only a completed exchange reports RESULT_OK; otherwise the result is left unset.
	 */
	private void finishWithResult() {
		if (exchangeSucceeded) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	private void loadProducts() {
		productListTask = new ProductListTask();
		productListTask.execute(new String[0]);
	}

	private ExchangeTask exchangeTask;

	private void clearSelection() {
	}

	/**
	 * The member check runs before any exchange. A "00" result with flag "1" diverts to
	 * CodeConfirmAct (request 1003), and onActivityResult continues from there. Any other "00"
	 * result starts ExchangeTask directly. A non-"00" result shows its reason, and a null result
	 * shows the generic failure text.
	 */
	private void submitExchange() {
		memberCheckTask = new MemberIfExceptionTask(activity);
		memberCheckTask.setCallback(new TaskCallback() {

			@Override
			public void onPreExecute() {
				if (!isFinishing())
					showProgress(activity
							.getString(R.string.sending_msg));
			};

			@Override
			public void onPostExecute(Object result) {
				handleResult((MemberIfExceptionResult) result);
			};

			public void handleResult(MemberIfExceptionResult result) {
				// Cancellation comes from the progress dialog's cancel listener; the only cleanup
				// here is closing the dialog.
				if (memberCheckTask.isCancelled()) {
					if (!isFinishing()) {
						dismissDialog();
					}
					return;
				}
				boolean isSuccess = true;
				String retMsg = getString(R.string.str_operation_failed);

				if (result != null) {
					if ("00".equals(result.result)) {
						if (("1").equals(result.flag)) {
							// 跳转到验证码预留页面
							Intent intent = new Intent(activity,
									CodeConfirmAct.class);
							startActivityForResult(intent, 1003);
							dismissDialog();
						} else {
							// The parameter order (product code, balance, count) matches
							// params[0..2] in exchangeInBackground.
							exchangeTask = new ExchangeTask(
									selectedProduct.productType);
							exchangeTask
									.execute(new String[] {
											selectedProduct.productCode,
											pointBalance,
											exchangeCount
													+ "" });
						}
					} else {
						retMsg = result.reason;
						isSuccess = false;
					}
				} else {
					isSuccess = false;
				}
				if (!isSuccess) {
					dismissDialog();
					AppUtils.showConfirmDialog(activity, R.string.alert_tips_title,
							retMsg);
				}
			}
		});
		memberCheckTask.execute(new String[0]);
	}

	/**
	 * Keeps the productType of the product being exchanged so showExchangeSuccess can choose the
	 * right dialog.
	 */
	class ExchangeTask extends BaseAsyncTask {

		String productType = "-1";

		ExchangeTask(String productType) {
			super();
			this.productType = productType;
		}

		protected ProductResult exchangeInBackground(String... params) {
			ProductResult result = null;
			// Any exception from the API call is printed and turned into a null result, which
			// onExchangeResult reports with str_jifen_error_2.
			try {
				result = CinemaApi.exchangePoints(
						activity, params[0], params[1], params[2]);

			} catch (Exception e) {

				e.printStackTrace();
			}

			return result;
		}

		protected void onExchangeResult(ProductResult pResult) {
			try {
				dismissDialog();

				if (pResult != null) {
					// Success needs both result "00" and exchangeFlag "0"; anything else shows the
					// server reason or a generic failure toast.
					if ("00".equals(pResult.result)
							&& "0".equals(pResult.exchangeFlag)) {
						exchangeSucceeded = true;
						// 刷新用户信息
						Intent intent = new Intent(
								"bc_refresh_minedata");
						activity.sendBroadcast(intent);
						showExchangeSuccess(this.productType);
						// Deducts the cost from the cached balance without reloading: for example
						// 1000 − 2 × 300 = 400, displayed as "400分". If parsing fails, the catch
						// redisplays the unchanged balance.
						try {
							if ("2014A005"
									.equals(selectedProduct.productCode)) {
								int costPoint = exchangeCount
										* Integer
												.parseInt(selectedProduct.productAmount);
								pointBalance = (Integer
										.parseInt(pointBalance) - costPoint)
										+ "";
								amountText.setText(pointBalance + "分");
							} else {
								// In this branch the deduction runs only when the check on
								// productAmount returns false.
								if (!com.d.a.a.a.e
										.a(selectedProduct.productAmount)) {
									int costPoint = exchangeCount
											* Integer
													.parseInt(selectedProduct.productAmount);
									pointBalance = (Integer
											.parseInt(pointBalance) - costPoint)
											+ "";
									amountText.setText(pointBalance + "分");
								}
							}
						} catch (Exception e) {
							amountText.setText(pointBalance + "分");
						}

					} else {
						if (!TextUtils.isEmpty(pResult.reason)) {
							AppUtils.showToastMessage(activity, pResult.reason);
						} else {
							AppUtils.showToast(activity, R.string.str_operation_failed);
						}
					}
				} else {
					AppUtils.showToast(activity,
							R.string.str_jifen_error_2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return exchangeInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onExchangeResult((ProductResult) result);

		}

		@Override
		protected void onPreExecute() {
			if (!isFinishing())
				showProgress(activity
						.getString(R.string.sending_msg));
		}
	}

	/**
	 * Creates the dialog once and reuses it. It cannot be cancelled by touch or back; its cancel
	 * listener stops whichever of the two tasks is still running.
	 */
	private void prepareProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (memberCheckTask != null
								&& !memberCheckTask.isCancelled()) {
							memberCheckTask.cancel(true);
						}
						if (exchangeTask != null
								&& !exchangeTask.isCancelled()) {
							exchangeTask.cancel(true);
						}
					}
				});
	}

	/**
	 * Dismissing a dialog that is already showing before show() lets repeated calls reuse the
	 * single dialog; the text is set after it is shown.
	 */
	private void showProgress(String text) {
		prepareProgressDialog();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
		progressDialog.setProgressText(text);
	}

	/**
	 * The back icon sends clicks to onClick, which finishes through finishWithResult.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_jifen);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	// 展示兑换项目
	public void showProducts(ProductResult rResult) {
		if (rResult != null) {
			pointBalance = rResult.pointBalance;
			String useridString = RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId;
			if (TextUtils.isEmpty(useridString)) {
				amountText.setText("登录查看");
			} else {
				if (!isMobileUser) {
					alertText.setVisibility(View.GONE);
					amountText.setText("非电信号码，木有电信积分哦！");
				} else {
					amountText.setText(pointBalance + "分");
				}
			}
			ProductAdapter adapter = new ProductAdapter(activity,
					rResult.products);
			productGrid.setAdapter(adapter);
			productGrid.setOnItemClickListener(this);
		}
	}

	@Override
	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Hides the content and shows the progress bar before loading. A "00" result reveals the grid
	 * and balance; a null or other result shows the no-content text.
	 */
	class ProductListTask extends BaseAsyncTask {

		protected ProductResult fetchProductsInBackground(String... params) {
			ProductResult result = null;
			result = CinemaApi.getUserPoints(activity);
			return result;
		}

		protected void onProductsLoaded(ProductResult pResult) {
			progressLayout.setVisibility(View.GONE);
			if (pResult != null && "00".equals(pResult.result)) {
				showProducts(pResult);
				contentScroll.setVisibility(View.VISIBLE);
				amountLayout.setVisibility(View.VISIBLE);
			} else {
				noContentText.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchProductsInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onProductsLoaded((ProductResult) result);
		}

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				progressLayout.setVisibility(View.VISIBLE);
				noContentText.setVisibility(View.GONE);
				contentScroll.setVisibility(View.GONE);
				amountLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set by onActivityResult, which Android calls before onResume. onResume then skips its reload
	 * while a non-cancelled list task exists, and clears the flag.
	 */
	private boolean returnedFromLogin = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		returnedFromLogin = true;
		if (resultCode == Activity.RESULT_OK) {
			// 验证码预留返回
			if (requestCode == 1003) {
				// After CodeConfirmAct returns OK, the exchange resumes with the product, balance
				// and count stored before leaving.
				exchangeTask = new ExchangeTask(selectedProduct.productType);
				exchangeTask.execute(new String[] { selectedProduct.productCode,
						pointBalance, exchangeCount
								+ "" });
			}
			// After a successful login, the product list is reloaded so the balance and grid
			// reflect the signed-in user.
			if (requestCode == REQUEST_CODE_LOGIN) {
				String userId = RepositoryManager.getInstance()
						.getUserRepository(activity).getLoginUserInfo().userId;
				loadProducts();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_leftIcon:
			finishWithResult();
			break;
		// Tapping the balance area opens login only when no user is logged in; otherwise it does
		// nothing.
		case R.id.ll_jfAmount:
			String userId = RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId;
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this.activity, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ji_fen);
		super.onCreate(savedInstanceState);
		activity = this;
		// exchangeCount must be set before findViews, which displays it.
		exchangeCount = 1;
		findViews();
		setListeners();
		initData();
	}

	/**
	 * Checks run in order: logged in, phone user, then balance at least productAmount. For
	 * example, balance "500" against cost "800" shows str_jifen_error_1. A parse failure is
	 * printed and no dialog appears.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Product product = (Product) parent.getAdapter().getItem(
				position);
		String userId = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId;
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this.activity, LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else {
			if (!isMobileUser) {
				Toast.makeText(activity, "限电信号码兑换", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			clearSelection();
			try {
				if (Integer.parseInt(pointBalance) < Integer
						.parseInt(product.productAmount)) {
					AppUtils.showConfirmDialog(activity,
							R.string.alert_tips_title,
							getString(R.string.str_jifen_error_1));
					return;
				}
				confirmExchange(product);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops an in-flight product load when the screen leaves the foreground.
		if (productListTask != null && !productListTask.isCancelled())
			productListTask.cancel(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.debug(TAG, "@@...dev...onResumes_Whiy");
		if (!returnedFromLogin || productListTask == null
				|| productListTask.isCancelled()) {
			loadProducts();
		}
		returnedFromLogin = false;

		SessionInfo sessionInfo = RepositoryManager
				.getInstance().getUserRepository(this).getSessionInfo();
		alertText.setVisibility(View.VISIBLE);
		isMobileUser = false;
		if (sessionInfo != null && "1".equals(sessionInfo.userType)) {
			isMobileUser = true;
		}

		String userId = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo().userId;
		if (TextUtils.isEmpty(userId)) {
			amountText.setText("登录查看");
		} else {
			if (!isMobileUser) {
				alertText.setVisibility(View.GONE);
				amountText.setText("非电信号码，木有电信积分哦！");
			}
		}
	}

}
