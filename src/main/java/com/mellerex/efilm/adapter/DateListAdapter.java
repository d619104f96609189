/*
 * Lists ShowDate2 entries and gives one selected index a different background. The selection
 * starts at 0 and changes only through setSelectedIndex, which redraws only when the index
 * actually changes. Row views are cached in a DateViewHolder stored in the view tag.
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
import com.mellerex.efilm.model.ShowDate2;

import java.util.List;

public final class DateListAdapter extends BaseAdapter {
	private Activity activity;
	// 选中的日期项索引
	private int selectedIndex = 0;
	private List<ShowDate2> dates;
	
	public DateListAdapter(Activity activity,List<ShowDate2> dates) {
		super();
		this.activity = activity;
		this.dates = dates;
	}

	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSelectedIndex(int selectedIndex){
		if(this.selectedIndex != selectedIndex){
			this.selectedIndex = selectedIndex;
			this.notifyDataSetChanged();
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateViewHolder holder;
		if(convertView == null) {
			holder = new DateViewHolder();
			
			convertView = activity.getLayoutInflater().inflate(R.layout.date_list_item, null);
			holder.background = (LinearLayout) convertView.findViewById(R.id.layout_date_bg);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			holder.weekText = (TextView) convertView.findViewById(R.id.weekText);
			holder.divider = (ImageView) convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}
		
		// Both branches set a background, so a recycled row loses any highlight it had before.
		if(selectedIndex == position) {
			holder.background.setBackgroundResource(R.drawable.day_selected);
		} else {
			holder.background.setBackgroundResource(R.drawable.day_selected_null);
		}
		
		ShowDate2 date = dates.get(position);		
		// showDate must contain at least three dash-separated parts; text shaped like "yyyy-MM-dd"
		// is shown as "(MM.dd)". With fewer parts, the indexing throws
		// ArrayIndexOutOfBoundsException.
		String[] tmpDate = date.showDate.split("-");
		holder.dateText.setText("(" + tmpDate[1] + "." + tmpDate[2] + ")");
		holder.weekText.setText(dates.get(position).week);
		return convertView;
	}
}
