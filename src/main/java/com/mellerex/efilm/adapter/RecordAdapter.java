/*
 * Shows coin records as rows with a shortened date, detail text and a signed, coloured count.
 * getView reuses row views through ViewHolder and reads each record straight from the list, which
 * setRecords can replace.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.records;

import java.util.List;

/**
 * 金币记录的adapter
 */
public class RecordAdapter extends BaseAdapter{
	private List<records> records;
	private Activity activity;
	
	public RecordAdapter(Activity activity, List<records> records) {
		this.activity = activity;
		this.records = records;		
	}
	
	/**
	 * Splits the text on "-" and expects at least three parts, with a first part of at least four
	 * characters. It keeps that part's third and fourth characters, followed by parts two and
	 * three, and drops anything after a third dash.
	 */
	private String formatDate(String orgDate){
		String[] date = orgDate.split("-");
		String tYear = date[0].substring(2, 4);
		return tYear + "-" + date[1] + "-" + date[2];
	}
	
	public void setRecords(List<records> records) {
		this.records = records;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {	
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.template_list_coin, null);
			holder.timeView = (TextView)convertView.findViewById(R.id.timeListTextView);
			holder.detailView = (TextView)convertView.findViewById(R.id.detailListTextView);
			holder.coinView = (TextView)convertView.findViewById(R.id.gainCoinListTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 设置数据
		holder.timeView.setText(formatDate(records.get(position).createTime));
		holder.detailView.setText(records.get(position).detail);
		String countString = records.get(position).count + "";
		// Type 1 shows a plus sign in the gain colour, and type 2 a minus sign in the other
		// colour. For any other type the count view is not updated on this bind.
		if(records.get(position).type == 1){
			holder.coinView.setText("+" + countString);
			holder.coinView.setTextColor(activity.getResources().getColor(R.color.gain_coin_value));
		}else if(records.get(position).type == 2){
			holder.coinView.setText("-" + countString);			
			holder.coinView.setTextColor(activity.getResources().getColor(R.color.coin_text_value));			
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView timeView, detailView, coinView;		
	}
}
