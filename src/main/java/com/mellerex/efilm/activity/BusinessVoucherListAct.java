/*
 * Shows the user's vouchers of type 3 in three tabs, lets the user add a voucher by id and
 * password, and opens a transfer screen. onCreate wires the views and calls initData, which resets
 * the screen state and queries tab 1; onResume calls initData again. loadVouchers runs a
 * QueryVouchersTask whose callback caches the list per tab in voucherCache and writes the tab 1
 * count into the shared AccountInfo. addVoucher runs an AddVoucherTask, appends the returned
 * coupons to the adapter, then silently reloads tab 1. Both tasks share one loading dialog, and
 * cancelling it cancels both.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.BusinessVoucherAdapter;
import com.mellerex.efilm.task.QueryVouchersTask;
import com.mellerex.efilm.task.AddVoucherTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherCoupon;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessVoucherListAct extends BaseActivity2 implements View.OnClickListener{
	private Activity activity;
	/**
	 * Passed to both tasks; addVoucher compares the added voucher's type against the same value
	 * "3".
	 */
	private final int voucherType = 3;
	/**
	 * Holds 1, 2 or 3, the same keys used by switchTab and voucherCache.
	 */
	private int currentTab = 1;
	TextView rightText;
	private BusinessVoucherAdapter adapter;
	VoucherResult lastResult;
	/**
	 * The latest query result for tab 1 only; the tv_right handler forwards it to
	 * SelectCouponListActivity.
	 */
	VoucherResult firstTabResult;
	/**
	 * Set by a successful add and cleared by initData; onBackPressed reports RESULT_OK only while
	 * it is true.
	 */
	private boolean hasAddvoucher = false;
	private LoadingDialog loadingDialog;
	private EditText couponIdEdit;
	private EditText passwordEdit;
	private Button confirmButton;
	
	//标签选项卡
	private LinearLayout tabFirstLayout;
	private LinearLayout tabSecondLayout;
	private LinearLayout tabThirdLayout;
	private ImageView firstUnderline;
	private ImageView secondUnderline;
	private ImageView thirdUnderline;
	private TextView canUseTab;
	private TextView doNotUseTab;
	private TextView elseTab;
	
	
	private TextView canUseCountText;
	private TextView doNotUseCountText;
	private TextView elseCountText;
	
	/** 优惠券列表 */
	private ListView couponList;
	/** 空View */
	private LinearLayout emptyView;
	private TextView howToUseFooterText;
	private TextView howToUseHeaderText;

	/** 已经获取的优惠券缓存 */
	private Map<Integer,List<Voucher>> voucherCache;
	
	/**
	 * Sent as the "type" extra to SelectCouponListActivity.
	 */
	private static final String USE_TYPE = "business";
	
	/**
	 * At most one query runs at a time, because loadVouchers cancels the previous task before
	 * starting another.
	 */
	private QueryVouchersTask voucherListTask;
	private AddVoucherTask addVoucherTask;
	
	/**
	 * Dismissing and reshowing a dialog that is already up lets a second task reuse it with new
	 * text.
	 */
	private void showLoadingDialog(String text) {
		prepareDialog();
		if(loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	
	/**
	 * Needs activity set first, because the footer is inflated with it; the footer becomes part of
	 * couponList.
	 */
	private void findViews() {

		couponIdEdit = (EditText) findViewById(R.id.et_couponId);
		passwordEdit = (EditText) findViewById(R.id.et_pswd);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		rightText = (TextView) findViewById(R.id.tv_right);
		
		tabFirstLayout = (LinearLayout) findViewById(R.id.TabFirst);
		canUseTab = (TextView) findViewById(R.id.tabCanUse);
		canUseCountText = (TextView) findViewById(R.id.tabCanUse_count);
		firstUnderline = (ImageView) findViewById(R.id.bottomFlimLineFirst);
		
		tabSecondLayout = (LinearLayout) findViewById(R.id.TabSecond);
		doNotUseTab = (TextView) findViewById(R.id.tabDonotUse);
		doNotUseCountText = (TextView) findViewById(R.id.tabDonotUse_count);
		secondUnderline = (ImageView) findViewById(R.id.bottomFlimLineSecond);
		
		tabThirdLayout = (LinearLayout) findViewById(R.id.TabThird);
		elseTab = (TextView) findViewById(R.id.tabElse);
		elseCountText = (TextView) findViewById(R.id.tabElse_count);
		thirdUnderline = (ImageView) findViewById(R.id.bottomFlimLineThird);
		
		couponList = (ListView) findViewById(R.id.list_coupon);
		emptyView = (LinearLayout) findViewById(R.id.ll_no_content);
		
		howToUseHeaderText = (TextView) findViewById(R.id.tv_how_to_use_busniess_voucher2);
		
		View footer = LayoutInflater.from(activity).inflate(R.layout.how_to_use_business_voucher_list_footer, null);
		howToUseFooterText = (TextView) footer.findViewById(R.id.tv_how_to_use_busniess_voucher);
		couponList.addFooterView(footer);
	}
	
	private void setListeners() {
		tabFirstLayout.setOnClickListener(this);
		tabSecondLayout.setOnClickListener(this);
		tabThirdLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		howToUseFooterText.setOnClickListener(this);
		howToUseHeaderText.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	/**
	 * Runs from onCreate and again from every onResume. The second run's loadVouchers cancels the
	 * first query, so the list is fetched fresh each time the screen returns.
	 */
	private void initData(){
		currentTab = 1;
		initTabs();
		hasAddvoucher = false;
		voucherCache=new HashMap<Integer, List<Voucher>>();
		adapter = new BusinessVoucherAdapter(activity, currentTab, new ArrayList<Voucher>());
		// The transfer action is shown only when EMineActivity2.canSendVoucher equals "1".
		if("1".equals(EMineActivity2.canSendVoucher)){rightText.setText("转赠");rightText.setVisibility(View.VISIBLE);}
		loadVouchers(false, 1);
		howToUseFooterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		howToUseHeaderText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	}

	private void initTabs(){
		selectFirstTab();
		updateCounts();
	}

	/**
	 * Counts come from the AccountInfo held by the order repository; a null AccountInfo leaves the
	 * current texts unchanged.
	 */
	private void updateCounts(){
		final AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
		updateUsableCount();
		if (accountInfo != null) {
			doNotUseCountText.setText(String.valueOf(accountInfo.sqqCountUsed));
			elseCountText.setText(String.valueOf(accountInfo.sqqCountOther));
		}
		
	}
	
	private void updateUsableCount(){
		//更新可用数量
		final AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
		if (accountInfo != null) {
			canUseCountText.setText(String.valueOf(accountInfo.sqqCountUsable));
		}
	}
	
	/**
	 * Each select method sets all nine tab views, so no highlight from an earlier tab is left
	 * behind.
	 */
	private void selectFirstTab(){
		firstUnderline.setVisibility(View.VISIBLE);
		canUseTab.setTextColor(activity.getResources().getColor(R.color.color_702a82));
		secondUnderline.setVisibility(View.INVISIBLE);
		doNotUseTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
		thirdUnderline.setVisibility(View.INVISIBLE);
		elseTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
		
		canUseCountText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
		doNotUseCountText.setTextColor(activity.getResources().getColor(R.color.color_252525));
		elseCountText.setTextColor(activity.getResources().getColor(R.color.color_252525));
	}
	
	private void selectSecondTab(){
		firstUnderline.setVisibility(View.INVISIBLE);
		canUseTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
		secondUnderline.setVisibility(View.VISIBLE);
		doNotUseTab.setTextColor(activity.getResources().getColor(R.color.color_702a82));
		thirdUnderline.setVisibility(View.INVISIBLE);
		elseTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
		
		canUseCountText.setTextColor(activity.getResources().getColor(R.color.color_252525));
		doNotUseCountText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
		elseCountText.setTextColor(activity.getResources().getColor(R.color.color_252525));
	}
	
	private void selectThirdTab(){
		firstUnderline.setVisibility(View.INVISIBLE);
		canUseTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
		secondUnderline.setVisibility(View.INVISIBLE);
		doNotUseTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
		thirdUnderline.setVisibility(View.VISIBLE);
		elseTab.setTextColor(activity.getResources().getColor(R.color.color_702a82));
		
		canUseCountText.setTextColor(activity.getResources().getColor(R.color.color_252525));
		doNotUseCountText.setTextColor(activity.getResources().getColor(R.color.color_252525));
		elseCountText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
	}
	
	
	/**
	 * Creates the dialog once, and on every call sets it so that back cancels it but touches
	 * outside it do not.
	 */
	private void prepareDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog stops whichever task is running, so a pending callback
				// cannot update the list afterwards.
				if(addVoucherTask != null && !addVoucherTask.isCancelled()) {
					addVoucherTask.cancel(true);
				}
				if(voucherListTask != null && !voucherListTask.isCancelled()) {
					voucherListTask.cancel(true);
				}

			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.business_voucher_list);
		super.onCreate(savedInstanceState);
		
		
		
		// Must be set before findViews, which inflates the footer with it.
		// setListeners must follow, since it wires listeners onto the views found there.
		activity = this;
		findViews();
		setListeners();
		initData();
	}
	
	
	/**
	 * The right icon is hidden but still clickable; its case in onClick only sets the secureMode
	 * flag.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText("商企券");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		
		rightIcon.setImageResource(R.drawable.icon_add);
		rightIcon.setVisibility(View.INVISIBLE);
		rightIcon.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	/** 打开Tab */
	public void switchTab(int type) {
		// Tapping the tab that is already current does nothing.
		if (currentTab != type) {
			currentTab = type;
			List<Voucher> vouchers = voucherCache.get(type);
			
			// For example, the first switch to tab 2 finds no cache entry, so the empty view is
			// shown and tab 2 is queried.
			showVouchers(vouchers);
			if (vouchers == null || vouchers.isEmpty()) {
				loadVouchers(false, type);
			}
		}
	}
	public void showVouchers(List<Voucher> vouchers) {
		// A null list is treated as empty and shows emptyView.
		if (vouchers == null) {
			vouchers = new ArrayList<Voucher>();
		}
		// A non-empty list reuses the existing adapter by clearing and refilling it, then
		// reattaches it to the list.
		if (!vouchers.isEmpty()) {
			if (adapter == null) {
				adapter = new BusinessVoucherAdapter(activity, currentTab, vouchers);
			} else {
				adapter.clear();
				adapter.addVouchers(vouchers);
			}
			couponList.setAdapter(adapter);
			emptyView.setVisibility(View.GONE);
			couponList.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			couponList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When isAddNew is true, the callback updates the cache and count but does not redraw the
	 * list, because addVoucher has already appended the new rows.
	 */
	public void loadVouchers(final boolean isAddNew, final int tab) {
		if(voucherListTask != null && !voucherListTask.isCancelled()) {
			voucherListTask.cancel(true);
		}
		voucherListTask = new QueryVouchersTask(activity, voucherType, tab);
		voucherListTask.setListener(new TaskCallback<VoucherResult>() {

			@Override
			public void onPostExecute(VoucherResult result) {
				dismissDialog();
				// Only tab 1 results feed the transfer screen.
				if (tab == 1) {
					firstTabResult = result;
				}
				lastResult = result;
				boolean showList = false;
				howToUseFooterText.setVisibility(View.VISIBLE);
				AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
				// "00" marks success; any other code, or a null result, counts as failure.
				if (result != null && "00".equals(result.result)) {
					if (result.listVoucher != null && result.listVoucher.size() > 0) {
						if (accountInfo!= null && tab == 1) {
							// The usable count comes from the list size. A tab 1 result with 4
							// vouchers stores 4, which updateUsableCount then displays.
							accountInfo.sqqCountUsable = result.listVoucher.size();
						}
						emptyView.setVisibility(View.GONE);
						couponList.setVisibility(View.VISIBLE);
						
						showList = true;
						if(!isAddNew){
							showVouchers(result.listVoucher);
						}
						//更新缓存
						voucherCache.put(tab, result.listVoucher);
					}
				} else {
					// On failure only tab 1 resets its count to 0; the counts for tabs 2 and 3
					// keep their old values.
					if (accountInfo!= null && tab == 1) {
						accountInfo.sqqCountUsable = 0;
					}
				}
				updateUsableCount();
				
				// A failed or empty result shows emptyView even when isAddNew is true.
				if (!showList) {
					emptyView.setVisibility(View.VISIBLE);
					couponList.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPreExecute() {
				// No dialog is shown while the activity is finishing.
				if (!isFinishing()) {
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}
			
		});
		voucherListTask.execute();
	}
	
	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * The task receives the id and password text exactly as typed; onClick has already rejected
	 * empty fields.
	 */
	public void addVoucher() {
		if(addVoucherTask != null && !addVoucherTask.isCancelled()) {
			addVoucherTask.cancel(true);
		}
		addVoucherTask = new AddVoucherTask(activity, voucherType);
		addVoucherTask.setListener(new TaskCallback<AddVoucherResult>() {

			@Override
			public void onPostExecute(AddVoucherResult result) {
				dismissDialog();
				boolean success = false;
				// This default message is used only when result is null; otherwise result.reason
				// replaces it, so an empty reason produces no toast.
				String errorMsg = activity.getString(R.string.str_add_coupon_faild);
				if (result != null) {
					success = "00".equals(result.result);
					errorMsg = result.reason;
				}
				if (success){
					// Appending "" compares the type as a string. A success with a different type
					// keeps the add but shows a message naming the voucher category from
					// Voucher.getNameFromTYPE.
					if(!"3".equals(result.type + "")){
						errorMsg = "录入成功，但您录入的不是商企券，请到"+ Voucher.getNameFromTYPE(result.type + "")+"中查看";
					}
					hasAddvoucher = true;
					// Dropping the tab 1 cache makes the next switch to tab 1 query again.
					voucherCache.remove(1);
					if (result != null && result.coupons != null && currentTab == 1) {
						for (int i = 0; i < result.coupons.size(); i++) {
							VoucherCoupon vc = result.coupons.get(i);
							Voucher v = new Voucher();
							// The row is added before its fields are filled. Because the adapter
							// holds this same object, it renders with the values set below.
							adapter.addVoucher(v);
							v.voucherId = vc.voucherId;
							v.password = vc.password;
							v.endLife = vc.endLife;
							v.cost = vc.discountCash;
							v.discountCash = vc.discountCash;
							v.useScope = vc.useScope;
							v.type = 3;
							v.voucherDesc = vc.voucherDesc;
							v.status = vc.useStatus;
							v.useStatusDesc = vc.useStatusDesc;
						}
					}
					// When the adapter has rows, it is reattached and refreshed, and tab 1 is
					// reloaded with isAddNew true to refresh the cache and count without
					// redrawing.
					if (adapter != null && adapter.getCount()>0) {
						couponList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						loadVouchers(true, 1);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						couponList.setVisibility(View.GONE);
					}
					AccountInfo accountInfo = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
					if (accountInfo != null) {
						// This shows the stored count plus one, for example 4 becomes 5. The
						// reload started above later replaces it with the new list size.
						canUseCountText.setText(String.valueOf(accountInfo.sqqCountUsable + 1));
					}
					
					couponIdEdit.setText("");
					passwordEdit.setText("");
				} 
				// Any non-empty message is toasted on success or failure, and focus returns to the
				// id field with the cursor at the end.
				if(!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
					couponIdEdit.requestFocus();
					couponIdEdit.setSelection(couponIdEdit.getText().toString().length());
				}
			}

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					showLoadingDialog(activity.getString(R.string.sending_msg));
				}
			}
			
		});
		addVoucherTask.execute(couponIdEdit.getText().toString(), passwordEdit.getText().toString());
	}		
	@Override
	public void onBackPressed() {
		// RESULT_OK only if an add succeeded since the last initData.
		if (hasAddvoucher) {
			// Without an add, the result is left at the activity's default.
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Every case acts only while EfilmApplication.instance.secureMode is false. It then sets
		// the flag and posts message 1000 to resetHandler after 500 ms, and taps that arrive while
		// the flag is set are ignored.
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				onBackPressed();
			}
			break;
		case R.id.iv_rightIcon:

			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			}
			break;
		case R.id.btn_confirm:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// Both fields must be non-empty before a task starts; otherwise only the failure
				// toast appears.
				if(TextUtils.isEmpty(couponIdEdit.getText().toString())||TextUtils.isEmpty(passwordEdit.getText().toString())){
					Toast.makeText(activity, R.string.str_add_coupon_faild, Toast.LENGTH_LONG).show();
				}
				else{
					addVoucher();
				}
			}
			
			break;
		case R.id.TabFirst:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// The highlight changes before switchTab; switchTab only loads data.
				selectFirstTab();
				switchTab(1);
			}
			break;
		case R.id.TabSecond:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				selectSecondTab();
				switchTab(2);
			}
			break;
		case R.id.TabThird:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				selectThirdTab();
				switchTab(3);
			}
			break;
		case R.id.tv_how_to_use_busniess_voucher2:
		case R.id.tv_how_to_use_busniess_voucher:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				startActivity(new Intent(this, HowToUseBusinessVoucherActivity.class));
			}
			break;
		case R.id.tv_right:
			if(!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent i = new Intent(this, SelectCouponListActivity.class);
				// With no network this only toasts and continues to the check below.
				if(!NetworkUtil.isNetworkConnected(activity)){
					Toast.makeText(activity, "无网络，请检查设置", Toast.LENGTH_LONG).show();
				}
				// The transfer screen needs a successful tab 1 result with at least one voucher;
				// otherwise a toast is shown and break leaves the switch.
				if(firstTabResult==null|| !"00".equals(firstTabResult.result) || !(firstTabResult.listVoucher!=null&&firstTabResult.listVoucher.size()>0)){
					Toast.makeText(activity, "您没有可转赠的劵", Toast.LENGTH_LONG).show();
					break;
				}
				i.putExtra("list",firstTabResult);
				i.putExtra("type",USE_TYPE);
				// The static target name is set before the activity starts so
				// SelectCouponListActivity can read it.
				SelectCouponListActivity.targetActivityName = "BusinessVoucherListAct";
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}	
	
}
