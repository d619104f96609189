/*
 * Shows the confirmation screen after a payment, in one of two layouts. onCreate reads
 * pay_busi_type from the Intent: "member" fills the membership panel from a LevelChangeInfo, and
 * any other value, none included, hides the level button and fills the goods panel from an Order
 * with the price highlighted. The level button opens UserLevelDetailAct with the same
 * LevelChangeInfo, then closes the activities tracked by activityManager and this one.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.util.DateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaySuccessActivity extends BaseActivity2 implements
		View.OnClickListener {

	private Button checkUserInfoBtn;
	private TextView accountText;
	private TextView levelText;
	private TextView endDateText;

	private TextView nameText;
	private TextView orderIdText;
	private TextView phoneText;
	private TextView costText;
	private Activity activity;

	private Order order;
	private LevelChangeInfo levelChangeInfo;

	/**
	 * Maps a level code to its name resource: "2" gives gold, "3" gives diamond, and anything
	 * else, null included, gives silver.
	 */
	private static int getLevelNameRes(String str) {
		int levelMenu = R.string.level_name_silver;
		if ("2".equals(str)) {
			levelMenu = R.string.level_name_gold;
		} else if ("3".equals(str)) {
			levelMenu = R.string.level_name_diamond;
		}
		return levelMenu;
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.order_success);
		leftIconView.setImageResource(R.drawable.icon_back);
		leftIconView.setVisibility(View.VISIBLE);
		leftIconView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;
		case R.id.btn_check_userInfo:
			// UserLevelDetailAct gets level_from_pay set to true and the same LevelChangeInfo that
			// filled this screen.
			Intent intent = new Intent(this, UserLevelDetailAct.class);
			intent.putExtra("level_from_pay", true);
			intent.putExtra("level_change_info", levelChangeInfo);
			startActivity(intent);
			activityManager.finishAll();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Only "member" selects the membership panel; onCreate overwrites this default with the Intent
	 * extra, so a missing extra gives null and the goods panel.
	 */
	private String busiType="member";//member 开通会员卡
	private LinearLayout goodsInfoLayout;
	private LinearLayout memberInfoLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.paybyaccount_success);

		super.onCreate(savedInstanceState);
		activity = this;

		checkUserInfoBtn = (Button) findViewById(R.id.btn_check_userInfo);
		accountText = (TextView) findViewById(R.id.tv_account_success);
		levelText = (TextView) findViewById(R.id.tv_level_success);
		endDateText = (TextView) findViewById(R.id.tv_endDate_success);
		
		goodsInfoLayout=(LinearLayout) findViewById(R.id.ll_goodsInfo);
		memberInfoLayout=(LinearLayout) findViewById(R.id.ll_memberInfo);
		nameText=(TextView) findViewById(R.id.tv_Name);
		orderIdText=(TextView) findViewById(R.id.tv_orderId);
		phoneText=(TextView) findViewById(R.id.tv_phone);
		costText=(TextView) findViewById(R.id.tv_costAmount);

		checkUserInfoBtn.setOnClickListener(this);

		busiType=getIntent().getStringExtra("pay_busi_type");//业务类型
		String busiLog="@@...yxt...busiType="+busiType;
		if("member".equals(busiType)){
			levelChangeInfo = (LevelChangeInfo) getIntent()
					.getSerializableExtra("level_change_info");
			// Without a LevelChangeInfo or its userInfo, the member fields stay empty, but the
			// member panel is still shown.
			if (levelChangeInfo != null && levelChangeInfo.userInfo != null) {
				String opType = new StringBuilder(levelChangeInfo.opType+"").toString();
				// opType 1 shows the current and next level through the HTML label_user_state
				// text, 2 shows only the current level, and any other value leaves levelText as
				// laid out.
				if (levelChangeInfo.opType == 1) {
					String currentLevelName = getString(getLevelNameRes(levelChangeInfo.userInfo.userLevel));
					String nextLevelName = getString(getLevelNameRes(levelChangeInfo.nextlevel));

					String label_level = getResources().getString(R.string.label_user_state, currentLevelName, nextLevelName);
					levelText.setText(Html.fromHtml(label_level));
				} else if (levelChangeInfo.opType == 2) {
					levelText.setText(getString(getLevelNameRes(levelChangeInfo.userInfo.userLevel)));
				}

				accountText.setText(levelChangeInfo.userInfo.tel);
				String endDate=DateUtil.formatDate(levelChangeInfo.userInfo.endDate);
				endDateText.setText(endDate);
			}
			
			memberInfoLayout.setVisibility(View.VISIBLE);
			goodsInfoLayout.setVisibility(View.GONE);
		}else{//购买商品
			// The level button belongs to the member flow, so it is hidden for goods.
			checkUserInfoBtn.setVisibility(View.GONE);
			order = (Order) getIntent().getSerializableExtra("pay_order_info");
			if(order!=null){
				nameText.setText(order.goodsname);
				orderIdText.setText(order.orderNo);
				phoneText.setText(order.inceptPhone);
				if (titleView != null) {
					titleView.setText(R.string.str_order_detial);
			 	}
				// The cost line is built from price and count, and the spans below pick the price
				// out of it.
				String orderTotal = getString(
						R.string.order_detial_cost_amount_goods, order.price,
					order.goodscount);
				SpannableStringBuilder style = new SpannableStringBuilder(
						orderTotal);
				
				// The price text is matched literally. The loop keeps the last match, so if the
				// count repeats the price digits only the price, which ends the text, is styled.
				// With no match, start and end stay 0 and nothing is styled.
				Pattern pattern = Pattern.compile(Pattern.quote(String.valueOf(order.price)));
				Matcher matcher = pattern.matcher(style);
				int start = 0;
				int end = 0;
				while (matcher.find()) {
					start = matcher.start();
					end = matcher.end();
				}
				// The same range gets a yellow colour and a size of 20 dp;
				// SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend over text inserted at its end.
				style.setSpan(
						new ForegroundColorSpan(Color.rgb(0xfd, 0xd6, 0x00)),
						start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(20, true), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				costText.setText(style);
			}
			memberInfoLayout.setVisibility(View.GONE);
			goodsInfoLayout.setVisibility(View.VISIBLE);
		}
	}
}
