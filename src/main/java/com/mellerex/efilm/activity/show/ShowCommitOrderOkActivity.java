/*
 * Shows the confirmation page after a show order is paid, reading the finished order from the
 * static ShowCommitOrderActivity.commitOkModel rather than from the Intent. onCreate loads that
 * model, binds the views and fills them, then broadcasts finishAction so earlier show screens that
 * registered for it can close. showOrderInfo fills the same nine text views from one of two shapes
 * of order data: goodOrder when it is present, otherwise order plus actSeats. Leaving the page by
 * back or by the title-bar button opens the order list and asks for account data to be refreshed.
 */
package com.mellerex.efilm.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.activity.EMineActivity2;
import com.mellerex.efilm.activity.OrderListActivity;
import com.mellerex.efilm.fragment.ShowOrderFragment;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.show.ShowMackOrderSeatModel;
import com.mellerex.efilm.model.show.ShowOrderCommitOkModel;

import java.util.List;

/**
 * 演出购票成功界面
 */
public class ShowCommitOrderOkActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Action string broadcast from onCreate; ShowDetailActivity registers a receiver for it and
	 * finishes itself when it arrives.
	 */
	public static String finishAction = "intent_show_order_ok_finish";
	private LinearLayout leftLayout;
	private TextView titleView, nameView, orderNoView, venueView, timeView, deliveryView, priceView, totalView,
			payView,tipsView;
	private ShowOrderCommitOkModel orderModel;
	private ShowCommitOrderOkActivity activity;

	/**
	 * Builds the seat text two names per line: a newline goes before the third and fifth seat, and
	 * every name is followed by three spaces. Only indexes 0 to 5 are appended, so any seat after
	 * the sixth is left out. For example, seats A, B, C give "A   B   \nC   ". A null list gives
	 * an empty string.
	 */
	private String formatSeats(List<ShowMackOrderSeatModel> actSeats) {
		String seats = "";
		if(actSeats == null) return seats;
		for (int i = 0; i < actSeats.size(); i++) {
			if (i == 0) {
				seats += actSeats.get(i).seatName + "   ";
			}
			if (i == 1) {
				seats += actSeats.get(i).seatName + "   ";
			}
			if (i == 2) {
				seats += "\n";
				seats += actSeats.get(i).seatName + "   ";
			}
			if (i == 3) {
				seats += actSeats.get(i).seatName + "   ";
			}
			if (i == 4) {
				seats += "\n";
				seats += actSeats.get(i).seatName + "   ";
			}
			if (i == 5) {
				seats += actSeats.get(i).seatName + "   ";
			}

		}

		return seats;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_commit_order_ok);
		activity = this;
		// Order matters: the views must be found before showOrderInfo writes to them, and the
		// model must be read first so that showOrderInfo can see whether it is null.
		readOrderModel();
		initViews();
		showOrderInfo();
		
		// 通知之前打开的演出界面结束
		sendBroadcast(new Intent(finishAction));
		EMineActivity2.fetchKeepOrders(activity, "all", null);
		// Clears the static flag in ShowOrderFragment that other screens read.
		if(ShowOrderFragment.hasKeepOrder){
			ShowOrderFragment.hasKeepOrder=false;
		}
	}

	private void readOrderModel() {
		// The model is handed over through a static field, so this page depends on
		// ShowCommitOrderActivity having set it before starting this screen.
		orderModel = ShowCommitOrderActivity.commitOkModel;
		if (orderModel == null) {
			// finish() does not end onCreate, so initViews and showOrderInfo still run afterwards;
			// showOrderInfo returns early on a null model for this reason.
			finish();
		}
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.ll_left);
		titleView = (TextView) findViewById(R.id.tv_title);

		nameView = (TextView) findViewById(R.id.tv_1);
		orderNoView = (TextView) findViewById(R.id.tv_2);
		venueView = (TextView) findViewById(R.id.tv_3);
		timeView = (TextView) findViewById(R.id.tv_4);
		deliveryView = (TextView) findViewById(R.id.tv_5);
		priceView = (TextView) findViewById(R.id.tv_5_);
		totalView = (TextView) findViewById(R.id.tv_6);
		payView = (TextView) findViewById(R.id.tv_7);
		tipsView=(TextView) findViewById(R.id.tv_wenxin_tips);

		leftLayout.setOnClickListener(this);
	}

	private void showOrderInfo() {
		titleView.setText("支付成功");
		// 没有订单数据时界面已经结束
		if (orderModel == null) {
			return;
		}
		// Two model shapes: goodOrder carries price, delivery and tips; the else branch uses order
		// and actSeats, hides the price row and puts seats in the delivery row.
		if (orderModel.goodOrder != null) {
			nameView.setText(orderModel.goodOrder.name);
			orderNoView.setText("订单号：" + orderModel.goodOrder.id);
			venueView.setText("演出地点：" + orderModel.goodOrder.actVenue);
			timeView.setText("演出时间：" + orderModel.goodOrder.showName);
			deliveryView.setText("配送方式："
					+ ("2".equals(orderModel.goodOrder.selectSendType) ? "上门自取" : "快递"));
			String tempPrice = "演出价格：" + orderModel.goodOrder.unitPrice +"元/张"
					+ "(X" + orderModel.goodOrder.number + ")"; // 数量
			SpannableStringBuilder price =new SpannableStringBuilder(tempPrice);
			// Colours from the "(" to the end, so for "演出价格：100元/张(X2)" only "(X2)" is red.
			price.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_da1c1c)), tempPrice.indexOf("("), tempPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			priceView.setText(price);
			// Filled in so that the postage text never reads as an empty amount or "null".
			if (TextUtils.isEmpty(orderModel.goodOrder.deliveryPrice))
				orderModel.goodOrder.deliveryPrice = "0";
			
			// The postage note is added only for send type "4". For example, total 200 and
			// delivery 10 give "200元(含邮费10元)"; any other type gives just "200元".
			String tempTotal=orderModel.goodOrder.totalPrice
					+ "元"
					+ ("4".equals(orderModel.goodOrder.selectSendType) ? "(含邮费"
							+ orderModel.goodOrder.deliveryPrice + "元)" : "");
			// The span is applied only when the postage note exists, because indexOf would return
			// -1 without it.
			if(tempTotal.indexOf("(") != -1){
				SpannableStringBuilder total=new SpannableStringBuilder(tempTotal);
				total.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_252525)), tempTotal.indexOf("("), tempTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				totalView.setText(total);
			}else{
				totalView.setText(tempTotal);
			}

			if (TextUtils.isEmpty(orderModel.goodOrder.actPayPrice))
				orderModel.goodOrder.actPayPrice = "0";
			payView.setText(orderModel.goodOrder.actPayPrice + "元");
			tipsView.setText((TextUtils.isEmpty(orderModel.goodOrder.payBackTips) ? "": orderModel.goodOrder.payBackTips));
		} else {
			priceView.setVisibility(View.GONE);
			nameView.setText(orderModel.order.fTitle);
			orderNoView.setText("订单号：" + orderModel.order.orderNo);
			venueView.setText("场馆：" + orderModel.order.threatreName);
			timeView.setText("时间："
					+ orderModel.order.showDate + "  " + orderModel.order.showDay + "  "
					+ StringUtils.trimToHourMinute(orderModel.order.showTime));
			// The delivery row is reused to list the seats here.
			deliveryView.setText("座位：" + formatSeats(orderModel.actSeats));
			totalView.setText(orderModel.order.totalPrice + "元");

			if (TextUtils.isEmpty(orderModel.order.actPayPrice))
				orderModel.order.actPayPrice = "0";
			payView.setText(orderModel.order.actPayPrice + "元");
		}
	}

	@Override
	public void onBackPressed() {
		// Back always leads to the order list, not to the previous screen. It also broadcasts
		// "bc_refresh_minedata" so listeners can reload account data, then closes this page.
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("isFromPaySuceess", true); // 从支付成功界面进来
		intent.putExtra("pay_busi_type", "act"); // 支付对象 演出
		startActivity(intent);
		Intent broadcast=new Intent("bc_refresh_minedata");
		activity.sendBroadcast(broadcast);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The title-bar back area behaves like the system back key.
		switch (v.getId()) {
		case R.id.ll_left: {
			onBackPressed();
			break;
		}
		}
	}

}
