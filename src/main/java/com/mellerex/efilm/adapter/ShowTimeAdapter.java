/*
 * Shows performance dates and times in rows from item_show_select_time, and highlights one
 * selected row with a pressed background and white text. selectedIndex starts at 0, so the first
 * row is highlighted until setSelectedIndex moves the highlight and redraws the list. The row's
 * views are looked up again on every bind.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSelectArcTimeModel;
import com.mellerex.efilm.util.StringUtils;

import java.util.ArrayList;

public class ShowTimeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ShowSelectArcTimeModel> times;
	/**
	 * Position of the highlighted row; an index outside 0..getCount()-1 highlights nothing.
	 */
	private int selectedIndex = 0;

	public ShowTimeAdapter(Context context,
			ArrayList<ShowSelectArcTimeModel> times) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (times == null) {
			this.times = new ArrayList<ShowSelectArcTimeModel>();
		} else {
			this.times = times;
		}
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_select_time,
					null);
		}
		ShowSelectArcTimeModel model = times.get(position);

		TextView tv_top = (TextView) convertView.findViewById(R.id.tv_top);
		TextView tv_zhou = (TextView) convertView.findViewById(R.id.tv_zhou);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		tv_top.setText(model.showDate);
		tv_zhou.setText(model.showDay);
		// StringUtils.trimToHourMinute shortens the raw show time before display.
		tv_time.setText(StringUtils.trimToHourMinute(model.showTime));

		// Both branches set the background and all three text colours, so a recycled row never
		// keeps the other state's styling.
		if (position == selectedIndex) {
			convertView.setBackgroundResource(R.drawable.bg_show_select_time_press);
			tv_top.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			tv_zhou.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			tv_time.setTextColor(context.getResources().getColor(R.color.color_ffffff));
		} else {
			convertView.setBackgroundResource(R.drawable.bg_show_select_time_normal);
			tv_top.setTextColor(context.getResources().getColor(R.color.color_252525));
			tv_zhou.setTextColor(context.getResources().getColor(R.color.color_252525));
			tv_time.setTextColor(context.getResources().getColor(R.color.color_252525));
		}
		return convertView;
	}

}
