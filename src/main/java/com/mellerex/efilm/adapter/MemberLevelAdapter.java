/*
 * Shows one row per MemberLevInfo, each with a remote icon and a description, using the
 * mbr_lev_item layout. The two child views are cached in a ViewHolder kept as the row's tag, and
 * the list given to the constructor is read on every call.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.MemberLevInfo;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

public class MemberLevelAdapter extends BaseAdapter {
	private Activity activity;
	private List<MemberLevInfo> levels;

	public MemberLevelAdapter(Activity activity, List<MemberLevInfo> levels) {
		super();
		this.activity = activity;
		this.levels = levels;
	}

	public MemberLevInfo getMemberLevInfo(int position) {
		return levels.get(position);
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return getMemberLevInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// New rows look up the icon and description views once; recycled rows get them back from
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.mbr_lev_item, null);
			viewHolder.icon = (RemoteImageView) convertView.findViewById(R.id.iv_duration);
			viewHolder.description = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The default icon is set on every bind, for new and recycled rows alike, before the
		// current level's image URL is applied.
		viewHolder.icon.setDefaultImage(R.drawable.member_default_icon);
		MemberLevInfo levInfo = levels.get(position);
		viewHolder.icon.setImageUrl(levInfo.imgUrl);
		viewHolder.description.setText(levInfo.desc);
		return convertView;
	}

	class ViewHolder {
		RemoteImageView icon;
		TextView description;
	}

}
