/*
 * Shows the user's orders as three pages in a pager with a tab row above it, and picks the first
 * page from the business type passed in the launch extras. onCreate sends users with no user id to
 * MainIndex. Otherwise it reads the extras, binds views, wires clicks, and builds the pager in
 * initData, which posts the starting tab index to the handler. Every tab change, from a click or
 * from the handler, goes through switchTab, which recolors the tabs through updateTabColors and
 * moves the pager without animation. The static getKeepOrder looks up a locally kept order for a
 * given business type.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FragmentPagerListAdapter;
import com.mellerex.efilm.fragment.GoodsOrderFragment;
import com.mellerex.efilm.fragment.OrderListFragment;
import com.mellerex.efilm.fragment.ShowOrderFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击我的订单
 */
public class NewOrderListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = NewOrderListActivity.class.getSimpleName();

	private NoScrollViewPager viewPager;
	private TextView title;
	private RelativeLayout  firstTabLayout;
	private RelativeLayout secondTabLayout;
	private RelativeLayout threadTabLayout;
	private TextView firstTab;
	private TextView secondTab;
	private TextView threadTab;


	private ImageView backIcon;
	private ImageView firstLine;
	private ImageView secondLine;
	private ImageView threadLine;



	private FragmentPagerListAdapter pagerAdapter;

	private List<Fragment> fragments = new ArrayList<>();
	private Context context;

	private String busiType = "film";
	/**
	 * 是否是从支付成功状态启动
	 */
	public boolean fromPaySuccess = false;

	/**
	 * msg.what carries the tab index to select. initData posts it with a delay.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switchTab(msg.what);
		}
	};

	/**
	 * 获取本地记录的订单
	 * 
	 * @param activity
	 * @param busiType
	 * @return
	 */
	public static Order getKeepOrder(Activity activity, String busiType) {
		KeepOrdersResult result = RepositoryManager.getInstance().getOrderRepository(activity).getKeepOrders();

		Order order = null;
		if (result != null && result.orders != null && result.orders.size() > 0) {
			for (int i = 0; i < result.orders.size(); i++) {
				order = result.orders.get(i);
				// An order with an empty busiType counts as "film". With busiType "film" it
				// matches, and with "act" it does not. Example: kept orders typed [goods, empty,
				// film] looked up with "film" return the second order, because the loop stops at
				// the first match.
				boolean isFitBusi = TextUtils.isEmpty(order.busiType) ? "film".equals(busiType) : busiType
						.equals(order.busiType);
				if (isFitBusi) {
					break;
				}

				// Resetting to null on each miss is what makes the method return null when the
				// loop ends without a match.
				order = null;
			}
		}

		Log.v("", "dev1:getKeepOrder-->busiType=" + busiType + ",order=" + (order == null ? "null" : "hasOrder"));

		return order;
	}

	/**
	 * tabHost切换
	 *
	 * @param tabId
	 *            要切换的tabId
	 */
	private void switchTab(int tabId) {
		// Indexes outside 0 to 2 do nothing. Each case keeps the tab highlight and the pager page
		// in step, and the false argument skips the scroll animation.
		switch (tabId) {
			case 0:
				updateTabColors(0);
				viewPager.setCurrentItem(0, false);

				break;
			case 1:
				updateTabColors(1);
				viewPager.setCurrentItem(1, false);

				break;
			case 2:
				updateTabColors(2);
				viewPager.setCurrentItem(2, false);

				break;

			default:
				break;
		}
	}
	/**
	 * Shows only the chosen tab's underline and gives that tab the pressed color and the other two
	 * the plain color. context must already be set, and onCreate sets it before any call.
	 */
	private void updateTabColors(int index){
		if(index == 0) {
			firstLine.setVisibility(View.VISIBLE);
			secondLine.setVisibility(View.GONE);
			threadLine.setVisibility(View.GONE);
			firstTab.setTextColor(context.getResources().getColor(R.color.bottom_menu_press));
			secondTab.setTextColor(context.getResources().getColor(R.color.color_252525));
			threadTab.setTextColor(context.getResources().getColor(R.color.color_252525));

		}else if(index == 1) {
			firstLine.setVisibility(View.GONE);
			secondLine.setVisibility(View.VISIBLE);
			threadLine.setVisibility(View.GONE);
			firstTab.setTextColor(context.getResources().getColor(R.color.color_252525));
			secondTab.setTextColor(context.getResources().getColor(R.color.bottom_menu_press));
			threadTab.setTextColor(context.getResources().getColor(R.color.color_252525));

		}else if(index == 2) {
			firstLine.setVisibility(View.GONE);
			secondLine.setVisibility(View.GONE);
			threadLine.setVisibility(View.VISIBLE);
			firstTab.setTextColor(context.getResources().getColor(R.color.color_252525));
			secondTab.setTextColor(context.getResources().getColor(R.color.color_252525));
			threadTab.setTextColor(context.getResources().getColor(R.color.bottom_menu_press));

		}
	}

	/**
	 * 初始化视图
	 */
	private void findViews() {
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		firstLine = (ImageView) findViewById(R.id.iv_line_first);
		secondLine = (ImageView) findViewById(R.id.iv_line_second);
		threadLine = (ImageView) findViewById(R.id.iv_line_thread);
		title = (TextView) findViewById(R.id.tv_title);
		viewPager = (NoScrollViewPager) findViewById(R.id.nsv_content);
		firstTabLayout = (RelativeLayout) findViewById(R.id.rl_TabFirst);
		secondTabLayout = (RelativeLayout) findViewById(R.id.rl_TabSecond);
		threadTabLayout = (RelativeLayout) findViewById(R.id.rl_TabThread);

		firstTab = (TextView) findViewById(R.id.tv_TabFirst);
		secondTab = (TextView) findViewById(R.id.tv_TabSecond);
		threadTab = (TextView) findViewById(R.id.tv_TabThread);


	}

	/**
	 * 设置点击事件
	 */
	private void setListeners() {
		backIcon.setOnClickListener(this);
		firstTabLayout.setOnClickListener(this);
		secondTabLayout.setOnClickListener(this);
		threadTabLayout.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		title.setText("订单");


		// Clearing first keeps the list at exactly three fragments if initData runs again.
		fragments.clear();
		OrderListFragment FilmFragment = OrderListFragment.newInstance();
		ShowOrderFragment activityFragment = ShowOrderFragment.newInstance();
		GoodsOrderFragment goodsFragment= GoodsOrderFragment.newInstance();

		// Insertion order must match the tab indexes used by switchTab and busiType.
		fragments.add(FilmFragment);
		fragments.add(activityFragment);
		fragments.add(goodsFragment);

		pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 keeps all three pages attached, so switching tabs does not recreate their
		// fragments.
		viewPager.setOffscreenPageLimit(3);

		// A new Message starts with what 0, so any busiType other than "act" or "goods" opens the
		// first tab. Because of the 500 ms delay, page 0 shows first and the chosen tab is applied
		// afterwards.
		Message msg = new Message();
		if (busiType.equals("film")) {
			msg.what = 0;
		} else if (busiType.equals("act")) {
			msg.what = 1;
		}else if (busiType.equals("goods")) {
			msg.what = 2;
		}

		handler.sendMessageDelayed(msg, 500);

	}



	@Override
	public void onBackPressed() {
		// The static flag is set on every back action, whichever branch runs below.
		ShowSeatActivity.finishOnResume = true;

		// After a payment the user is sent to MainIndex rather than back to the previous screen.
		if (fromPaySuccess) {
			startActivity(new Intent(this, MainIndex.class));
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.rl_TabFirst:
			switchTab(0);
			break;
			case R.id.rl_TabSecond:
				switchTab(1);
				break;
			case R.id.rl_TabThread:
				switchTab(2);
				break;

		default:
			break;
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		String userId = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userId;


		if(TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, MainIndex.class);
			startActivity(intent);
			// finish() does not return by itself, so return here to skip the layout and tabs below.
			finish();
			return;
		}

		// The layout is only set for a logged-in user, so findViews and the steps after it must
		// stay below this line.
		setContentView(R.layout.activity_order_list);

		// The "film" default survives when there are no extras or the extras lack the business type.
		// Otherwise busiType takes the extra as it is.
		if (getIntent().getExtras() != null) {
			fromPaySuccess = getIntent().getExtras().getBoolean("isFromPaySuceess");
			busiType = getIntent().getExtras().getString("pay_busi_type", busiType);
		}

		// Views must be found before listeners are set and before initData, which uses title and
		// viewPager.
		findViews();
		setListeners();
		initData();
	}
	
}
