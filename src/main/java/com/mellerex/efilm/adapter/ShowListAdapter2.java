/*
 * Lists cinemas as expandable groups and each cinema's shows as its children. Group rows show
 * name, address and distance, hiding the last two when empty; child rows show time, language,
 * hall, format and prices, with a header only above a cinema's first show. Pricing depends on the
 * logged-in user's level, read from ServiceFactory on each bind: a show with an activity tag gets
 * one price in the activity view, otherwise the regular, VIP and stand prices are shown with
 * styles chosen by level. Both row kinds reuse recycled views through holders kept in their tags.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.MyStyleTextView;

import java.util.List;

public final class ShowListAdapter2 extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Cinema> cinemas;

	/**
	 * The list is kept as given, not copied, and getGroupCount reads its size directly, so it must
	 * not be null.
	 */
	public ShowListAdapter2(Context context, List<Cinema> cinemas) {
		this.context = context;
		this.cinemas = cinemas;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Swaps the whole list and redraws; it must be non-null, and so must each Cinema's shows list,
	 * which getChildrenCount sizes.
	 */
	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cinemas.get(groupPosition).shows.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 影院下的场次
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ShowChildHolder holder = null;

		if (convertView == null) {
			holder = new ShowChildHolder(this);
			convertView = inflater.inflate(R.layout.show_item_line, null);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.commonPriceLayout = (LinearLayout) convertView.findViewById(R.id.ll_commonPrice);
			holder.activityPriceLayout = (LinearLayout) convertView.findViewById(R.id.ll_activityPrice);

			holder.showTimeText = (TextView) convertView.findViewById(R.id.tv_showTime);
			holder.filmAttrText = (TextView) convertView.findViewById(R.id.tv_filmAttr);
			holder.languageText = (TextView) convertView.findViewById(R.id.tv_language);
			holder.hallText = (TextView) convertView.findViewById(R.id.tv_hall);

			holder.vipPriceText = (TextView) convertView.findViewById(R.id.tv_vipPrice);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.standPriceText = (TextView) convertView.findViewById(R.id.tv_standPrice);
			holder.activityPriceView = (MyStyleTextView) convertView.findViewById(R.id.mytext_price);

			convertView.setTag(holder);
		} else {
			holder = (ShowChildHolder) convertView.getTag();
		}

		// The header is shown only above each cinema's first show and set to GONE on the rest,
		// since a recycled row may still have it visible.
		if (childPosition == 0) {
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
		}
		final Show show = cinemas.get(groupPosition).shows.get(childPosition);
		holder.showTimeText.setText(StringUtils.trimToHourMinute(show.showTime));
		holder.languageText.setText(show.language);
		holder.hallText.setText(show.hallName);
		holder.filmAttrText.setText(show.filmAttr);

		// The default price text is the regular price passed through
		// StringUtils.stripTrailingZeros and followed by the yuan string; the activity branch may
		// replace it.
		String priceStr = StringUtils.stripTrailingZeros(show.price) + context.getString(R.string.yuan);
		// Only a show with both an activity tag type and a tag takes the activity layout; if
		// either is empty it falls through to the regular three-price layout.
		if (!TextUtils.isEmpty(show.activityTagType) && !TextUtils.isEmpty(show.activityTag)) {
			// 有活动标签时的价格
			ServiceFactory.getInstance();
			// The user level is read from the login info for each row, so a change of login shows
			// after the next redraw.
			String userLevel = ServiceFactory.getVersionInfo(context).getLoginUserInfo().userLevel;
			// Levels "2" and "3" see the VIP price inside the activity view; any other level,
			// including null, keeps the regular price.
			if ("2".equals(userLevel) || "3".equals(userLevel)) {
				priceStr = StringUtils.stripTrailingZeros(show.vipPrice) + context.getString(R.string.yuan);
			}
			holder.activityPriceView.setTypeAndPrice(show.activityTagType, show.activityTag, priceStr);

			holder.commonPriceLayout.setVisibility(View.GONE);
			holder.activityPriceLayout.setVisibility(View.VISIBLE);
		} else {
			// 常规售卖
			ServiceFactory.getInstance();
			String userLevel = ServiceFactory.getVersionInfo(context).getLoginUserInfo().userLevel;
			if ("2".equals(userLevel) || "3".equals(userLevel)) {
				// For levels "2" and "3" the VIP price gets the user_identity style and the
				// regular price the gray one; for anyone else the two swap. Both are set every
				// time because the row may be recycled.
				holder.priceText.setTextAppearance(context, R.style.shows_item_price_common_gray);
				holder.vipPriceText.setTextAppearance(context, R.style.shows_item_price_user_identity);
			} else {
				holder.priceText.setTextAppearance(context, R.style.shows_item_price_user_identity);
				holder.vipPriceText.setTextAppearance(context, R.style.shows_item_price_common_gray);
			}

			// The stand price stays gray whatever the level.
			holder.standPriceText.setTextAppearance(context, R.style.shows_item_price_common_gray);

			// The VIP and stand prices are formatted the same way as priceStr, which in this
			// branch still holds the regular price.
			String vipPriceStr = StringUtils.stripTrailingZeros(show.vipPrice) + context.getString(R.string.yuan);
			String bigCountPriceStr = StringUtils.stripTrailingZeros(show.standPrice) + context.getString(R.string.yuan);

			holder.vipPriceText.setText(vipPriceStr);
			holder.priceText.setText(priceStr);
			holder.standPriceText.setText(bigCountPriceStr);

			// After either branch exactly one of the two price layouts is visible.
			holder.commonPriceLayout.setVisibility(View.VISIBLE);
			holder.activityPriceLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per show, so a cinema with an empty shows list expands to nothing.
		return cinemas.get(groupPosition).shows.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cinemas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cinemas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 影院信息：名称、地址、距离
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CinemaGroupHolder holder = null;

		if (convertView == null) {
			holder = new CinemaGroupHolder(this);
			convertView = inflater.inflate(R.layout.cinema_row, null);
			holder.cinemaName = (TextView) convertView.findViewById(R.id.tv_cinemaName);
			holder.cinemaAddress = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (CinemaGroupHolder) convertView.getTag();
		}

		Cinema cinema = cinemas.get(groupPosition);
		holder.cinemaName.setText(cinema.cinemaName);
		holder.cinemaName.setTextAppearance(context, R.style.style_18dp_252525);
		// Address and distance are hidden when null or empty rather than left as blank lines.
		if (!TextUtils.isEmpty(cinema.address)) {
			holder.cinemaAddress.setText(cinema.address);
			holder.cinemaAddress.setTextAppearance(context, R.style.style_4e5b61_12);
			holder.cinemaAddress.setVisibility(View.VISIBLE);
		} else {
			holder.cinemaAddress.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(cinema.distance)) {
			holder.distanceText.setVisibility(View.VISIBLE);
			holder.distanceText.setText(cinema.distance);
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}

		convertView.setBackgroundResource(R.color.shows_bg_color);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
