/*
 * Shows cinemas as groups and each cinema's shows as children in an expandable list. Group rows
 * carry the name, an optional address and an optional distance. Child rows carry time, language,
 * hall and film attributes, plus a price area. Its form depends on whether the show has an
 * activity tag and on the logged-in user's level from RepositoryManager. setCinemas swaps the list
 * and refreshes, and every other method indexes straight into it and each cinema's shows list.
 * Both row kinds reuse views through holders kept in the view tags.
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
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.view.MyStyleTextView;

import java.util.List;

public class CinemaShowExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<Cinema> cinemas;
	
	public CinemaShowExpandableAdapter(Context context, List<Cinema> list) {
		this.context = context;
		this.cinemas = list;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Replaces the backing list and notifies observers so that visible rows rebind against the new
	 * data.
	 */
	public void setCinemas(List<Cinema> list) {
		this.cinemas = list;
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

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ShowViewHolder holder;
		// A new child row inflates the layout and caches every view it writes to. A recycled row
		// takes them back from the tag.
		if (convertView == null) {
			holder = new ShowViewHolder();
			convertView = inflater.inflate(R.layout.show_item_line, null);
			holder.titleLayout = (LinearLayout)convertView.findViewById(R.id.ll_title);
			holder.commonPriceLayout = (LinearLayout)convertView.findViewById(R.id.ll_commonPrice);
			holder.activityPriceLayout = (LinearLayout)convertView.findViewById(R.id.ll_activityPrice);
			holder.showTimeView = (TextView) convertView.findViewById(R.id.tv_showTime);
			holder.filmAttrView = (TextView) convertView.findViewById(R.id.tv_filmAttr);
			holder.languageView = (TextView) convertView.findViewById(R.id.tv_language);
			holder.hallView = (TextView) convertView.findViewById(R.id.tv_hall);
			holder.vipPriceView = (TextView) convertView.findViewById(R.id.tv_vipPrice);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price); 
			holder.standPriceView = (TextView) convertView.findViewById(R.id.tv_standPrice); 
			holder.activityPriceText = (MyStyleTextView) convertView.findViewById(R.id.mytext_price);
			

			convertView.setTag(holder);
		} else {
			holder = (ShowViewHolder) convertView.getTag();
		}
		// Only a cinema's first show displays the header layout. Visibility is set both ways
		// because a recycled row may come from another position.
		if(childPosition==0){
			holder.titleLayout.setVisibility(View.VISIBLE);
		}else{
			holder.titleLayout.setVisibility(View.GONE);
		}

		// show data
		Show show = cinemas.get(groupPosition).shows.get(childPosition);
		holder.showTimeView.setText(StringUtils.insertColon(show.showTime));
		holder.languageView.setText(show.language);
		holder.hallView.setText(show.hallName);
		holder.filmAttrView.setText(show.filmAttr);

		// price info
		String rawPrice = StringUtils.stripTrailingZeros(show.price)+context.getString(R.string.yuan);
		//活动标签信息
		if(!TextUtils.isEmpty(show.activityTagType)&&!TextUtils.isEmpty(show.activityTag)){
			//第一、二钱格式
			String userIdentify = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userLevel;
			// This activity branch runs only when both the tag type and the tag text are
			// non-empty. The single styled price is the VIP price for user level "2" or "3", and
			// the retail price for anyone else.
			String realPrice = null;
			if ("2".equals(userIdentify) || "3".equals(userIdentify)) {
				realPrice = StringUtils.stripTrailingZeros(show.vipPrice)+context.getString(R.string.yuan);
			}else{
				realPrice = rawPrice;
			}
			
			// MyStyleTextView receives the tag type, the tag text and the chosen price. The
			// three-price layout is hidden so a recycled row never shows both price areas.
			holder.activityPriceText.setTypeAndPrice(show.activityTagType, show.activityTag, realPrice);
			holder.commonPriceLayout.setVisibility(View.GONE);
			holder.activityPriceLayout.setVisibility(View.VISIBLE);
		}else{
			//非活动信息
			String userIdentify = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userLevel;
			// Without an activity tag, all three prices are shown. For level "2" or "3" the VIP
			// price takes the highlighted style and retail goes grey, and otherwise the reverse.
			// The listed price is grey in both cases.
			if ("2".equals(userIdentify) || "3".equals(userIdentify)) {
				holder.priceView.setTextAppearance(context, R.style.shows_item_price_common_gray);
				holder.vipPriceView.setTextAppearance(context, R.style.shows_item_price_user_identity);
			}else{
				holder.priceView.setTextAppearance(context, R.style.shows_item_price_user_identity);
				holder.vipPriceView.setTextAppearance(context, R.style.shows_item_price_common_gray);
			}
			holder.standPriceView.setTextAppearance(context, R.style.shows_item_price_common_gray);
			// Each price passes through StringUtils.stripTrailingZeros and gets the yuan string
			// appended, in the same way as the retail price.
			String vipPrice = StringUtils.stripTrailingZeros(show.vipPrice)+context.getString(R.string.yuan);
			String standPrice = StringUtils.stripTrailingZeros(show.standPrice)+context.getString(R.string.yuan);
			holder.vipPriceView.setText(vipPrice);
			holder.priceView.setText(rawPrice);
			holder.standPriceView.setText(standPrice);
			holder.commonPriceLayout.setVisibility(View.VISIBLE);
			holder.activityPriceLayout.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Holds the child row's views, split into a header, a three-price layout and an activity-price
	 * layout. Only one of the two price layouts is visible at a time.
	 */
	class ShowViewHolder
	{
		LinearLayout titleLayout;
		LinearLayout commonPriceLayout;
		LinearLayout activityPriceLayout;
		TextView showTimeView;
		TextView hallView;
		TextView languageView;
		TextView filmAttrView;
		//会员价
		TextView vipPriceView;
		//零售价
		TextView priceView;
		//挂牌价
		TextView standPriceView;
		//活动价
		MyStyleTextView activityPriceText;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's show list, and getChild and getChildView
		// index that same list by child position.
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
		// Positions double as ids. hasStableIds returns false, so the list does not rely on them
		// staying the same across data changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CinemaViewHolder holder;
		if (convertView == null) {
			holder = new CinemaViewHolder();
			convertView = inflater.inflate(R.layout.cinema_row, null);
			holder.cinemaNameView = (TextView) convertView.findViewById(R.id.tv_cinemaName);
			holder.cinemaAddressView = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
			holder.distanceView =  (TextView) convertView.findViewById(R.id.tv_distance);

			convertView.setTag(holder);
		} else {
			holder = (CinemaViewHolder) convertView.getTag();
		}

		Cinema cinema = cinemas.get(groupPosition);
		holder.cinemaNameView.setText(cinema.cinemaName);
		// The text appearance is reapplied on every bind, so the group row always has the same
		// styling whatever row it was recycled from.
		holder.cinemaNameView.setTextAppearance(context, R.style.style_18dp_252525);

		// 影院地址
		if(!TextUtils.isEmpty(cinema.address)){
			holder.cinemaAddressView.setText(cinema.address);
			holder.cinemaAddressView.setTextAppearance(context, R.style.style_4e5b61_12);
			holder.cinemaAddressView.setVisibility(View.VISIBLE);
		}else{
			holder.cinemaAddressView.setVisibility(View.GONE);
		}
		
		// 距离
		if(!TextUtils.isEmpty(cinema.distance)){
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.distanceView.setText(cinema.distance);
		}else{
			holder.distanceView.setVisibility(View.GONE);
		}
		
		// The background is set on each bind so that every group row shares the same colour.
		convertView.setBackgroundResource(R.color.shows_bg_color);
		return convertView;
	}
	
	class CinemaViewHolder
	{
		TextView cinemaNameView;
		TextView cinemaAddressView;
		TextView distanceView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must report as selectable for the list's child click listener to receive taps
		// on shows.
		return true;
	}

}
