/*
 * Binds a list of orders to the rows of an order list, inflating one row layout per order and
 * reusing it through a view holder stored in the row's tag. The constructor reads a share flag
 * from the order repository once per adapter. getView fills the film name, pickup number and a
 * show line made of date, weekday and time. It then picks a status image and whether the pickup
 * number shows from the order's state code. The order list is shared by reference with the caller
 * and grows through addOrders, and getCount, getItem and getView all index into it.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 订单索引界面的列表数据适配器类
 */
public class OrderAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * Public and held by reference, so the caller, addOrders, getOrders and getOrderList all read
	 * and change one list.
	 */
	public List<Order> orders;

	/**
	 * 是否启用红包功能
	 */
	private boolean filmShareEnabled = false;

	/**
	 * 类参数初始化
	 * @param activity
	 * @param orders
	 */
	public OrderAdapter(Activity activity, List<Order> orders) {
		this.activity = activity;
		this.orders = orders;

		// 判断是否启用红包功能
		String orderFlag = RepositoryManager.getInstance().getOrderRepository(activity).getModules().filmShareFlag;
		// Only the exact string "1" turns the flag on; null or any other value leaves it false.
		if ("1".equals(orderFlag)) {
			filmShareEnabled = true;
		} else {
			filmShareEnabled = false;
		}
	}

	public Order getOrder(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return orders.get(position);
	}

	public List<Order> getOrders() {
		return orders;
	}

	/**
	 * 将orders的数据添加到此列表中
	 * @param orders
	 */
	public void addOrders(List<Order> orders) {
		// Appends to the shared list in place without notifying observers, so the list view
		// refreshes only after notifyDataSetChanged is called.
		this.orders.addAll(orders);
	}

	/**
	 * 获取全部的订单数据，不需要更新界面
	 * @return
	 */
	public List<Order> getOrderList() {
		// Returns the same list object as getOrders, so changes to it reach the adapter directly.
		return orders;
	}

	/********************* 继承的接口方法 *******************/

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
		// The row id is just the position, so ids shift when orders are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// Only a fresh row inflates the layout and looks up its child views; a recycled row gets
		// its holder back from the tag set below.
		if (convertView == null) {
			holder = new OrderViewHolder();

			// 填充视图
			convertView = activity.getLayoutInflater().inflate(R.layout.my_order_item, null);

			// 容器控件初始化
			holder.rowFilm = (LinearLayout) convertView.findViewById(R.id.ll1);
			holder.rowVoucher = (LinearLayout) convertView.findViewById(R.id.ll2);
			holder.rowShowTime = (LinearLayout) convertView.findViewById(R.id.ll3);
			holder.rowFour = (LinearLayout) convertView.findViewById(R.id.ll4);
			holder.rowFive = (LinearLayout) convertView.findViewById(R.id.ll5);

			// 控件初始化（第一行：电影名）
			holder.filmImage = (ImageView) convertView.findViewById(R.id.ll1_iv1);
			holder.filmNameText = (TextView) convertView.findViewById(R.id.ll1_tv1);

			// 控件初始化（第二行：取票号）
			holder.voucherLabel = (TextView) convertView.findViewById(R.id.ll2_tv1);
			holder.voucherValue = (TextView) convertView.findViewById(R.id.ll2_tv2);

			// 控件初始化（第三行：放映时间）
			holder.showDateLabel = (TextView) convertView.findViewById(R.id.ll3_tv1);
			holder.showDateText = (TextView) convertView.findViewById(R.id.ll3_tv2);

			holder.rowFourText1 = (TextView) convertView.findViewById(R.id.ll4_tv1);
			holder.rowFourText2 = (TextView) convertView.findViewById(R.id.ll4_tv2);

			holder.rowFiveText1 = (TextView) convertView.findViewById(R.id.ll5_tv1);
			holder.rowFiveText2 = (TextView) convertView.findViewById(R.id.ll5_tv2);

			// 订单状态图示
			holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
			// 剩余时间
			holder.leftTimeText = (TextView) convertView.findViewById(R.id.tv_leftime);
			// 可领取红包图标
			holder.hongbaoImage = (ImageView) convertView.findViewById(R.id.iv_hongbao);

			// Keeping the holder in the tag is what lets the else branch skip every findViewById
			// lookup.
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// Each bound value is set on every call, because a recycled row still holds the previous
		// order's text, images and visibilities.
		Order order = orders.get(position);
		holder.filmImage.setImageResource(R.drawable.icon_film);
		holder.filmNameText.setText(order.filmName);
		holder.voucherLabel.setText("取票号：");
		holder.voucherValue.setText(order.voucherValue);

		holder.rowShowTime.setVisibility(View.VISIBLE);

		holder.showDateLabel.setText("放映：");
		// The calendar starts at the current time and moves to the show date only if parsing
		// succeeds; on ParseException the trace is printed and the weekday shown is the current
		// day's.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(format.parse(order.showDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Calendar numbers Sunday 1 through Saturday 7, so 1 becomes 天 (shown as 周天) and 2 through
		// 7 become 一 through 六; a Wednesday gives 4 and shows 周三.
		String weekday = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(weekday)) {
			weekday = "天";
		} else if ("2".equals(weekday)) {
			weekday = "一";
		} else if ("3".equals(weekday)) {
			weekday = "二";
		} else if ("4".equals(weekday)) {
			weekday = "三";
		} else if ("5".equals(weekday)) {
			weekday = "四";
		} else if ("6".equals(weekday)) {
			weekday = "五";
		} else if ("7".equals(weekday)) {
			weekday = "六";
		}
		// The show line is the raw showDate string, a space, 周 plus the weekday, another space and
		// showTime as returned by StringUtils.insertColon.
		holder.showDateText.setText(order.showDate + " 周" + weekday + " " + StringUtils.insertColon(order.showTime));

		if (filmShareEnabled) {
			holder.hongbaoImage.setVisibility(View.VISIBLE);
		}

		/*
		 * 订单状态图示判断逻辑：使用状态图示抽离到drawable下
		 */
		if ("1".equals(order.state) || "2".equals(order.state)) {
			// Every branch sets the state image visibility, the share icon visibility and the
			// pickup number visibility, so no recycled row keeps another order's settings.
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_1_2);
			holder.voucherValue.setVisibility(View.VISIBLE);

			holder.hongbaoImage.setVisibility(View.GONE);
		} else if ("4".equals(order.state) || "13".equals(order.state) || "14".equals(order.state)
				|| "16".equals(order.state)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_4_13_14_16);
			holder.voucherValue.setVisibility(View.VISIBLE);

			holder.hongbaoImage.setVisibility(View.GONE);
		} else if ("5".equals(order.state) || "6".equals(order.state)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_5_6);
			holder.hongbaoImage.setVisibility(View.GONE);
			holder.voucherValue.setVisibility(View.VISIBLE);
		} else if ("7".equals(order.state)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_7);

			// 显示可领取红包图标
			holder.hongbaoImage.setVisibility(View.VISIBLE);

			holder.voucherValue.setVisibility(View.VISIBLE);
		} else if ("8".equals(order.state)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_8);
			holder.voucherValue.setVisibility(View.VISIBLE);
			holder.hongbaoImage.setVisibility(View.GONE);
		} else if ("9".equals(order.state)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_9);

			// 显示可领取红包图标
			holder.hongbaoImage.setVisibility(View.VISIBLE);

			holder.voucherValue.setVisibility(View.VISIBLE);
		} else if ("10".equals(order.state) || "15".equals(order.state) || "30".equals(order.state)
				|| "31".equals(order.state) || "32".equals(order.state) || "33".equals(order.state)
				|| "34".equals(order.state) || "100".equals(order.state)) {
			// 不显示取票号
			holder.stateImage.setVisibility(View.VISIBLE);
			// These eight codes share one image and are the only branch that hides the pickup
			// number value; its label still shows.
			holder.stateImage.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
			holder.hongbaoImage.setVisibility(View.GONE);
			holder.voucherValue.setVisibility(View.GONE);
		} else if ("11".equals(order.state) || "111".equals(order.state)) {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.order_status_11_111);
			holder.hongbaoImage.setVisibility(View.GONE);
			holder.voucherValue.setVisibility(View.VISIBLE);
		} else {
			// 其他状态：没有状态图示，不可分享红包
			holder.stateImage.setVisibility(View.GONE);
			holder.hongbaoImage.setVisibility(View.GONE);
			// The pickup number stays visible for unknown codes, matching most known states.
			holder.voucherValue.setVisibility(View.VISIBLE);
		}

		/*
		 * 根据红包显示开关是否显示可领取红包的图标
		 */
		if (!filmShareEnabled) {
			holder.hongbaoImage.setVisibility(View.GONE);
		}
		holder.hongbaoImage.setVisibility(View.GONE);
		
		return convertView;
	}

	/*
	 * 每一行数据视图对象封装
	 */
	public class OrderViewHolder {
		/**
		 * 容器控件
		 */
		public LinearLayout rowFilm, rowVoucher, rowShowTime, rowFour, rowFive;
		/**
		 * 电影名称
		 */
		public TextView filmNameText;
		/**
		 * 电影图标
		 */
		public ImageView filmImage;

		/**
		 * 取票号：行标题
		 */
		public TextView voucherLabel;
		/**
		 * 取票号：数值
		 */
		public TextView voucherValue;
		
		/**
		 * 放映：显示行标题
		 */
		public TextView showDateLabel;
		/**
		 * 放映：日期、时间信息
		 */
		public TextView showDateText;

		/**
		 * 第四行文本
		 */
		public TextView rowFourText1, rowFourText2;

		/**
		 * 第五行文本
		 */
		public TextView rowFiveText1, rowFiveText2;

		/**
		 * 状态图示
		 */
		public ImageView stateImage;
		/**
		 * 剩余时间
		 */
		public TextView leftTimeText;
		/**
		 * 可领取红包图标
		 */
		public ImageView hongbaoImage;

	}

}
