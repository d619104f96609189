/*
 * Lists system messages in rows from sysinfo_row, caching the title and content views in a
 * SystemInfoHolder attached as each row's tag. Each bind writes only the entry's message text.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.SystemInfo;

import java.util.List;

public class SystemInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<SystemInfo> infos;
    /**
     * A single field overwritten on every getView call, so it always refers to the holder of the
     * most recently bound row.
     */
    private SystemInfoHolder holder;
	public SystemInfoAdapter(Context context, List<SystemInfo> infos) {
		this.context = context;
		// No null check, so a null list makes getCount throw.
		this.infos = infos;
		inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
				
		if (convertView == null) {
		    holder = new SystemInfoHolder();
			convertView = inflater.inflate(R.layout.sysinfo_row, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_textView);
			holder.contentView = (TextView) convertView.findViewById(R.id.content_textView);
			convertView.setTag(holder);
		}else{
		    holder = (SystemInfoHolder)convertView.getTag();
		}
		// Only the content text is written; the title view is left as the layout gives it.
		holder.contentView.setText(infos.get(position).message);
		return convertView;
	}
	
	class SystemInfoHolder{
		TextView titleView;
		TextView contentView;
	}

}
