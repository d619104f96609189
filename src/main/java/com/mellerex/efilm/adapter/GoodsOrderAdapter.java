/*
 * Lists goods orders with the my_order_item2 layout, binding each GoodsOrder's name, detail rows
 * and a status icon. Whether sharing is enabled is read once in the constructor from the order
 * repository's module result and then kept in shareEnabled. getView chooses the row contents by
 * specialAttributeType. Types "1" and "4" are redemption-code items, and any other value gets
 * quantity and purchase time. It then picks the status icon by matching the status string against
 * fixed groups of codes.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.ModuleResult;

import java.util.List;

public class GoodsOrderAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * This is the list passed to the constructor, not a copy; addOrders appends into it and the
	 * getters return the same instance, so callers must call notifyDataSetChanged after changing
	 * it.
	 */
	public List<GoodsOrder> orders;
	private boolean shareEnabled;

	public GoodsOrderAdapter(Activity activity, List<GoodsOrder> orderInfos) {
		this.activity = activity;
		this.orders = orderInfos;

		// shareEnabled is true only when a module result exists and its goodsShareFlag is exactly
		// "1"; a null result or any other value leaves it false for the adapter's lifetime.
		ModuleResult result = RepositoryManager.getInstance()
				.getOrderRepository(activity).getModules();
		if (result != null && "1".equals(result.goodsShareFlag)) {
			shareEnabled = true;
		} else {
			shareEnabled = false;
		}
	}

	public GoodsOrder getOrder(int position) {
		return this.orders.get(position);
	}

	public List<GoodsOrder> getOrders() {
		return this.orders;
	}

	/**
	 * Appends to the backing list without notifying the attached view.
	 */
	public void addOrders(List<GoodsOrder> list) {
		this.orders.addAll(list);
	}

	/**
	 * Returns the same instance as getOrders.
	 */
	public List<GoodsOrder> getAllOrders() {
		return orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.my_order_item2, null);

			holder.row1 = (LinearLayout) convertView.findViewById(R.id.ll1);// 商品名称
			holder.row2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			holder.row3 = (LinearLayout) convertView.findViewById(R.id.ll3);
			holder.row4 = (LinearLayout) convertView.findViewById(R.id.ll4);
			holder.row5 = (LinearLayout) convertView.findViewById(R.id.ll5);
			holder.numberRow = (LinearLayout) convertView.findViewById(R.id.ll_num);

			holder.numberText1 = (TextView) convertView.findViewById(R.id.ll_num_tv1);
			holder.numberText2 = (TextView) convertView.findViewById(R.id.ll_num_tv2);

			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.ll1_iv1);// 图标
			holder.nameText = (TextView) convertView.findViewById(R.id.ll1_tv1);// 名称
			holder.label1Text = (TextView) convertView.findViewById(R.id.ll2_tv1);// Label1
			holder.value1Text = (TextView) convertView.findViewById(R.id.ll2_tv2);// Value1
			holder.label2Text = (TextView) convertView.findViewById(R.id.ll3_tv1);
			holder.value2Text = (TextView) convertView.findViewById(R.id.ll3_tv2);
			holder.label3Text = (TextView) convertView.findViewById(R.id.ll4_tv1);
			holder.value3Text = (TextView) convertView.findViewById(R.id.ll4_tv2);
			holder.label4Text = (TextView) convertView.findViewById(R.id.ll5_tv1);
			holder.value4Text = (TextView) convertView.findViewById(R.id.ll5_tv2);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.goInIcon = (ImageView) convertView.findViewById(R.id.go_in);
			holder.redPacketIcon = (ImageView) convertView.findViewById(R.id.iv_hongbao);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// Both type branches below set goInIcon, row3, row4 and goodsIcon, because a recycled row
		// still shows the previous order's state.
		GoodsOrder info = orders.get(position);
		holder.nameText.setText(info.name);

		if ("1".equals(info.specialAttributeType)) {// 只有优惠券显示进入图标
			holder.goInIcon.setVisibility(View.VISIBLE);
			holder.redPacketIcon.setVisibility(View.VISIBLE);
		} else {
			holder.goInIcon.setVisibility(View.GONE);
		}
		
		if(shareEnabled){
			holder.redPacketIcon.setVisibility(View.VISIBLE);
		}

		// 处理第二行
		if ("1".equals(info.specialAttributeType)
				|| "4".equals(info.specialAttributeType)) {
			if ("火凤凰影院卖品".equals(info.name)) {
				// 火凤凰兑换码
			}
			// For redemption-code types the second row shows the code from specialAttribute, the
			// third row is hidden and the fourth shows the redemption deadline from exEndTime.
			holder.label1Text.setText("兑换码：");
			holder.value1Text.setText(info.specialAttribute);
			holder.row3.setVisibility(View.GONE);
			holder.goodsIcon.setImageResource(R.drawable.icon_goods);
			holder.row4.setVisibility(View.VISIBLE);
			holder.label3Text.setText("兑换截止时间：");
			holder.value3Text.setText(info.exEndTime);
			
		} else {
			// Any other type shows the quantity in the second row and the purchase time from
			// payTime in the third, and hides the fourth.
			holder.label1Text.setText("数量：");
			holder.value1Text.setText(info.number);

			// 处理第三行
			holder.row3.setVisibility(View.VISIBLE);
			holder.label2Text.setText("购买时间：");
			holder.value2Text.setText(info.payTime);
			holder.goodsIcon.setImageResource(R.drawable.icon_film);
			holder.row4.setVisibility(View.GONE);
		}

		// Logs status, name and type at info level under the tag "wan" for every bound row.
		Log.i("wan", "status :" + info.status + "  名称:" + info.name
				+ ",info.specialAttributeType:" + info.specialAttributeType);
		// 订单状态
		if ("3".equals(info.status) || "16".equals(info.status)
				|| "17".equals(info.status) || "20".equals(info.status)
				|| "23".equals(info.status)) {

			// Status groups: 3, 16, 17, 20 and 23 use the peisongzhong icon; 6 to 9, 21 and 22 use
			// the yipaifa icon; 13 and 11 each have their own icon and hide value1Text; 14, 15, 18
			// and 19 use the chulizhong icon; any other status, including null, falls to the last
			// branch. Every other branch shows value1Text again, because 13 and 11 may have hidden
			// it on a recycled row.
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon
					.setImageResource(R.drawable.icon_order_peisongzhong);
			holder.value1Text.setVisibility(View.VISIBLE);
			holder.redPacketIcon.setVisibility(View.GONE);
		} else if ("6".equals(info.status) || "7".equals(info.status)
				|| "8".equals(info.status) || "9".equals(info.status)
				|| "21".equals(info.status) || "22".equals(info.status)) {

			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.icon_order_yipaifa);
			holder.value1Text.setVisibility(View.VISIBLE);
			holder.redPacketIcon.setVisibility(View.VISIBLE);
		} else if ("13".equals(info.status)) {
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.goods_order_status_13_15);
			holder.value1Text.setVisibility(View.GONE); 
			holder.redPacketIcon.setVisibility(View.GONE);
		} else if ("11".equals(info.status)) {
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.goods_order_status_10_11);
			holder.value1Text.setVisibility(View.GONE);
			holder.redPacketIcon.setVisibility(View.GONE);
		} else if ("15".equals(info.status)
				|| "18".equals(info.status) || "14".equals(info.status)
				|| "19".equals(info.status)) {
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.icon_order_chulizhong);
			holder.value1Text.setVisibility(View.VISIBLE);
			holder.redPacketIcon.setVisibility(View.GONE);
		} else {
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.goods_order_status_3_8_9);
			holder.value1Text.setVisibility(View.VISIBLE);
			holder.redPacketIcon.setVisibility(View.GONE);
		}
		 if (!"1".equals(info.specialAttributeType)) {//只有优惠券才有发红包的功能
		 holder.redPacketIcon.setVisibility(View.GONE);
		 }
		if(!shareEnabled){
			holder.redPacketIcon.setVisibility(View.GONE);
		}
		
		// 红包图标始终隐藏
		holder.redPacketIcon.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Cached child views of one order row, stored as the row's tag by getView.
	 */
	public class OrderViewHolder {
		LinearLayout row1;
		LinearLayout row2;
		LinearLayout row3;
		LinearLayout row4;
		LinearLayout row5;
		LinearLayout numberRow;

		TextView numberText1;
		TextView numberText2;

		TextView nameText;// 名称

		ImageView goodsIcon;// 图标

		TextView label1Text;// Label1
		TextView value1Text;// Value1

		TextView label2Text;
		TextView value2Text;

		TextView label3Text;
		TextView value3Text;

		TextView label4Text;
		TextView value4Text;

		ImageView statusIcon;
		
		public ImageView goInIcon;
		
		public ImageView redPacketIcon;

	}
}
