/*
 * Shows the user's vouchers in three tabs and lets the user add a voucher by its id and password
 * or open a screen to transfer vouchers. Each time the screen resumes, initData resets to tab 1
 * and starts a QueryVouchersTask. Its callback fills a per-tab cache, sets one of three visibility
 * states and updates the tab counters. The counters read the shared AccountInfo from
 * RepositoryManager, and this class also writes to it. One LoadingDialog serves both the query
 * task and the add task, and cancelling it cancels both.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.VoucherListAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherCoupon;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的抵用券
 */
public class CouponListAct extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Each tab has a clickable layout, a title, a count label and an underline image, and the
	 * three select methods restyle all of them.
	 */
	private LinearLayout tabCanUseLayout, tabDonotUseLayout, tabElseLayout;
	private TextView canUseText, donotUseText, elseText;
	private TextView canUseCountText, donotUseCountText, elseCountText;
	private ImageView canUseLine, donotUseLine, elseLine;
	private ListView couponList;
	private LinearLayout noContentLayout;
	private LinearLayout noNetworkLayout;
	TextView rightText;

	private EditText couponIdInput;
	private EditText passwordInput;
	private Button confirmButton;

	/**
	 * Values passed to showState, which switches on the literals 1, 2 and 3, so these constants
	 * must keep matching those cases.
	 */
	private final int stateListShown = 1;

	private final int stateListFallback = 1;

	private final int stateEmpty = 2;

	private final int stateNoNetwork = 3;

	/**
	 * The selected tab, from 1 to 3; switchTab compares against it and deliverResult caches under
	 * it.
	 */
	private int currentTab = 1;

	private Activity activity;

	private QueryVouchersTask voucherTask;

	private AddVoucherTask addVoucherTask;

	private LoadingDialog loadingDialog;

	/**
	 * Voucher lists keyed by tab number; initData replaces the map, so every resume drops the
	 * cache and refetches.
	 */
	private Map<Integer, List<Voucher>> vouchersByTab;

	VoucherListAdapter couponAdapter;

	/**
	 * The last query result for any tab; firstTabResult keeps only tab 1's result, which the
	 * transfer action checks and passes on.
	 */
	VoucherResult latestResult;

	VoucherResult firstTabResult;

	/**
	 * An open dialog is dismissed and shown again, and its text is set after show(), so repeated
	 * calls just restart it with the new message.
	 */
	private void showLoadingDialog(String message) {
		prepareLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(message);
	}

	/**
	 * Makes exactly one of the list, empty view and no-network view visible; any other value
	 * leaves visibility unchanged.
	 */
	private void showState(int state) {
		switch (state) {
		case 1:
			noNetworkLayout.setVisibility(View.GONE);
			couponList.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			break;

		case 2:
			noNetworkLayout.setVisibility(View.GONE);
			couponList.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			break;

		case 3:
			noNetworkLayout.setVisibility(View.VISIBLE);
			couponList.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the layout set in onCreate, so it must run after setContentView and before
	 * setListeners and initData, which use these fields.
	 */
	private void findViews() {
		tabCanUseLayout = (LinearLayout) findViewById(R.id.TabFirst);
		canUseText = (TextView) findViewById(R.id.tabCanUse);
		canUseCountText = (TextView) findViewById(R.id.tabCanUse_count);
		canUseLine = (ImageView) findViewById(R.id.bottomFlimLineFirst);
		rightText = (TextView) findViewById(R.id.tv_right);
		tabDonotUseLayout = (LinearLayout) findViewById(R.id.TabSecond);
		donotUseText = (TextView) findViewById(R.id.tabDonotUse);
		donotUseCountText = (TextView) findViewById(R.id.tabDonotUse_count);
		donotUseLine = (ImageView) findViewById(R.id.bottomFlimLineSecond);
		tabElseLayout = (LinearLayout) findViewById(R.id.TabThird);
		elseText = (TextView) findViewById(R.id.tabElse);
		elseCountText = (TextView) findViewById(R.id.tabElse_count);
		elseLine = (ImageView) findViewById(R.id.bottomFlimLineThird);
		couponList = (ListView) findViewById(R.id.list_coupon);
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
		couponIdInput = (EditText) findViewById(R.id.et_couponId);
		passwordInput = (EditText) findViewById(R.id.et_pswd);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
	}

	private void setListeners() {
		tabCanUseLayout.setOnClickListener(this);
		tabDonotUseLayout.setOnClickListener(this);
		tabElseLayout.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	/**
	 * Cancels any running query, then resets to tab 1, clears the cache and starts a non-silent
	 * load of tab 1.
	 */
	private void initData() {
		if (voucherTask != null) {
			voucherTask.cancel(true);
		}
		currentTab = 1;
		initTabs();
		vouchersByTab = new HashMap<Integer, List<Voucher>>();
		// The transfer action is shown only when EMineActivity2.canSendVoucher is "1"; nothing
		// here hides it again.
		if ("1".equals(EMineActivity2.canSendVoucher)) {
			rightText.setText("转赠");
			rightText.setVisibility(View.VISIBLE);
		}
		// A fresh empty adapter bound to tab 1; showVouchers later fills it by clearing and
		// re-adding.
		couponAdapter = new VoucherListAdapter(activity, currentTab,
				new ArrayList<Voucher>());
		loadVouchers(false, 1);
	}

	/**
	 * Copies yhqCountUsable into the tab-1 count label; with no account info the label keeps its
	 * old text.
	 */
	private void showUsableCount() {
		AccountInfo accountInfo = RepositoryManager.getInstance()
				.getOrderRepository(activity).getAccountInfo();
		if (accountInfo != null) {
			canUseCountText.setText(String.valueOf(accountInfo.yhqCountUsable));
		}
	}

	private void initTabs() {
		selectFirstTab();
		refreshTabCounts();
	}

	/**
	 * Tabs 2 and 3 take yhqCountUsed and yhqCountOther directly, while tab 1's number can be
	 * rewritten later by deliverResult and addVoucher.
	 */
	private void refreshTabCounts() {
		AccountInfo accountInfo = RepositoryManager.getInstance()
				.getOrderRepository(activity).getAccountInfo();
		// 无论如何一定要刷新一下余额
		showUsableCount();
		if (accountInfo != null) {
			// 这里只刷新2 3 tab
			// 第一tab在加载相应的内容的时候会刷新Account信息
			donotUseCountText.setText(String
					.valueOf(accountInfo.yhqCountUsed));
			elseCountText.setText(String.valueOf(accountInfo.yhqCountOther));
		}
	}

	/**
	 * toggleSoftInput flips the keyboard's current state instead of forcing it open.
	 */
	private void showSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Highlights tab 1 with color_702a82 and greys the others with color_252525; the select
	 * methods change only header styling, so callers pair them with switchTab.
	 */
	private void selectFirstTab() {
		canUseLine.setVisibility(View.VISIBLE);
		canUseText
				.setTextColor(activity.getResources()
						.getColor(R.color.color_702a82));
		donotUseLine.setVisibility(View.INVISIBLE);
		donotUseText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		elseLine.setVisibility(View.INVISIBLE);
		elseText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));

		canUseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));
		donotUseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		elseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
	}

	private void selectSecondTab() {
		canUseLine.setVisibility(View.INVISIBLE);
		canUseText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		donotUseLine.setVisibility(View.VISIBLE);
		donotUseText
				.setTextColor(activity.getResources()
						.getColor(R.color.color_702a82));
		elseLine.setVisibility(View.INVISIBLE);
		elseText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));

		canUseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		donotUseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));
		elseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
	}

	private void selectThirdTab() {
		canUseLine.setVisibility(View.INVISIBLE);
		canUseText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		donotUseLine.setVisibility(View.INVISIBLE);
		donotUseText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		elseLine.setVisibility(View.VISIBLE);
		elseText.setTextColor(activity.getResources()
				.getColor(R.color.color_702a82));

		canUseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		donotUseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_252525));
		elseCountText.setTextColor(activity.getResources().getColor(
				R.color.color_702a82));
	}

	/**
	 * Creates the dialog once but attaches the cancel listener on every call; cancelling the
	 * dialog (for example with back) cancels whichever task is still running.
	 */
	private void prepareLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (voucherTask != null && !voucherTask.isCancelled()) {
					voucherTask.cancel(true);
				}
				if (addVoucherTask != null && !addVoucherTask.isCancelled()) {
					addVoucherTask.cancel(true);
				}
			}
		});
	}

	/**
	 * The left icon is routed to onClick, where it finishes the activity.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_coupon);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	/**
	 * Does nothing if the tab is already selected. Otherwise it shows the cached list at once and
	 * fetches only when there is nothing cached. Example: the first visit to tab 2 finds null,
	 * shows the empty view, then calls loadVouchers(false, 2).
	 */
	public void switchTab(int tab) {
		if (currentTab != tab) {
			currentTab = tab;
			List<Voucher> list = vouchersByTab.get(tab);
			showVouchers(list);
			if (list == null || list.isEmpty()) {
				loadVouchers(false, tab);
			}
		}
	}

	/**
	 * A null list is treated as empty. A non-empty list replaces the adapter's contents and is
	 * re-bound to the ListView; an empty one shows the empty view and leaves the adapter
	 * untouched.
	 */
	public void showVouchers(List<Voucher> vouchers) {
		if (vouchers == null) {
			vouchers = new ArrayList<Voucher>();
		}
		if (!vouchers.isEmpty()) {
			if (couponAdapter == null) {
				couponAdapter = new VoucherListAdapter(activity, currentTab,
						vouchers);
			} else {
				couponAdapter.clear();
				couponAdapter.addVouchers(vouchers);
			}
			couponList.setAdapter(couponAdapter);
			showState(stateListShown);
		} else {
			showState(stateEmpty);
		}
	}

	/**
	 * Cancels the previous query, so only one query task is in progress. With silent true, a
	 * successful result is cached and the state is set, but the visible adapter contents are not
	 * replaced.
	 */
	public void loadVouchers(final boolean silent, final int tab) {
		if (voucherTask != null && !voucherTask.isCancelled()) {
			voucherTask.cancel(true);
		}
		voucherTask = new QueryVouchersTask(activity, 1, tab);
		voucherTask.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {
				// Skips the dialog when the activity is finishing, since showing a dialog on a
				// finishing activity can fail.
				if (!isFinishing()) {// 用于判断activity是否已经销毁
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((VoucherResult) result);
			}

			// Only a successful non-empty list is cached under the tab, so an empty tab is fetched
			// again on the next switch.
			public void deliverResult(VoucherResult result) {
				dismissDialog();
				if (tab == 1) {
					firstTabResult = result;
				}
				latestResult = result;
				AccountInfo accountInfo = RepositoryManager.getInstance()
						.getOrderRepository(activity).getAccountInfo();
				// "00" means success and "-2" shows the no-network view. Every other code, or a
				// null result, shows the empty view. For tab 1, the usable count is set to the
				// returned list size, or to 0 on failure, and showUsableCount below copies it into the
				// tab-1 label.
				if (result != null && "00".equals(result.result)) {
					if (result.listVoucher == null
							|| result.listVoucher.size() <= 0) {
						showState(stateEmpty);
					} else {
						showState(stateListShown);
						if (accountInfo != null && tab == 1) {
							// 更新当前可用数
							accountInfo.yhqCountUsable = result.listVoucher
									.size();
						}
						if (!silent) {
							showVouchers(result.listVoucher);
						}
						vouchersByTab.put(tab,
								result.listVoucher);
					}
				} else if (result != null && "-2".equals(result.result)) {
					if (accountInfo != null && tab == 1) {
						accountInfo.yhqCountUsable = 0;
					}
					showState(stateNoNetwork);
				} else {
					if (accountInfo != null && tab == 1) {
						accountInfo.yhqCountUsable = 0;
					}
					showState(stateEmpty);
				}
				// Runs for every outcome; for tabs 2 and 3 it just rewrites the tab-1 label from
				// the unchanged account info.
				showUsableCount();
			}
		});
		voucherTask.execute();
	}

	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Cancels any earlier add request and sends the current id and password text as the task's two
	 * execute arguments.
	 */
	public void addVoucher() {
		if (addVoucherTask != null && !addVoucherTask.isCancelled()) {
			addVoucherTask.cancel(true);
		}
		addVoucherTask = new AddVoucherTask(activity, 1);
		Voucher v = new Voucher();
		v.account = couponIdInput.getText().toString();
		v.password = passwordInput.getText().toString();
		addVoucherTask.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {// 用于判断activity是否已经销毁
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((AddVoucherResult) result);
			}

			public void deliverResult(AddVoucherResult result) {
				// A null result closes the dialog and returns with no message.
				dismissDialog();
				if (result == null) {
					return;
				}
				// On success the inputs are cleared. Only coupons of type "1" go into the adapter.
				// For any other type a flag is set, and the name of the last such type is kept for
				// the message.
				if ("00".equals(result.result)) {
					couponIdInput.setText("");
					passwordInput.setText("");
					AccountInfo accountInfo = null;
					String notAcceptableNames = "";
					boolean containUnExpectedType = false;
					for (int i = 0; i < result.coupons.size(); i++) {
						VoucherCoupon coupon = result.coupons.get(i);
						Voucher voucher = new Voucher();
						if (!"1".equals(coupon.type)/*-------限定只接受 券-------*/) {
							containUnExpectedType = true;
							notAcceptableNames = Voucher
									.getNameFromTYPE(coupon.type);
						} else {
							couponAdapter.addVoucher(voucher);
							voucher.voucherId = coupon.voucherId;
							voucher.password = coupon.password;
							voucher.endLife = coupon.endLife;
							voucher.cost = coupon.discountCash;
							voucher.discountCash = coupon.discountCash;
							voucher.useScope = coupon.useScope;
							voucher.type = 1;
							voucher.voucherDesc = coupon.voucherDesc;
							voucher.status = coupon.useStatus;
							voucher.useStatusDesc = coupon.useStatusDesc;
						}
					}
					showSoftKeyboard();
					// When a non-voucher coupon was added, the message built here replaces the
					// server's reason and is shown by the toast below.
					if (containUnExpectedType) {
						result.reason = "添加成功，但您输入的券并非抵用券！请到"
								+ notAcceptableNames + "中查看";
					} else {
						// Adds the number of returned coupons to the usable count. The label is
						// written first and then the stored value, to the same total. Example: 3
						// usable plus 2 coupons gives 5.
						accountInfo = RepositoryManager.getInstance()
								.getOrderRepository(activity).getAccountInfo();
						if (accountInfo != null) {
							canUseCountText.setText(String
									.valueOf(accountInfo.yhqCountUsable
											+ result.coupons.size()));
							accountInfo.yhqCountUsable += result.coupons.size();
						}
					}
					// If the adapter has items, it is re-bound and tab 1 is reloaded silently.
					// That reload refreshes the cache and firstTabResult and resets the usable
					// count to the server's list size.
					if (couponAdapter != null && couponAdapter.getCount() > 0) {
						couponList.setAdapter(couponAdapter);
						couponAdapter.notifyDataSetChanged();
						loadVouchers(true, 1);
					} else {
						showState(stateEmpty);
					}
				}
				// Runs for failed codes as well as success: any non-empty reason is toasted, and
				// the cursor moves to the end of the id input so the user can correct it.
				if (!TextUtils.isEmpty(result.reason)) {
					Toast.makeText(activity, result.reason, Toast.LENGTH_LONG)
							.show();
					couponIdInput.requestFocus();
					couponIdInput.setSelection(couponIdInput.getText()
							.toString().length());
				}
			}
		});
		addVoucherTask.execute(couponIdInput.getText().toString(),
				passwordInput.getText().toString());
	}

	/**
	 * Ends the activity directly instead of using the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Most actions first check the application-wide secureMode flag, set it and queue message 1000
	 * on resetHandler after 500 ms. While the flag stays true, further taps on those actions are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.btn_confirm:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// Both fields must be non-empty before an add request is sent; otherwise only a
				// failure toast appears.
				if (TextUtils.isEmpty(couponIdInput.getText().toString())
						|| TextUtils.isEmpty(passwordInput.getText()
								.toString())) {
					Toast.makeText(activity, R.string.str_add_coupon_faild,
							Toast.LENGTH_LONG).show();
				} else {
					addVoucher();
				}
			}
			break;
		case R.id.TabFirst:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				selectFirstTab();
				switchTab(1);
			}
			break;
		case R.id.TabSecond:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				selectSecondTab();
				switchTab(2);
			}
			break;

		case R.id.TabThird:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				selectThirdTab();
				switchTab(3);
			}
			break;
		case R.id.tv_how_to_use_voucher:
		// Either help link opens the voucher usage screen.
		case R.id.tv_how_to_use_voucher2:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				startActivity(new Intent(this, HowToUseVoucherActivity.class));
			}
			break;

		// Not guarded by secureMode. It reloads tab 1 from scratch and hides the no-network view
		// until the new result chooses a state.
		case R.id.ll_no_network:
			initData();
			noNetworkLayout.setVisibility(View.GONE);
			break;

		case R.id.tv_right:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent transferIntent = new Intent(this,
						SelectCouponListActivity.class);
				// The missing-network toast does not stop the flow; the check below still decides
				// whether the transfer screen opens.
				if (!NetworkUtil.isNetworkConnected(activity)) {
					Toast.makeText(activity, "无网络，请检查设置", Toast.LENGTH_LONG)
							.show();
				}
				// Transfer opens only when tab 1's last query succeeded with at least one voucher.
				// That whole result goes in the "list" extra, and the static target name tells the
				// next screen which screen opened it.
				if (firstTabResult != null && "00".equals(firstTabResult.result)
						&& firstTabResult.listVoucher != null
						&& firstTabResult.listVoucher.size() > 0) {
					transferIntent.putExtra("list", firstTabResult);
					transferIntent.putExtra("type", "coupon");
					SelectCouponListActivity.targetActivityName = "CouponListAct";
					startActivity(transferIntent);
				} else {
					Toast.makeText(activity, "您没有可转赠的劵", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the layout before the base onCreate and wires views before loading. On first launch
		// onResume calls initData again, so the second tab-1 query cancels the first.
		setContentView(R.layout.coupon_list);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
