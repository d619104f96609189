/*
 * Shows show orders as rows, each with the show name, pickup code, show time and a status icon
 * chosen from the order's state code. getView reads each order's fields straight from the list
 * passed in, so the caller owns that list and its changes appear after a refresh. The state codes
 * are compared as strings and grouped so that several codes share one icon.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowOrderModel;
import com.mellerex.efilm.util.StringUtils;

import java.util.ArrayList;

public final class OrderAdapter2 extends BaseAdapter {

	private ArrayList<ShowOrderModel> orders;
	private Context context;
	private LayoutInflater inflater;

	public OrderAdapter2(Context context, ArrayList<ShowOrderModel> orders) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null order list becomes an empty list, so the list shows no rows instead of throwing.
		if (null != orders) {
			this.orders = orders;
		} else {
			this.orders = new ArrayList<ShowOrderModel>();
		}
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are looked up again by id on each call, because no holder is stored in the row's
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_fragment, null);
		}

		ShowOrderModel order = orders.get(position);

		TextView tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
		ImageView iv_state = (ImageView) convertView
				.findViewById(R.id.iv_state);

		tv_1.setText(order.cycleName);
		tv_2.setText("取票号：" + order.electronicCode);
		// Date, weekday and time are joined with three spaces, and the time is cut down to hours
		// and minutes by trimToHourMinute.
		String time = order.showDate + "   " + order.showDay + "   "
				+ StringUtils.trimToHourMinute(order.showTime);
		tv_3.setText("演出时间：" + time);

		// 按订单状态显示状态图标
		if ("1".equals(order.state) || "2".equals(order.state)) {
			// Each branch sets the icon and visibility together, because a recycled row may have
			// been hidden by the last branch.
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_1_2);
		} else if ("4".equals(order.state) || "13".equals(order.state)
				|| "14".equals(order.state) || "16".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			// For example, state "13" matches this branch and shows the shared icon for 4, 13, 14
			// and 16.
			iv_state.setImageResource(R.drawable.order_status_4_13_14_16);
		} else if ("5".equals(order.state) || "6".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_5_6);
		} else if ("7".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_7);
		} else if ("8".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_8);
		} else if ("9".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_9);
		} else if ("10".equals(order.state) || "15".equals(order.state)
				|| "30".equals(order.state) || "31".equals(order.state)
				|| "32".equals(order.state) || "33".equals(order.state)
				|| "34".equals(order.state) || "100".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
		} else if ("11".equals(order.state) || "111".equals(order.state)) {
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.order_status_11_111);
		} else {
			// A state outside every listed group, including null, hides the icon and does not
			// leave the icon from a recycled row.
			iv_state.setVisibility(View.GONE);
		}

		return convertView;
	}
}
