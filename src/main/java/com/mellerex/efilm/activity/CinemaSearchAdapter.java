/*
 * Builds search-result rows from cinema_row with name, address, four flag badges, lowest price,
 * and a strip of activity tag labels limited by a character budget. Each shown badge spends 2 from
 * that budget and each tag spends its text length. Tags are added to rightTagLayout while the
 * running total stays below MainIndex.maxTitleChars, and the first tag that reaches it becomes a
 * single "..." label that ends the strip. Views are found once per new row and kept in a
 * CinemaSearchHolder stored as the row's tag.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;

import java.util.List;

/**
 * 搜索影院
 */
final class CinemaSearchAdapter extends BaseAdapter {
	private List<Cinema> cinemas;
	private LayoutInflater inflater;
	final CinemaSearchAct activity;

	public CinemaSearchAdapter(CinemaSearchAct activity, List cinemas) {
		this.activity=activity;
		this.cinemas = cinemas;
		inflater = LayoutInflater.from(this.activity.activity);
	}

	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shows the view only for the exact string "1" and then returns 1; otherwise it hides the view
	 * and returns 0, so callers can count shown badges.
	 */
	private static int applyVisibility(String flag, View view) {
		if ("1".equals(flag)) {
			view.setVisibility(View.VISIBLE);
			return 1;
		}
		view.setVisibility(View.GONE);
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CinemaSearchHolder holder = null;
		if (null == convertView) {
			holder = new CinemaSearchHolder(this);
			convertView = inflater.inflate(R.layout.cinema_row, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_cinemaName);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_cinemaAddr);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.showListButton = (Button) convertView
					.findViewById(R.id.showList);
			holder.nearView = (TextView) convertView.findViewById(R.id.tv_near);
			holder.haveBeenView = (TextView) convertView
					.findViewById(R.id.tv_haveto);
			holder.hotView = (TextView) convertView.findViewById(R.id.tv_hot);
			holder.recommendView = (TextView) convertView
					.findViewById(R.id.tv_tuijian);
			holder.lowestPriceView = (TextView) convertView
					.findViewById(R.id.tv_lowrprice);
			holder.activityPriceView = (TextView) convertView
					.findViewById(R.id.tv_yuanqi);
			holder.leftTagLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_biaoqian_left);
			holder.rightTagLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_biaoqian_right);
			convertView.setTag(holder);
		} else {
			holder = (CinemaSearchHolder) convertView.getTag();
		}

		Cinema cinema = cinemas.get(position);
		holder.nameView.setText(cinema.cinemaName);
		if (!TextUtils.isEmpty(cinema.address)) {
			holder.addressView.setText(cinema.address);
			holder.addressView.setVisibility(View.VISIBLE);
		} else {
			holder.addressView.setVisibility(View.GONE);
		}
		// Running character count for the tag strip, starting with the badges.
		int width = 0;

		if (applyVisibility(cinema.isHaveBeen, holder.haveBeenView) == 1)
			width += 2;
		if (applyVisibility(cinema.isHot, holder.hotView) == 1)
			width += 2;
		if (applyVisibility(cinema.isRecomend, holder.recommendView) == 1)
			width += 2;
		if (applyVisibility(cinema.isClosest, holder.nearView) == 1)
			width += 2;

		holder.distanceView.setTextColor(activity.activity.getResources().getColor(
				R.color.cinemas_distance_color));
		if (!TextUtils.isEmpty(cinema.distance)) {
			holder.distanceView.setText(cinema.distance + "");
		}
		// The distance view is hidden in every search row, whatever the distance holds.
		holder.distanceView.setVisibility(View.GONE);
		// A null or empty price hides both the price and its companion view together.
		if (cinema.lowestPrice != null && !"".equals(cinema.lowestPrice)) {
			holder.lowestPriceView.setText(cinema.lowestPrice);
			holder.lowestPriceView.setVisibility(View.VISIBLE);
			holder.activityPriceView.setVisibility(View.VISIBLE);
		} else {
			holder.lowestPriceView.setVisibility(View.GONE);
			holder.activityPriceView.setVisibility(View.GONE);
		}

		// Recycled rows still hold the last cinema's labels, so the strip is emptied before
		// refilling.
		holder.rightTagLayout.removeAllViews();
		if (null != cinema.activityTags) {
			for (int i = 0; i < cinema.activityTags.size(); i++) {
				// The current tag's length is counted before the check, so a tag shows only if the
				// total including it stays below the limit. Example: two badges give 4; with a
				// limit of 10, a 4-character tag makes 8 and shows, and a next 2-character tag
				// makes 10 and becomes "...".
				width += cinema.activityTags.get(i).activityTag.length();
				if (width < MainIndex.maxTitleChars) {
					TextView textView = (TextView) inflater.inflate(
							R.layout.layout_textview, null);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 3, 0);
					textView.setText(cinema.activityTags.get(i).activityTag);
					holder.rightTagLayout.addView(textView, layoutParams);

				} else {
					TextView textView = (TextView) inflater.inflate(
							R.layout.layout_shenglv, null);
					textView.setText("...");
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 3, 0);
					holder.rightTagLayout.addView(textView, layoutParams);
					// Stops after one ellipsis so later tags add nothing.
					break;
				}
			}
		}
		return convertView;
	}
}
