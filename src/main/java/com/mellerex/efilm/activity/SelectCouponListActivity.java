/*
 * Shows the vouchers passed in under "list" and lets the user tick any subset, with a select-all
 * box kept in step with the rows. "Next" gathers the ticked vouchers into a new `VoucherResult`
 * and opens the recipient screen with it and the same `type`. Selection lives in each voucher's
 * `isCheck` flag, which is shared by this screen and its adapter.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter2.SelectVoucherAdapter;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponListActivity extends BaseActivity2 implements
		View.OnClickListener {
	
	LinearLayout progressLayout;
	MyProgressBar progressBar;
	TextView tipView;
	CheckBox checkAllBox;
	Button nextButton; 
	ListView couponList;
	VoucherResult voucherResult;
	private Activity activity;
	String type;
	/**
	 * Static, and read by SendResultActivity to build the return target. It must be a simple class
	 * name in com.mellerex.efilm.activity. It is not set in this class.
	 */
	public static String targetActivityName;
	private SelectVoucherAdapter adapter;
	/**
	 * After `initData` this is the list from the incoming `VoucherResult` itself. Ticking changes
	 * `isCheck` on those voucher objects.
	 */
	List<Voucher> vouchers = new ArrayList<Voucher>();
	
	SelectVoucherAdapter.SelectionListener adapterListener = new SelectVoucherAdapter.SelectionListener() {
		
		@Override
		public void onSelectionChanged() {
			// Called by the adapter when a row's tick changes. The select-all box is set to match
			// whether every row is now ticked.
			if(adapter.isAllChecked()){
				checkAllBox.setChecked(true);
			}else {
				checkAllBox.setChecked(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_coupon);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}
	/**
	 * Sets the box, sets the flag on every voucher and redraws the list. The adapter reads the
	 * flags, so the refresh is what makes the rows show the change.
	 */
	private void setCheckAll(boolean checked){
		checkAllBox.setChecked(checked);
		setAllVouchersChecked(checked);
		adapter.notifyDataSetChanged();
	}
	private void setAllVouchersChecked(boolean checked){
		for (int i = 0; i < vouchers.size(); i++) {
			vouchers.get(i).isCheck = checked;
		}
	}
	private void findViews() {
		this.checkAllBox = (CheckBox) findViewById(R.id.coupon_check_all);
		this.nextButton = (Button) findViewById(R.id.b_next);
		this.couponList = (ListView) findViewById(R.id.lv_coupons);
		this.progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		this.progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		this.tipView = (TextView) findViewById(R.id.tv_tip);
		
	}
	
	private void setListeners() {
		this.leftIcon.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.checkAllBox.setOnClickListener(this);
	}

	private void initData() {
		this.titleView.setText("选择券");
		if(getIntent() != null){
			voucherResult = (VoucherResult)getIntent().getSerializableExtra("list");
			// Assumes the intent holds a `VoucherResult` under "list" with a non-null list.
			vouchers = voucherResult.listVoucher;
			type = getIntent().getStringExtra("type");
		}
		adapter = new SelectVoucherAdapter(activity,vouchers,adapterListener);
		couponList.setAdapter(adapter);
	}

	/**
	 * Returns a new list in display order with only ticked vouchers. It is empty when none are
	 * ticked.
	 */
	private List<Voucher> getCheckedVouchers(){
		List<Voucher> checkedVouchers = new ArrayList<Voucher>();
		for (int i = 0; i < vouchers.size(); i++) {
			if(vouchers.get(i).isCheck){
				checkedVouchers.add(vouchers.get(i));
			}
		}
		return checkedVouchers;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.coupon_check_all:
			
			// By the time the click reaches here, the checkbox has already toggled itself, so
			// `isChecked` is the new state to apply to all rows.
			if(checkAllBox.isChecked()){
				setCheckAll(true);
			}else{
				setCheckAll(false);
			}
			break;
		case R.id.b_next:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				List<Voucher> listVoucher = getCheckedVouchers();
				if(listVoucher.size() == 0){
					Toast.makeText(activity,"请选择要转赠的券",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(this,SelectCouponAddPersonActivity.class);
					// A fresh `VoucherResult` holds only the ticked vouchers, under the key
					// "selectData" that the recipient screen reads.
					VoucherResult voucherResult = new VoucherResult();
					voucherResult.listVoucher = listVoucher;
					intent.putExtra("selectData", voucherResult);
					intent.putExtra("type", type);
					startActivity(intent);
				}
				
			}
			break;
		case R.id.iv_leftIcon:
			if(!EfilmApplication.instance.secureMode){
				EfilmApplication.instance.secureMode= true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				onBackPressed();
			}
			break;
		}
	}

}
