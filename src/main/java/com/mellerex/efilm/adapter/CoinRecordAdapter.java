/*
 * Shows coin records as list rows, reusing each inflated row through a holder kept in its tag.
 * setRecords swaps the data, and getView shortens each record's date and shows its count signed
 * and coloured by record type.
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
 * 电影币记录适配类
 */
public final class CoinRecordAdapter extends BaseAdapter {

	private Activity activity;
	private List<records> records;

	public CoinRecordAdapter(Activity activity, List<records> records) {
		this.activity = activity;
		this.records = records;
	}
	
	/**
	 * Every getter reads this list, so after the notify the list redraws from the new records.
	 */
	public final void setRecords(List<records> records) {
		this.records = records;
		this.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return records.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CoinRecordViewHolder holder = null;
		if (convertView == null) {
			holder = new CoinRecordViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.template_list_coin, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeListTextView);
			holder.detailView = (TextView) convertView.findViewById(R.id.detailListTextView);
			holder.gainCoinView = (TextView) convertView.findViewById(R.id.gainCoinListTextView);
			convertView.setTag(holder);
		} else {
			holder = (CoinRecordViewHolder) convertView.getTag();
		}
		// Expects createTime to split on dashes into at least three parts: "2016-03-05" becomes
		// "16-03-05", keeping only the last two digits of the year.
		String[] time = records.get(position).createTime.split("-");
		String year = time[0].substring(2, 4);
		holder.timeView.setText(year+"-"+time[1]+"-"+time[2]);
		holder.detailView.setText(records.get(position).detail);
		String coinNum = records.get(position).count + "";
		// Type 1 shows "+count" in the gain colour and type 2 shows "-count" in the other colour;
		// any other type leaves this view unchanged.
		if (records.get(position).type == 1) {
			holder.gainCoinView.setText("+" + coinNum);
			holder.gainCoinView.setTextColor(activity.getResources().getColor(R.color.gain_coin_value));
		} else if (records.get(position).type == 2) {
			holder.gainCoinView.setText("-" + coinNum);
			holder.gainCoinView.setTextColor(activity.getResources().getColor(R.color.coin_text_value));
		}
		return convertView;
	}

}
