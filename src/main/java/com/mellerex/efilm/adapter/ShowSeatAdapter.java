/*
 * Lists the seats a user has chosen, using rows from item_show_select_seat. Each row shows a grade
 * icon, the seat name, the price and a delete button, with a divider under every row except the
 * last. Deletion is only reported: a shared click listener reads the row position from the
 * button's tag and passes it to the registered OnSeatDeleteListener, which must change the list
 * and refresh the adapter itself. getSeatIcon maps grade letters to icon resources.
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

public class ShowSeatAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ShowSeatIntModel> seats;
	private OnSeatDeleteListener listener;

	public ShowSeatAdapter(Context context, List<ShowSeatIntModel> seats) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (seats == null) {
			this.seats = new ArrayList<ShowSeatIntModel>();
		} else {
			this.seats = seats;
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

	/**
	 * Grades "A" through "M" map in order to icons 1 through 13; null or any other value falls
	 * back to icon 13, the same icon as "M".
	 */
	private int getSeatIcon(String grade) {
		int iconResource = R.drawable.icon_show_seat13;
		if ("A".equals(grade)) {

			iconResource = R.drawable.icon_show_seat1;

		} else if ("B".equals(grade)) {

			iconResource = R.drawable.icon_show_seat2;

		} else if ("C".equals(grade)) {

			iconResource = R.drawable.icon_show_seat3;

		} else if ("D".equals(grade)) {

			iconResource = R.drawable.icon_show_seat4;

		} else if ("E".equals(grade)) {

			iconResource = R.drawable.icon_show_seat5;

		} else if ("F".equals(grade)) {

			iconResource = R.drawable.icon_show_seat6;

		} else if ("G".equals(grade)) {

			iconResource = R.drawable.icon_show_seat7;

		} else if ("H".equals(grade)) {

			iconResource = R.drawable.icon_show_seat8;

		} else if ("I".equals(grade)) {

			iconResource = R.drawable.icon_show_seat9;

		} else if ("J".equals(grade)) {

			iconResource = R.drawable.icon_show_seat10;

		} else if ("K".equals(grade)) {

			iconResource = R.drawable.icon_show_seat11;

		} else if ("L".equals(grade)) {

			iconResource = R.drawable.icon_show_seat12;

		} else if ("M".equals(grade)) {

			iconResource = R.drawable.icon_show_seat13;

		}
		return iconResource;
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null stops delete reports.
	 */
	public void setOnSeatDeleteListener(OnSeatDeleteListener l) {
		listener = l;
	}

	/**
	 * One instance serves every row because the position comes from the clicked view's tag, not
	 * from a captured variable.
	 */
	public View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer set in getView; unboxing fails if the view carries no such
			// tag.
			int position = (Integer) v.getTag();
			if (listener != null) {
				listener.onSeatDelete(position);
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_select_seat,
					null);
		}

		ShowSeatIntModel seat = seats.get(position);

		LinearLayout ll_line;
		TextView tv_seatName;
		TextView tv_seatPrice;
		TextView tv_delete;
		ImageView iv_seat;

		ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
		tv_seatName = (TextView) convertView.findViewById(R.id.tv_seatName);
		tv_seatPrice = (TextView) convertView.findViewById(R.id.tv_seatPrice);
		tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		iv_seat = (ImageView) convertView.findViewById(R.id.iv_seat);

		// Re-tagged on every bind, since a recycled row's button still carries its old position.
		tv_delete.setTag(position);
		tv_delete.setOnClickListener(deleteClickListener);

		tv_seatName.setText(seat.seatName);
		tv_seatPrice.setText(seat.price);

		iv_seat.setImageResource(getSeatIcon(seat.grade));

		// The divider is hidden only under the final row; with three seats, for example, only
		// position 2 loses it.
		if (position == seats.size() - 1) {
			ll_line.setVisibility(View.GONE);
		} else {
			ll_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Callback that is told which position's delete button was tapped.
	 */
	public interface OnSeatDeleteListener {

		void onSeatDelete(int position);
	}

}
