/*
 * Help page that explains how to use merchant vouchers. It shows a phone number row. Tapping the
 * row, guarded by the application-wide secureMode flag, builds an intent from telNumber and starts
 * it only when some activity can handle it. Leaving through either the back icon or the back key
 * records a ClickStatistics event first.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.statistics.ClickStatistics;

/**
 * 如何使用商家券
 */
public class HowToUseBusinessVoucherActivity extends BaseActivity2 implements View.OnClickListener{
	
	private static final String TAG = PayByVoucherActivity.class.getSimpleName();
	private Activity activity;
	
	private RelativeLayout telLayout;
	private TextView telView;
	// 电话号码
	private String telNumber = "";

	private void findViews() {
		telView = (TextView) findViewById(R.id.tv_tel);
		telLayout = (RelativeLayout) findViewById(R.id.rl_tel);
	}

	private void setListeners() {
		telLayout.setOnClickListener(this);
	}

	private void initData() {
		titleView.setText("");
		telView.setText(telNumber);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		// The right icon is hidden, so only the back icon in the title bar takes taps.
		rightIcon.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The back icon also calls onBackPressed, so both ways of leaving record this event before
		// the default back handling.
		ClickStatistics.onEvent("","", null);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.iv_rightIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

			}
			break;
		case R.id.rl_tel:
			// secureMode drops a tap made while it is set; each accepted tap sets it and posts
			// message 1000 to resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				intent = new Intent("");
				intent.setData(Uri.parse("" + telNumber));
				// Checking resolveActivity first avoids ActivityNotFoundException when no
				// installed app handles the intent.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the title bar views exist when the base
		// class initialises them.
		setContentView(R.layout.how_to_use_business_voucher);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}
	
}
