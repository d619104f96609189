/*
 * Shows a plain list screen whose title bar has a back icon. The content view is set before
 * super.onCreate, then views and listeners are wired. initData loads nothing and item clicks do
 * nothing, so the list stays as laid out.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;

public class PushMsgHistoryAct extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = PushMsgHistoryAct.class.getSimpleName();

	private Activity	activity;
	private LinearLayout progressBar;
	private TextView emptyView;
	private ListView listView;

	/**
	 * 查找控件
	 */
	private void findViews() {
		progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		emptyView = (TextView) findViewById(R.id.tv_noContent);
		listView = (ListView) findViewById(android.R.id.list);
	}


	/**
	 * 注册事件
	 */
	private void setListeners() {
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		
	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// titleView and leftIcon come from the base class; the back icon routes through onClick to
		// onBackPressed, which finishes the screen.
		titleView.setText("");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_list);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		// Empty, so no list data is loaded.
		initData();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
