/*
 * Shows the result page after a payment for a film ticket order, a retail goods order or a
 * membership purchase. onCreate sets the layout, binds the views, attaches listeners and then
 * calls initData, which reads the intent extras; pay_busi_type, defaulting to "film", picks the
 * branch that fills the shared numbered row views. For film and goods orders, calculatePrice sets
 * totalPrice, discountAmount and payPrice, and it must run before showOrderInfo, which reads them.
 * showOrderInfo may start a background task that reveals the snack button, and goods orders also
 * fetch an exchange end date. The back key, system back and the title-bar icon all call goBack,
 * which opens the next screen, broadcasts a refresh and finishes this page.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.fragment.GoodsOrderFragment;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.CinemaSellListTask;
import com.mellerex.efilm.task.GoodsOrderDetailTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.StateCache;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaSellListResult;
import com.mellerex.efilm.model.GoodsOrderDetailResult;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;

import java.math.BigDecimal;

/**
 * 支付结果页面
 */
public class PaySuccessAct extends BaseActivity implements View.OnClickListener{
	private static final String TAG = PaySuccessAct.class.getSimpleName();
	/**
	 * Set to this in onCreate and used as the Context for the tasks, the user repository, the
	 * layout listener and the refresh broadcast.
	 */
	private Activity activity;
	private ScrollView scrollView;
	private LinearLayout progressBar;
	private TextView tvNoContent;
	private TextView tvRow1;//电影名称
	private LinearLayout layoutRow2;
	private TextView tvRow2Type;//订单号
	private TextView tvRow2Value;
	private LinearLayout layoutRow3;
	private TextView tvRow3Type;//影院
	private TextView tvRow3Value;
	private LinearLayout layoutRow4;
	private TextView tvRow4Type;//放映
	private TextView tvRow4Value;
	private LinearLayout layoutRow5;
	private TextView tvRow5Type;//座位
	private TextView tvRow5Value;
	private LinearLayout layoutRow6;
	private TextView tvRow6Type;//套餐名称
	private TextView tvRow6Value;
	private LinearLayout layoutRow6Desc;//套餐描述
	private TextView tvRow6Desc;
	private LinearLayout layoutRow6ExchangeEndDate;//商品券兑换截止日期
	private TextView tvRow6ExchangeEndDate;
	private LinearLayout layoutRow6Style;
	private TextView tvGoodsStyle;
	private LinearLayout layoutRow7;
	private TextView tvRow7Type;//小记
	private TextView tvRow7Value;
	private LinearLayout layoutRow8;
	private TextView tvRow8Value;//优惠金额
	private LinearLayout layoutRow9;
	private TextView tvRow9Value;//已付金额
	private LinearLayout btnGoods;
	private TextView tvTips;
	/**
	 * Read from the "order" extra in every branch. In the member branch it is used only to show
	 * the order number.
	 */
	private Order order;
	/**
	 * Decimal string that showOrderInfo parses with Float.parseFloat, so calculatePrice must fill
	 * it before any call to showOrderInfo.
	 */
	private String totalPrice;//总计(小记)(电影票总价+套餐总价)
	private String discountAmount;//立减(优惠)
	/**
	 * Holds the "pay_price" extra. When that extra is blank, calculatePrice replaces it with
	 * totalPrice.
	 */
	private String payPrice;//已付(实付)
	/**
	 * "film", "goods" or "member". It selects the branch in initData, the back target in goBack
	 * and the labels in showOrderInfo.
	 */
	private String payBusiType;
	private LevelChangeInfo levelChangeInfo;
	private ImageView mainPinImage;
	private TextView tvMaiPinTip;
	private TextView tvYxtTel;
	/**
	 * Must run after setContentView; every later method uses these view fields without null
	 * checks.
	 */
	private void initViews(){
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		progressBar=(LinearLayout) findViewById(R.id.ll_progressBar);
		tvNoContent=(TextView) findViewById(R.id.tv_noContent);
		
		tvRow1=(TextView) findViewById(R.id.tv1);
		layoutRow2=(LinearLayout) findViewById(R.id.ll2);
		tvRow2Type=(TextView) findViewById(R.id.tv2_type);
		tvRow2Value=(TextView) findViewById(R.id.tv2_value);
		layoutRow3=(LinearLayout) findViewById(R.id.ll3);
		tvRow3Type=(TextView) findViewById(R.id.tv3_type);
		tvRow3Value=(TextView) findViewById(R.id.tv3_value);
		layoutRow4=(LinearLayout) findViewById(R.id.ll4);
		tvRow4Type=(TextView) findViewById(R.id.tv4_type);
		tvRow4Value=(TextView) findViewById(R.id.tv4_value);
		layoutRow5=(LinearLayout) findViewById(R.id.ll5);
		tvRow5Type=(TextView) findViewById(R.id.tv5_type);
		tvRow5Value=(TextView) findViewById(R.id.tv5_value);
		
		layoutRow6=(LinearLayout) findViewById(R.id.ll6);
		tvRow6Type=(TextView) findViewById(R.id.tv6_type);
		tvRow6Value=(TextView) findViewById(R.id.tv6_value);
		layoutRow6Desc=(LinearLayout) findViewById(R.id.ll6_desc);
		tvRow6Desc=(TextView) findViewById(R.id.tv6_desc);
		layoutRow6ExchangeEndDate=(LinearLayout)findViewById(R.id.ll6_goods_exchange_end_date);
		tvRow6ExchangeEndDate=(TextView) findViewById(R.id.tv6_goods_exchange_end_date);
		
		layoutRow7=(LinearLayout) findViewById(R.id.ll7);
		tvRow7Type=(TextView) findViewById(R.id.tv7_type);
		tvRow7Value=(TextView) findViewById(R.id.tv7_value);
		layoutRow8=(LinearLayout) findViewById(R.id.ll8);
		tvRow8Value=(TextView) findViewById(R.id.tv8_value);
		layoutRow9=(LinearLayout) findViewById(R.id.ll9);
		tvRow9Value=(TextView) findViewById(R.id.tv9_value);
		
		btnGoods=(LinearLayout) findViewById(R.id.btn_goods);
		tvTips=(TextView) findViewById(R.id.tv_tips);
		mainPinImage = (ImageView) findViewById(R.id.mainPinImage);
		tvMaiPinTip=(TextView) findViewById(R.id.tv_mai_pin_tip);
		tvYxtTel=(TextView)findViewById(R.id.tv_yxt_tel);
		// The underline flag is added to the existing paint flags rather than replacing them.
		tvYxtTel.getPaint().setFlags(tvYxtTel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		layoutRow6Style=(LinearLayout) findViewById(R.id.ll6_style);
		tvGoodsStyle=(TextView) findViewById(R.id.tv_goods_style);
	}
	
	/**
	 * The title-bar back icon gets its listener in initTitleBar, not here.
	 */
	private void setListeners(){
		btnGoods.setOnClickListener(this);
		tvYxtTel.setOnClickListener(this);
	}
	
	private void initData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing or empty type falls back to "film", so an intent with no type is handled as a
		// ticket order.
		payBusiType = bundle.getString("pay_busi_type");
		if(TextUtils.isEmpty(payBusiType)){
			payBusiType = "film";
		}
		if("film".equalsIgnoreCase(payBusiType)){
			//电影票订单支付成功
			order=(Order)getIntent().getExtras().getSerializable("order");
			payPrice=getIntent().getExtras().getString("pay_price");
			calculatePrice(order,payPrice);
			// Records the order number as true in the shared StateCache singleton before the page
			// is drawn.
			StateCache.getInstance().setState(order.orderNo, true);
			scrollView.setVisibility(View.VISIBLE);
			tvNoContent.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			showOrderInfo(order);
		}else if("goods".equalsIgnoreCase(payBusiType)){
			//零售商品支付成功
			order=(Order)getIntent().getExtras().getSerializable("order");
			payPrice = getIntent().getExtras().getString("pay_price");
			calculatePrice(order,payPrice);
			StateCache.getInstance().setState(order.orderNo, true);
			scrollView.setVisibility(View.VISIBLE);
			tvNoContent.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			
			// Clears a static flag owned by GoodsOrderFragment, so that state is shared across
			// screens.
			if (GoodsOrderFragment.headerShown) {
				GoodsOrderFragment.headerShown = false;
			}
			showOrderInfo(order);
			//显示兑换结束日期
			layoutRow6ExchangeEndDate.setVisibility(View.VISIBLE);
			// Runs after showOrderInfo. The async result may hide the end-date row again, which
			// was just made visible.
			loadGoodsOrderDetail(order.orderNo);
		}else if("member".equalsIgnoreCase(payBusiType)){
			//会员购买成功
			order=(Order) getIntent().getExtras().getSerializable("order");
			scrollView.setVisibility(View.VISIBLE);
			tvNoContent.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// Reads from the intent directly. If it is null, showLevelChangeInfo returns without
			// changing any row.
			levelChangeInfo = (LevelChangeInfo) getIntent().getSerializableExtra("level_change_info");
			showLevelChangeInfo(levelChangeInfo);
		}
		
		//图标紧跟在提示文字之后
		tvMaiPinTip.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainPinImage
								.getLayoutParams();
						int text_width = measureTextWidth(tvMaiPinTip.getPaint(),
								tvMaiPinTip.getText() + "");

						// Puts the icon 10 dp past the measured text. The cast requires the icon's
						// parent to be a FrameLayout. The listener is never removed, so this runs
						// on every global layout; setting the params asks for another layout, so
						// they are set only when the margin changes.
						int leftMargin = text_width + DeviceInfo.dipToPx(activity, 10);
						if (layoutParams.leftMargin != leftMargin) {
						layoutParams.leftMargin = leftMargin;
						mainPinImage.setLayoutParams(layoutParams);
						}
					}
				});
	}
	
	/**
	 * Membership purchases return to MainIndex. Every other type goes to the order list with flags
	 * saying it came from this page and which pay type it was.
	 */
	private void goBack(){
		if("member".equalsIgnoreCase(payBusiType)){
			startActivity(new Intent(this,MainIndex.class));
		}else{
			Intent intent=new Intent(this,NewOrderListActivity.class);
			intent.putExtra("isFromPaySuceess", true);
			intent.putExtra("pay_busi_type", payBusiType);
			startActivity(intent);
		}
		
		// Sent on every back path, whatever the pay type, before the page finishes.
		Intent refreshIntent = new Intent("bc_refresh_minedata");
		activity.sendBroadcast(refreshIntent);
		finish();
	}
	
	/**
	 * Adds up the width of each character, rounding each one up. It can therefore exceed the width
	 * of the whole string; for example, two characters of 10.2 px give 11 + 11 = 22 rather than
	 * 20.4. A null or empty string gives 0.
	 */
	public static int measureTextWidth(Paint paint, String str) {
		int iRet = 0;
		
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		
		return iRet;
	}
	
	/**
	 * 计算订单中电影票总价,电影票优惠价格,商品总价格;
	 */
	private void calculatePrice(Order order,String payPrice){
		//商品总价格
		String goodsTotalPrice=null;
		// Goods count toward the total only when both the goods name and goodsOrderPrice are
		// present. Otherwise they add "0".
		if(!TextUtils.isEmpty(order.goodsname)&&!TextUtils.isEmpty(order.goodsOrderPrice)){
			goodsTotalPrice=order.goodsOrderPrice;
		}
		if(TextUtils.isEmpty(goodsTotalPrice)){
			goodsTotalPrice="0";
		}
		//电影票总价格
		if(TextUtils.isEmpty(order.originalOrderPrice)){
			if(!TextUtils.isEmpty(order.orderPrice)){
				order.originalOrderPrice=order.orderPrice;
			}else{
				order.originalOrderPrice="0";
			}
		}
		//根据“影片”与“商品”计算 总价、立减、实付
		if("goods".equals(payBusiType)){
			// A goods payment totals only goodsOrderPrice, which must then be a decimal string for
			// BigDecimal to parse.
			totalPrice = StringUtils.stripTrailingZeros(new BigDecimal(order.goodsOrderPrice).toString());
		}else{
			//商品总额（商品 + 影票）
			totalPrice = StringUtils.stripTrailingZeros(new BigDecimal(order.originalOrderPrice).add(new BigDecimal(goodsTotalPrice)).toString());
		}
		// The parameter shadows the field. With a pay price of 80 and a total of 95, the discount
		// is 95 - 80 = 15. With a blank pay price, the discount is "0" and the field takes the
		// total.
		if(!StringUtils.isBlank(payPrice)){
			//优惠总额
			discountAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(payPrice)).toString();
		}else{
			discountAmount = "0";
			//已付金额
			this.payPrice = totalPrice;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Clicks from the title-bar left icon, whose listener initTitleBar sets to this.
			case R.id.iv_leftIcon:
				goBack();
				break;
				
			case R.id.tv_yxt_tel:
				// ACTION_DIAL opens the dialer with the number shown in tvYxtTel filled in; the
				// user still has to place the call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tvYxtTel.getText())); 
				startActivity(intent);  
				break;
			
			case R.id.btn_goods:
				//防止重复点击
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					if (order != null) {
						// BuyGoodsAct receives only the cinema identity fields copied from the
						// order.
						Cinema cinema = new Cinema();
						cinema.spCode = order.spCode;
						cinema.cinemaCode = order.cinemaCode;
						cinema.cinemaId = order.cinemaId;
						cinema.cinemaLinkId = order.cinemaLinkId;
						cinema.cinemaName = order.cinemaName;
						intent = new Intent(this, BuyGoodsAct.class);
						intent.putExtra("cinema", cinema);
						startActivity(intent);
					}
				}
				break;
			
		}
		
	}
	
	/**判断购买零食是否显示*/
	private void loadCinemaSellList(final Order order){
		CinemaSellListTask task = new CinemaSellListTask(activity, new TaskCallback() {
			public void onPreExecute() {
				
			}

			public void onPostExecute(Object result) {
				deliverResult((CinemaSellListResult) result);
			}

			public void deliverResult(CinemaSellListResult result) {
				if(result != null && "00".equals(result.result)) {
					if(result.cinemaSellList != null && !result.cinemaSellList.isEmpty()){
						btnGoods.setVisibility(View.VISIBLE);
					}
				}
			}

		});
		// The task gets the service provider code and the cinema id, in that order.
		task.execute(order.spCode, order.cinemaId);
	}
	
	/**判断兑换截止日期*/
	private void loadGoodsOrderDetail(String orderNum){
		new GoodsOrderDetailTask(this, new TaskCallback() {
			public void onPreExecute() {
			}

			public void onPostExecute(Object result) {
				deliverResult((GoodsOrderDetailResult) result);
			}

			public void deliverResult(GoodsOrderDetailResult result) {
				if(result != null && "00".equals(result.result)) {
					layoutRow6ExchangeEndDate.setVisibility(View.VISIBLE);
					if(result.goodsOrder != null){
						if(TextUtils.isEmpty(result.goodsOrder.exEndTime)){
							layoutRow6ExchangeEndDate.setVisibility(View.GONE);
						}else{
							tvRow6ExchangeEndDate.setText(result.goodsOrder.exEndTime);
						}
					}
				}
			}

		}).execute(orderNum);
	}

    /**
     * Level codes "1", "2" and "3" map to string resources with the member suffix appended. Any
     * other value, null included, keeps the default literal.
     */
    public String getLevelName(String level) {
        String name = "普通用户";
        if("1".equals(level)){
            name = getString(R.string.level_name_silver);
            name += "会员";
        }else if("2".equals(level)){
            name = getString(R.string.level_name_gold);
            name += "会员";
        }else if("3".equals(level)){
            name = getString(R.string.level_name_diamond);
            name += "会员";
        }
        return name;
    }
	
	/**
	 * Fixes the title text, shows the back icon and routes its clicks to onClick. The right icon
	 * stays invisible but still takes up its space.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText("提交成功");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.pay_success_act);
		super.onCreate(savedInstanceState);
		activity = this;
		// Runs after activity is assigned, so it receives this page.
		EMineActivity2.fetchKeepOrders(activity, "all", null);
		// Views are bound first because setListeners and initData both dereference them.
		initViews();
		setListeners();
		initData();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * The back key is handled here and reported as consumed. All other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
			break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	     super.onRestoreInstanceState(savedInstanceState);  
	}

	/**显示会员购买成功信息（续升费）*/
	public void showLevelChangeInfo(LevelChangeInfo levelChangeInfo){
		if(levelChangeInfo == null || levelChangeInfo.userInfo == null){
			return;
		}

		if(order != null && !TextUtils.isEmpty(order.orderNo)) {//订单号
			layoutRow3.setVisibility(View.VISIBLE);
			tvRow3Type.setText("订单号: ");
			tvRow3Value.setText(order.orderNo);
		}

		if(levelChangeInfo.opType == 1) {//升级
			layoutRow2.setVisibility(View.VISIBLE);
			tvRow2Type.setText("商品类型: ");
			tvRow2Value.setText("会员" + getString(R.string.text_upper));
			
			// The level before the change comes from the user info, while the level after comes
			// from nextlevel on the change record.
			String before = getLevelName(levelChangeInfo.userInfo.userLevel);
			layoutRow4.setVisibility(View.VISIBLE);
			tvRow4Type.setText("升级前等级: ");
			tvRow4Value.setText(before);
			
			String after = getLevelName(levelChangeInfo.nextlevel);
			layoutRow5.setVisibility(View.VISIBLE);
			tvRow5Type.setText("升级后等级: ");
			tvRow5Value.setText(after);

			tvTips.setText("温馨提示：您已升级至"+after+"，感谢您的购买");
		}else if(levelChangeInfo.opType == 2 ){//续升
			layoutRow2.setVisibility(View.VISIBLE);
			tvRow2Type.setText("商品类型: ");
			tvRow2Value.setText("会员" + getString(R.string.text_renew));
			
			String before = getLevelName(levelChangeInfo.userInfo.userLevel);
			layoutRow4.setVisibility(View.VISIBLE);
			tvRow4Type.setText("当前等级: ");
			tvRow4Value.setText(before);

			tvTips.setText("温馨提示：您已成功续费，请在5分钟内核实会员身份及有效期！");
		}
		
		// Row 6 is shown only when DateUtil returns a non-empty formatted date.
		String endDate = DateUtil.toDottedDate(levelChangeInfo.userInfo.endDate);
		if(!TextUtils.isEmpty(endDate)){//会员有效期
			layoutRow6.setVisibility(View.VISIBLE);
			tvRow6Type.setText("会员有效期: ");
			tvRow6Value.setText(endDate);
		}
	}
	
	/**显示订单信息*/
	public void showOrderInfo(Order order){
		if(order == null){
			return;
		}

		//影片类型
		String filmType = "";
		// Codes "0" to "4" map to format labels. Any other code leaves the label empty, so no
		// format is added to the title.
		if(order.filmType != null) {
			if("0".equals(order.filmType)) {
				filmType = "2D";
			}else if("1".equals(order.filmType)) {
				filmType = "3D";
			}else if("2".equals(order.filmType)) {
				filmType = "IMAX_2D";
			}else if("3".equals(order.filmType)) {
				filmType = "IMAX_3D";
			}else if("4".equals(order.filmType)) {
				filmType = "4D";
			}
		}
		boolean filmHadGoods=false;
		boolean isGoodsOrder=false;
		if(TextUtils.isEmpty(order.language)) {
			order.language = "";
		}
		if(!TextUtils.isEmpty(order.filmName)) {//影片名称
			tvRow1.setVisibility(View.VISIBLE);
			StringBuilder names = new StringBuilder();
			names.append(order.filmName);
			// Example: filmName "X", language "EN" and filmType "1" give "X(EN3D)". Parentheses
			// are added only if language or format is non-empty.
			if(!TextUtils.isEmpty(order.language) || !TextUtils.isEmpty(filmType)) {
				names.append("(" + order.language + filmType + ")");
			}
			tvRow1.setText(names);
		}

		if(!TextUtils.isEmpty(order.orderNo)) {//订单号
			layoutRow2.setVisibility(View.VISIBLE);
			tvRow2Type.setText("订单号  ");
			tvRow2Value.setText(order.orderNo);
		}
		if(!TextUtils.isEmpty(order.cinemaName)) {//影院
			if(TextUtils.isEmpty(order.hallName)) {
				order.hallName = "";
			}
			layoutRow3.setVisibility(View.VISIBLE);
			tvRow3Type.setText("影院  ");
			tvRow3Value.setText(order.cinemaName + " " + order.hallName);
		}
		if(!TextUtils.isEmpty(order.showDate) && !TextUtils.isEmpty(order.showTime)) {//放映
			layoutRow4.setVisibility(View.VISIBLE);
			tvRow4Type.setText("放映  ");
			tvRow4Value.setText(DateUtil.toMonthDay(order.showDate) + "(" + DateUtil.getWeekdayChinese(order.showDate) + ") " + StringUtils.insertColon(order.showTime));
		}

		if(order.tickets != null && order.tickets.size() > 0) {//座位
			Order.Ticket ticket = null;
			String seatStr = "";
			String str = "";
			int size = order.tickets.size();
			for(int i = 0; i < size; i++) {
				ticket = order.tickets.get(i);
				str = getString(R.string.order_detial_seat, ticket.seatRow,ticket.seatCol);
				seatStr += str;
				seatStr += "\t\t";
				// Each seat is followed by two tabs. A newline is added after indices 4, 8, 12 and
				// so on, so the first line holds five seats and the later lines four each.
				if(i > 0 && (i % 4) == 0) {
					seatStr += "\n";
				}
			}
			layoutRow5.setVisibility(View.VISIBLE);
			tvRow5Type.setText("座位  ");
			tvRow5Value.setText(seatStr);
		}
		
		// In goods mode the goods name replaces the film title in row 1 instead of filling row 6.
		if(!TextUtils.isEmpty(order.goodsname)){
			if("film".equalsIgnoreCase(payBusiType)){
				layoutRow6.setVisibility(View.VISIBLE);
				tvRow6Type.setText("套餐名称   ");
				tvRow6Value.setText(order.goodsname);
			}else if("goods".equalsIgnoreCase(payBusiType)){
				tvRow1.setVisibility(View.VISIBLE);
				tvRow1.setText(order.goodsname);
				
				isGoodsOrder=true;
			}
			
			layoutRow6Style.setVisibility(View.VISIBLE);
			// Joins show name, ticket name and quantity with ";", using the joinNonEmpty helper.
			tvGoodsStyle.setText(StringUtils.joinNonEmpty(StringUtils.joinNonEmpty(order.showName, order.ticketName, ";"), "数量:" + order.goodscount, ";"));
		}
		// This check uses goodsTotalPrice, while calculatePrice used goodsOrderPrice.
		if(!TextUtils.isEmpty(order.goodsname)&&!TextUtils.isEmpty(order.goodsTotalPrice)){
			filmHadGoods=true;
		}
		//记录电影票总价
		if(order.originalOrderPrice == null){
			order.originalOrderPrice = "0";
		}
		
		// The three amount rows appear only for a positive total. A zero total leaves them at
		// their layout visibility.
		if(Float.parseFloat(totalPrice)>0){
			layoutRow7.setVisibility(View.VISIBLE);
			tvRow7Type.setText("订单金额  ");
			tvRow7Value.setText(totalPrice+getString(R.string.yuan));
			
			layoutRow8.setVisibility(View.VISIBLE);
			tvRow8Value.setText(discountAmount+getString(R.string.yuan));
			
			layoutRow9.setVisibility(View.VISIBLE);
			tvRow9Value.setText(payPrice+getString(R.string.yuan));
			
		}

		// The snack list is fetched only when the order has no goods with a price and is not a
		// group-buy order (grouponFlag "1").
		if(!filmHadGoods && !(order != null && order.grouponFlag!= null  && "1".equals(order.grouponFlag))){
			//判断购买零食是否显示
			loadCinemaSellList(order);
		}
		
		// Both flags are needed: the goods row must have a price and the page must be in goods
		// mode.
		if(filmHadGoods && isGoodsOrder){
			// Assumes getLoginUserInfo returns an object; a non-empty userId counts as logged in.
			// payBackTips gets the tip prefix added only when it does not already start with it,
			// and an empty value shows an empty tip.
			if(!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)){
				//商品 登录
				tvTips.setText(TextUtils.isEmpty(order.payBackTips) ? "":(order.payBackTips.startsWith("温馨提示：") ? order.payBackTips :("温馨提示：" + order.payBackTips)));
			}else{
				//商品 未登录
				tvTips.setText("温馨提示：院线通正在为您生成兑换码，稍后请留意手机短信获取兑换码，凭码到影院卖品前台兑换。");
			}
		}else{
			// Ticket orders and goods bought with a film get a ticket-code tip. Its wording
			// depends on whether a user is logged in.
			if(!TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId)){
				//取票码登录 ,影片
				tvTips.setText("温馨提示：院线通正在为您生成取票号，稍后可在“我的-我的订单”内查询取票号，并根据提示到影院取票观影。");
			}else{
				//取票码未登录,影片
				tvTips.setText("温馨提示：院线通正在为您生成取票号，请根据短信提示到影院取票观影。如5分钟内未收到取票短信，请与客服联系咨询。");
			}
		}
	}
}
