/*
 * Lists the chosen seats, each with a name, a price, a seat icon coloured by grade and a delete
 * button. A delete click carries its row position in the button's tag, and the shared listener
 * passes that position to a SeatDeleteListener set through setDeleteCallback. The caller owns the
 * list, removes the seat and refreshes, and the divider is hidden on the last row.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSeatIntModel;

import java.util.ArrayList;
import java.util.List;

public final class SeatAdapter extends BaseAdapter {
	private List<ShowSeatIntModel> seats;
	private Context context;
	private LayoutInflater inflater;

	// 自定义返回监听
	SeatDeleteListener deleteCallback;

	/**
	 * Can be called before or after the adapter is attached, because the listener reads this field
	 * only at click time.
	 */
	public void setDeleteCallback(SeatDeleteListener listener) {
		this.deleteCallback = listener;
	}

	public SeatAdapter(Context context, List<ShowSeatIntModel> seats) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// A null seat list becomes an empty one, so getCount returns 0.
		if (null != seats) {
			this.seats = seats;
		} else {
			this.seats = new ArrayList<ShowSeatIntModel>();
		}
	}

	@Override
	public int getCount() {
		return seats.size();
	}

	@Override
	public Object getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_select_seat, null);
		}

		ShowSeatIntModel seat = seats.get(position);
		LinearLayout ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
		TextView tv_seatName = (TextView) convertView.findViewById(R.id.tv_seatName);
		TextView tv_seatPrice = (TextView) convertView.findViewById(R.id.tv_seatPrice);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		ImageView iv_seat = (ImageView) convertView.findViewById(R.id.iv_seat);

		// The tag is set again on every bind, so a recycled button reports the row it now shows,
		// not the one it was made for.
		tv_delete.setTag(position);
		// Every delete button shares this one listener and tells rows apart by their tag.
		tv_delete.setOnClickListener(deleteClickListener);
		tv_seatName.setText(seat.seatName);
		tv_seatPrice.setText(seat.price);
		// 座位颜色

		if ("A".equals(seat.grade)) {
			// Grades A to L map in order to icons 1 to 12, for example "C" gives icon 3.
			iv_seat.setImageResource(R.drawable.icon_show_seat1);
		} else if ("B".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat2);
		} else if ("C".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat3);
		} else if ("D".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat4);
		} else if ("E".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat5);
		} else if ("F".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat6);
		} else if ("G".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat7);
		} else if ("H".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat8);
		} else if ("I".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat9);
		} else if ("J".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat10);
		} else if ("K".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat11);
		} else if ("L".equals(seat.grade)) {
			iv_seat.setImageResource(R.drawable.icon_show_seat12);
		} else {
			// "M" 及其他等级
			iv_seat.setImageResource(R.drawable.icon_show_seat13);
		}

		// For example, with 3 seats only position 2 hides its divider, and the other rows show it
		// again in case they were recycled from a last row.
		if (position == seats.size() - 1) {
			ll_line.setVisibility(View.GONE);
		} else {
			ll_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 删除座位按钮监听
	 */
	public View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag always holds an Integer because getView sets it to the row position.
			int delPosition = (Integer) view.getTag();
			// With no callback set, a click does nothing.
			if (null != deleteCallback)
				deleteCallback.onSeatDelete(delPosition);

		}
	};
}
