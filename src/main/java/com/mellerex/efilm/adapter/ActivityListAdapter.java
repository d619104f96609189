/*
 * Binds ActivityInfo entries to list rows, one row per element of the list passed to the
 * constructor. getView inflates a row and looks up its views once, stores them in a holder kept in
 * the view's tag, and on reuse only rebinds text, images and the status badge. The adapter keeps
 * the caller's list reference, so a change to that list shows only after notifyDataSetChanged is
 * called.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.fragment.ActivityListFragment;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

public final class ActivityListAdapter extends BaseAdapter {

	private Activity activity;
	
	private List<ActivityInfo> activities;
	
	/**
	 * Stored by the constructor but not read by any code in this class.
	 */
	public ActivityListFragment listener;
	
	public ActivityListAdapter(ActivityListFragment listener, Activity activity, List<ActivityInfo> activities) {
		this.activities = activities;
		this.listener = listener;
		this.activity = activity;
	}
	
	public int getCount() {
		return activities.size();
	}

	public Object getItem(int position) {
		return activities.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 继承ViewHolder提高ListView的性能
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder(this);
			// Inflating with a null parent means the root's layout_* attributes from the XML are
			// not applied.
			convertView = this.activity.getLayoutInflater().inflate(R.layout.active_item2, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.poster = (RemoteImageView) convertView.findViewById(R.id.iv_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_area);
			holder.infoText = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.thumb = (RemoteImageView) convertView.findViewById(R.id.iv_activity);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_prompt);
			//Default Image
			holder.poster.setDefaultImage(R.drawable.def_img_4_3);
			holder.thumb.setDefaultImage(R.drawable.def_activity_bar);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		ActivityInfo activityDetail = activities.get(position);
		
		holder.poster.loadImage(activityDetail.imgUrl);
		holder.nameText.setText(activityDetail.title);
		holder.priceText.setText(activityDetail.areaName);
		holder.infoText.setText(activityDetail.activityTimeDesc);
		// A non-empty stripeImg replaces the text block with a banner image; its URL is trimmed
		// before loading. Otherwise the banner is hidden and the text block is shown. Both
		// branches set both visibilities because a recycled row keeps the previous item's state.
		if(!TextUtils.isEmpty(activityDetail.stripeImg)){
			holder.thumb.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
			holder.thumb.loadImage(activityDetail.stripeImg.trim());
		}else{
			holder.thumb.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
		}
		
		// Status "1" shows the ongoing badge and "2" the finished badge, and each returns early.
		// "0", null or any other value falls through to hide the badge, which also clears a badge
		// left on a recycled row.
		if(!"0".equals(activityDetail.status)){
			if("1".equals(activityDetail.status)){//进行中
				holder.coverImage.setVisibility(View.VISIBLE);
				holder.coverImage.setImageResource(R.drawable.prompt_ongoing);
				return convertView;
			}
			if("2".equals(activityDetail.status)){//已结束
				holder.coverImage.setVisibility(View.VISIBLE);
				holder.coverImage.setImageResource(R.drawable.prompt_finish);
				return convertView;
			}
		}
		holder.coverImage.setVisibility(View.GONE);
		return convertView;
	}
}
