/*
 * Feeds a list view with one row per ActivityInfo from the list given to the constructor, which is
 * kept rather than copied. Each new row inflates active_item2 once, looks up its child views into
 * a ViewHolder and stores that holder as the view's tag. getView fills the title, area, time text
 * and main image. It then shows either a full-width stripe image or the text container, and sets a
 * prompt badge from the status code.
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

public class ActivityInfoAdapter extends BaseAdapter {
	private Activity activity;
	private List<ActivityInfo> activities;
	public ActivityListFragment fragment;

	public ActivityInfoAdapter(ActivityListFragment fragment, Activity activity, List<ActivityInfo> activities) {
		super();
		this.activities = activities;
		this.fragment = fragment;
		this.activity = activity;
	}

	/**
	 * Returns the entry at position; an out-of-range position throws from List.get.
	 */
	public ActivityInfo getActivityInfo(int position) {
		return activities.get(position);
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return getActivityInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they follow the list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a fresh row pays for inflation and the seven findViewById lookups; a recycled row
		// takes the same views from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.active_item2, null);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_content);
			viewHolder.image = (RemoteImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.area = (TextView) convertView.findViewById(R.id.tv_area);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			viewHolder.activityImage = (RemoteImageView) convertView.findViewById(R.id.iv_activity);
			viewHolder.prompt = (ImageView) convertView.findViewById(R.id.iv_prompt);
			// Default images are set once at creation, because a recycled row keeps the
			// RemoteImageView settings it already has.
			viewHolder.image.setDefaultImage(R.drawable.def_img_4_3);
			viewHolder.activityImage.setDefaultImage(R.drawable.def_activity_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		com.mellerex.efilm.model.ActivityInfo activityInfo = activities.get(position);
		viewHolder.image.setImageUrl(activityInfo.imgUrl);
		viewHolder.name.setText(activityInfo.title);
		viewHolder.area.setText(activityInfo.areaName);
		viewHolder.startTime.setText(activityInfo.activityTimeDesc);
		// Each branch sets the visibility of both the stripe and the container, so a recycled row
		// that showed a stripe is switched back for an item without one. Spaces around the stripe
		// URL are trimmed before it loads.
		if (!TextUtils.isEmpty(activityInfo.stripeImg)) {
			viewHolder.activityImage.setVisibility(View.VISIBLE);
			viewHolder.container.setVisibility(View.GONE);
			viewHolder.activityImage.setImageUrl(activityInfo.stripeImg.trim());
		} else {
			viewHolder.activityImage.setVisibility(View.GONE);
			viewHolder.container.setVisibility(View.VISIBLE);
		}
		// Status "0", null and any unknown code hide the badge; only "1" and "2" show one, each
		// with its own drawable. Every branch sets visibility, so a recycled row never keeps an
		// old badge.
		if ("0".equals(activityInfo.status)) {
			viewHolder.prompt.setVisibility(View.GONE);
		} else if ("1".equals(activityInfo.status)) {// 进行中
			viewHolder.prompt.setVisibility(View.VISIBLE);
			viewHolder.prompt.setImageResource(R.drawable.prompt_ongoing);
		} else if ("2".equals(activityInfo.status)) {
			viewHolder.prompt.setVisibility(View.VISIBLE);
			viewHolder.prompt.setImageResource(R.drawable.prompt_finish);
		} else {// 不显示
			viewHolder.prompt.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, filled once and reused for every later bind of that row.
	 */
	class ViewHolder {
		RemoteImageView image;
		TextView name;
		TextView area;
		TextView startTime;
		RemoteImageView activityImage;
		ImageView prompt;
		LinearLayout container;
	}

}
