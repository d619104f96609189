/*
 * Shows the user's current VIP level and offers an upgrade to the diamond product. onCreate binds
 * the views, reads "level_from_pay" and "level_change_info" from the intent, and starts
 * LevelProductTask. showLevelProducts sorts a product list by productLevel ("1", "2", "3"), fills
 * in the diamond and gold cards, then shows or hides them according to the user's level. The
 * diamond button writes the target level, the product id and the button's tag into the shared
 * levelChangeInfo and opens BuyLevelOrderAct with it. Both the back icon and the back key go
 * through finishWithResult.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.LevelProduct;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.RemoteImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会员升级详情页
 */
public class UserLevelDetailAct extends BaseActivity2 implements View.OnClickListener {
	
	/**
	 * Holds this activity so that click handlers can build intents and resolve URLs.
	 */
	Activity activity;
	
	LinearLayout progressBarLayout;
	TextView noContentView;
	ScrollView scrollView; // 滑动面板
	
	TextView purchaseHintView; // 套餐购买提醒
	RemoteImageView userIconView; // 用户头像
	TextView userNameView; // 用户名
	TextView userPhoneView; // 用户手机号码
	ImageView vipIconView; // VIP图标
	TextView levelEndDateView; // VIP过期日期
	TextView crnDescView; // 当前VIP描述
	private TextView showRules1View; // 比较详情
	
	LinearLayout goldLayout; // 金牌布局
	TextView goldNameView; // 金牌套餐名
	TextView goldPriceView; // 金牌价格
	Button goldUpperButton; // 购买金牌按钮
	TextView goldDescView; // 金牌描述
	private TextView showRules2View; // 比较详情
	
	LinearLayout diamondLayout; // 钻石布局
	TextView diamondNameView; // 钻石套餐名
	TextView diamondPriceView; // 钻石价格
	Button diamondUpperButton; // 购买钻石按钮
	TextView diamondDescView; // 钻石描述
	private TextView showRules3View; // 比较详情
	
	/** 等级相关的传参，发送购买请求时会用到 */
	LevelChangeInfo levelChangeInfo;
	
	/**
	 * Both ids stay null until showLevelProducts runs, so a diamond purchase started before then
	 * sends a null productId.
	 */
	String diamondProductId;
	String goldProductId;
	
	/** 是否是从 “支付” 页面跳转过来的 */
	private boolean fromPay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_level_detail);
		super.onCreate(savedInstanceState);
		activity = this;
		
		progressBarLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		noContentView = (TextView) findViewById(R.id.tv_noContent);
		scrollView = (ScrollView) findViewById(R.id.sc_view);
		
		purchaseHintView = (TextView) findViewById(R.id.tv_tjgm);
		
		userIconView = (RemoteImageView) findViewById(R.id.riv_userIcon);
		userNameView = (TextView) findViewById(R.id.tv_userName);
		
		userPhoneView = (TextView) findViewById(R.id.tv_userPhone);
		vipIconView = (ImageView) findViewById(R.id.iv_vipIcon);
		levelEndDateView = (TextView) findViewById(R.id.tv_levelEndDate);
		crnDescView = (TextView) findViewById(R.id.tv_crnDesc);
		showRules1View = (TextView) findViewById(R.id.tv_showRules1);
		
		goldLayout = (LinearLayout) findViewById(R.id.ll_gold);
		goldNameView = (TextView) findViewById(R.id.tv_goldName);
		goldPriceView = (TextView) findViewById(R.id.tv_goldPrice);
		goldUpperButton = (Button) findViewById(R.id.btn_goldUpper);
		goldDescView = (TextView) findViewById(R.id.tv_goldDesc);
		showRules2View = (TextView) findViewById(R.id.tv_showRules2);
		
		diamondLayout = (LinearLayout) findViewById(R.id.ll_diamond);
		diamondNameView = (TextView) findViewById(R.id.tv_diamondName);
		diamondPriceView = (TextView) findViewById(R.id.tv_diamondPrice);
		diamondUpperButton = (Button) findViewById(R.id.btn_diamondUpper);
		diamondDescView = (TextView) findViewById(R.id.tv_diamondDesc);
		showRules3View = (TextView) findViewById(R.id.tv_showRules3);
		
		// The left icon gets its listener in initTitleBar rather than here.
		diamondUpperButton.setOnClickListener(this);
		showRules1View.setOnClickListener(this);
		showRules2View.setOnClickListener(this);
		showRules3View.setOnClickListener(this);
		
		// Defaults to false when the extra is absent.
		fromPay = getIntent().getBooleanExtra("level_from_pay", false);
		
		levelChangeInfo = (LevelChangeInfo) getIntent()
				.getSerializableExtra("level_change_info");
		
		userIconView.setDefaultImage(R.drawable.def_img_1_1);
		
		new LevelProductTask(this).execute();
	}
	
	@Override
	protected final void initTitleBar() {
		// The base setup runs first, then the title text and back icon are set on the inherited
		// views.
		super.initTitleBar();
		titleView.setText(R.string.title_buy_user_level);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finishWithResult();
			break;
		
		case R.id.tv_showRules1:
		case R.id.tv_showRules2:
		// All three links open the same page, /rules.html on the base-URL setting.
		case R.id.tv_showRules3: {
			Intent intent = new Intent(activity, CommonWebActivity.class);
			intent.putExtra("common_web_title", getString(R.string.str_vip_protocol));
			intent.putExtra("common_web_url", new StringBuilder().append(ServerConfig.url(activity, ServerConfig.WEB_BASE_URL))
					.append("/rules.html").toString());
			startActivity(intent);
			break;
		}
		
		case R.id.btn_diamondUpper: { // 升级钻石VIP
			// Without user info the tap does nothing.
			if (levelChangeInfo != null && levelChangeInfo.userInfo != null) {
				levelChangeInfo.nextlevel = "3";
				levelChangeInfo.productId = diamondProductId;
				// The tag is set to 1 by resetUpperButton.
				levelChangeInfo.opType = (Integer) v.getTag();
				
				Intent intent = new Intent(activity, BuyLevelOrderAct.class);
				intent.putExtra("level_change_info", levelChangeInfo);
				startActivity(intent);
			}
			break;
		}
		
		default:
			break;
		}
		
	}
	
	/**
	 * 重置VIPButton状态
	 */
	static void resetUpperButton(Button upperButton) {
		// A null button is ignored.
		if (upperButton == null) {
			return;
		}
		
		// This tag value later becomes levelChangeInfo.opType when the diamond button is pressed.
		upperButton.setTag(1);
		upperButton.setText(R.string.text_upper);
	}
	
	/**
	 * 显示各等级套餐及用户当前等级信息
	 */
	void showLevelProducts(List<LevelProduct> products) {
		// Nothing is shown when the list is null or empty, or when there is no levelChangeInfo.
		if (products != null && !products.isEmpty() && levelChangeInfo != null) {
			// Each slot starts as an empty LevelProduct, so a level missing from the list leaves a
			// blank product. If a level appears more than once, the last match wins.
			LevelProduct silverProduct = new LevelProduct();
			LevelProduct goldProduct = new LevelProduct();
			LevelProduct diamondProduct = new LevelProduct();
			LevelProduct product = null;
			int size = products.size();
			for (int index = 0; index < size; index++) {
				product = products.get(index);
				if ("1".equals(product.productLevel)) {
					product.iconId = R.drawable.user_silver;
					silverProduct = product;
				} else if ("2".equals(product.productLevel)) {
					product.iconId = R.drawable.user_gold;
					goldProduct = product;
				} else if ("3".equals(product.productLevel)) {
					product.iconId = R.drawable.user_diamond;
					diamondProduct = product;
				}
			}
			if (goldProduct != null && diamondProduct != null) {
				goldProductId = goldProduct.productId;
				goldNameView.setText(goldProduct.productName);
				goldPriceView.setVisibility(View.GONE);
				goldDescView.setText(goldProduct.productDesc);
				// Both cards are hidden here, and the user-level checks below decide which one to
				// reveal.
				goldLayout.setVisibility(View.GONE);
				diamondProductId = diamondProduct.productId;
				diamondNameView.setText(diamondProduct.productName);
				// The level_price string is formatted with the month price followed by the year
				// price.
				diamondPriceView.setText(getString(R.string.level_price, diamondProduct.monthPrice,
						diamondProduct.yearPrice));
				diamondDescView.setText(diamondProduct.productDesc);
				diamondLayout.setVisibility(View.GONE);
			}
			// Falls back to "1" when there is no user info. In that case the check at the next
			// block fails, and the user fields are left unfilled.
			String userLevel = "1";
			if (levelChangeInfo.userInfo != null) {
				userLevel = levelChangeInfo.userInfo.userLevel;
			}
			// silverProduct 之后指向用户当前等级对应的套餐
			if (!"1".equals(userLevel)) {
				if ("2".equals(userLevel)) {
					silverProduct = goldProduct;
				} else if ("3".equals(userLevel)) {
					silverProduct = diamondProduct;
				} else {
					// For an unlisted level such as "4", the last product in the list is used.
					silverProduct = product;
				}
			}
			// For userLevel "2", for example, the header shows the user_gold icon and the gold
			// product's description.
			if (silverProduct != null && levelChangeInfo != null && levelChangeInfo.userInfo != null) {
				userIconView.loadImage(levelChangeInfo.userInfo.headPic);
				userNameView.setText(levelChangeInfo.userInfo.userName);
				userPhoneView.setText(levelChangeInfo.userInfo.tel);
				vipIconView.setImageResource(silverProduct.iconId);
				crnDescView.setText(silverProduct.productDesc);
				levelEndDateView.setText(getString(R.string.vip_validity_period,
						DateUtil.toDottedDate(levelChangeInfo.userInfo.endDate)));
				// The end-date text is filled in but kept hidden.
				levelEndDateView.setVisibility(View.GONE);
				purchaseHintView.setVisibility(View.VISIBLE);
				Date date = new Date();
				new SimpleDateFormat("yyyy.MM.dd").format(date);
				// Level 1 shows the diamond card with a reset upgrade button.
				if ("1".equals(levelChangeInfo.userInfo.userLevel)) {
					goldLayout.setVisibility(View.GONE);
					diamondLayout.setVisibility(View.VISIBLE);
					goldUpperButton.setVisibility(View.GONE);
					resetUpperButton(diamondUpperButton);
					return;
				}
				// Level 2 also shows only the diamond card, because goldLayout was already hidden
				// above.
				if ("2".equals(levelChangeInfo.userInfo.userLevel)) {
					diamondLayout.setVisibility(View.VISIBLE);
					goldUpperButton.setVisibility(View.GONE);
					resetUpperButton(diamondUpperButton);
					return;
				}
				// Level 3 hides the hint and both cards. Any other level keeps the hint visible
				// with no card shown.
				if ("3".equals(levelChangeInfo.userInfo.userLevel)) {
					goldLayout.setVisibility(View.GONE);
					purchaseHintView.setVisibility(View.GONE);
					diamondLayout.setVisibility(View.GONE);
					return;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	private void finishWithResult() {
		// Coming from payment, this opens MainIndex with its "mine" tab (tab_find) as its flag. Otherwise it
		// reports RESULT_OK to the caller.
		if (fromPay) {
			Intent intent = new Intent(activity, MainIndex.class);
			intent.putExtra("request_flag_index_main", R.id.tab_find);
			startActivity(intent);
		} else {
			setResult(Activity.RESULT_OK);
		}
		
		// The activity finishes in both branches.
		finish();
	}
	
}
