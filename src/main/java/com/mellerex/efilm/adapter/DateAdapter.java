/*
 * Renders show dates as rows of date and weekday text and marks one row as selected with a purple
 * color and a visible bottom line. The selection is a single index held in the adapter, and
 * changing it through setSelectedIndex redraws the list.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ShowDate2;

import java.util.List;

public class DateAdapter extends BaseAdapter {

	private Activity activity;
	private List<ShowDate2> dates;
	/**
	 * Selection starts at the first row.
	 */
	private int selectedIndex = 0;
	
	static class DateHolder {
		TextView dateText;
		TextView weekText;
		ImageView divider;
		ImageView bottomLine;
	}
	
	public DateAdapter(Activity activity, List<ShowDate2> dates) {
		this.activity = activity;
		this.dates = dates;
	}
	
	/**
	 * Joins the second and third dash-separated parts with a dot, so "A-B-C" becomes "B.C"; input
	 * with fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	private String format(String showDate) {
		String[] datas = showDate.split("-");
		return datas[1] + "." + datas[2];
	}

	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Skips the redraw when the index is unchanged.
		if (this.selectedIndex != selectedIndex) {
			this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateHolder holder;
		// Only new rows are inflated; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new DateHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.date_list_item, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			holder.weekText = (TextView) convertView.findViewById(R.id.weekText);
			holder.divider = (ImageView) convertView.findViewById(R.id.divider);
			holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottom);
			convertView.setTag(holder);
		} else {
			holder = (DateHolder) convertView.getTag();
		}
		if (selectedIndex == position) {
			holder.dateText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
			holder.weekText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.dateText.setTextColor(activity.getResources().getColor(R.color.black));
			holder.weekText.setTextColor(activity.getResources().getColor(R.color.black));
			// INVISIBLE rather than GONE keeps the line's space, so selected and unselected rows
			// stay the same height.
			holder.bottomLine.setVisibility(View.INVISIBLE);
		}
		holder.dateText.setText("(" + format(dates.get(position).showDate) + ")");
		holder.weekText.setText(dates.get(position).week);
		return convertView;
	}

}
