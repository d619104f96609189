/*
 * Lists a cinema's showings with one of two row layouts, fixed for the whole adapter by the
 * viewType given at construction. The value -1 gives the full row with end time, prices and an
 * activity tag; any other value gives the compact group row. setShows swaps in the data and
 * notifies the list. Each bind first sets colours or text appearances from saleLimitState, greying
 * the text and showing the closing tip when it is "1", and then fills the time, hall and
 * attribute-plus-language text. In the full row the shown price depends on the logged-in user's
 * level.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.show.RotateTextView;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.view.MarqueeTextView2;

import java.util.ArrayList;
import java.util.List;

public class ShowAdapter extends BaseAdapter {
	private Context context = null;
	private List<Show> shows = new ArrayList<Show>();
	/**
	 * Fixed after construction, so every recycled view carries the holder type that matches it.
	 */
	private int viewType = -1;

	public ShowAdapter(Context context, int viewType) {
		super();
		this.context = context;
		this.viewType = viewType;
	}

	public void setShows(List<Show> shows) {
		// A null list becomes an empty one, so getCount returns 0; notifyDataSetChanged makes the
		// list view rebuild its rows.
		this.shows = (shows == null ? new ArrayList<Show>() : shows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shows.size();
	}

	@Override
	public Object getItem(int position) {
		return shows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowViewHolder showViewHolder = null;
		ShowGroupViewHolder showGroupViewHolder = null;
		// Read before any view work, so an out-of-range position throws here.
		Show show = shows.get(position);
		if (convertView == null) {
			// Because viewType never changes, the tag read in the recycled branch is always the
			// holder type this layout created.
			if (viewType == -1) {
				// The context is cast to Activity to get its inflater, so the adapter must be
				// built with an Activity.
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.cinema_shows_list_item2, null);
				showViewHolder = new ShowViewHolder();
				showViewHolder.time = (TextView) convertView.findViewById(R.id.tv_showTime);
				showViewHolder.timeOut = (TextView) convertView.findViewById(R.id.tv_TimeOut);
				showViewHolder.filmAttr = (TextView) convertView.findViewById(R.id.tv_filmAttr);
				showViewHolder.language = (TextView) convertView.findViewById(R.id.tv_language);
				showViewHolder.hall = (TextView) convertView.findViewById(R.id.tv_hall);
				showViewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
				showViewHolder.standPrice = (TextView) convertView.findViewById(R.id.tv_standPrice);
				showViewHolder.attrs = (LinearLayout) convertView.findViewById(R.id.showAttrs);
				showViewHolder.tagContainer = (FrameLayout) convertView.findViewById(R.id.fl_tag);
				showViewHolder.tag = (RotateTextView) convertView.findViewById(R.id.huiTag);
				showViewHolder.closeBuyTip = (TextView) convertView.findViewById(R.id.close_buy_tip);
				showViewHolder.dollarPrice = (TextView) convertView.findViewById(R.id.tv_price_dollear);

				convertView.setTag(showViewHolder);
			} else {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.cinema_shows_listitem_group, null);
				showGroupViewHolder = new ShowGroupViewHolder();
				showGroupViewHolder.time = (TextView) convertView.findViewById(R.id.tv_showTime);
				showGroupViewHolder.filmAttr = (TextView) convertView.findViewById(R.id.tv_filmAttr);
				showGroupViewHolder.language = (TextView) convertView.findViewById(R.id.tv_language);
				showGroupViewHolder.hall = (TextView) convertView.findViewById(R.id.tv_hall);
				showGroupViewHolder.closeBuyTip = (TextView) convertView.findViewById(R.id.close_buy_tip);
				convertView.setTag(showGroupViewHolder);
			}
		} else {
			if (viewType == -1) {
				showViewHolder = (ShowViewHolder) convertView.getTag();
			} else {
				showGroupViewHolder = (ShowGroupViewHolder) convertView.getTag();
			}
		}

		// Plain concatenation, so a null attribute or language shows as the text "null".
		String filmAndLanguage = show.filmAttr + show.language;
		if (viewType == -1) {
			// Each branch sets every text view's style and the tip's visibility, so a recycled row
			// never keeps grey text from a sale-limited show. The normal branch uses
			// setTextAppearance for several views, which sets size as well as colour from the
			// style.
			if ("1".equals(show.saleLimitState)) {
				showViewHolder.time.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.timeOut.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.filmAttr.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.language.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.hall.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.price.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.standPrice.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.tag.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.dollarPrice.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showViewHolder.closeBuyTip.setVisibility(View.VISIBLE);
			} else {
				showViewHolder.time.setTextAppearance(context, R.style.style_16dp_702a82);
				showViewHolder.timeOut.setTextAppearance(context, R.style.style_13dp_252525);
				showViewHolder.filmAttr.setTextColor(context.getResources().getColor(R.color.color_252525));
				showViewHolder.language.setTextColor(context.getResources().getColor(R.color.color_252525));
				showViewHolder.hall.setTextColor(context.getResources().getColor(R.color.color_252525));
				showViewHolder.price.setTextAppearance(context, R.style.style_24dp_da1c1c);
				showViewHolder.standPrice.setTextAppearance(context, R.style.style_13dp_777777);
				showViewHolder.tag.setTextAppearance(context, R.style.style_paiqi_10dp_ffffff);
				showViewHolder.dollarPrice.setTextAppearance(context, R.style.style_13dp_da1c1c);
				showViewHolder.closeBuyTip.setVisibility(View.GONE);
			}

			// The start time goes through StringUtils.insertColon, and the end time is worked out
			// from showTime plus duartion by StringUtils.addMinutes.
			showViewHolder.time.setText(StringUtils.insertColon(show.showTime));
			showViewHolder.timeOut.setText(StringUtils.addMinutes(show.showTime, show.duartion));
			((MarqueeTextView2) showViewHolder.hall).setMText(show.hallName);
			((MarqueeTextView2) showViewHolder.language).setMText(filmAndLanguage);

			String actualPrice = StringUtils.stripTrailingZeros(show.price) + context.getString(R.string.yuan);
			String orgPrice = StringUtils.stripTrailingZeros(show.standPrice) + context.getString(R.string.yuan);

			// A standard price of exactly "--" hides the field but keeps its space. Otherwise both
			// prices are parsed: price "35" with standPrice "50" strikes through and shows "50",
			// while standPrice "30" hides the field. If either fails to parse, the raw standPrice
			// text is shown.
			if (!TextUtils.isEmpty(show.standPrice) && "--".equals(show.standPrice)) {
				showViewHolder.standPrice.setVisibility(View.INVISIBLE);
			} else {
				showViewHolder.standPrice.setVisibility(View.VISIBLE);
				try {
					float actualFloat = Float.parseFloat(show.price);
					float standFloat = Float.parseFloat(show.standPrice);

					if (standFloat > actualFloat) {
						showViewHolder.standPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						orgPrice = show.standPrice;
						showViewHolder.standPrice.setText(orgPrice);
					} else {
						showViewHolder.standPrice.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					showViewHolder.standPrice.setText(show.standPrice);
				}
			}

			// 会员等级为2或3时显示会员价
			String userLevel = RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userLevel;
			if ("2".equals(userLevel) || "3".equals(userLevel)) {
				showViewHolder.price.setText(show.vipPrice);
			} else {
				showViewHolder.price.setText(show.price);
			}

			// A non-empty activityTag shows the tag rotated 45 degrees, with a red, yellow or pop
			// background for types "1", "2" and "3"; other types set no background here.
			if (!TextUtils.isEmpty(show.activityTag)) {
				showViewHolder.tagContainer.setVisibility(View.VISIBLE);
				showViewHolder.tag.setText(show.activityTag);
				showViewHolder.tag.setDegrees(45);

				if ("1".equals(show.activityTagType)) {
					showViewHolder.tag.setBackground(context.getResources().getDrawable(R.drawable.icon_new_red));
				} else if ("2".equals(show.activityTagType)) {
					showViewHolder.tag.setBackground(context.getResources().getDrawable(R.drawable.icon_new_yellow));
				} else if ("3".equals(show.activityTagType)) {
					showViewHolder.tag.setBackground(context.getResources().getDrawable(R.drawable.icon_new_pop));

				}

			} else {
				showViewHolder.tagContainer.setVisibility(View.GONE);
			}

			// Runs after the tag logic, so a sale-limited show hides the tag even when it has one.
			if ("1".equals(show.saleLimitState)) {
				showViewHolder.tagContainer.setVisibility(View.GONE);
			}

		} else {
			// The compact row follows the same greying rule with fewer views and its own styles.
			if ("1".equals(show.saleLimitState)) {
				showGroupViewHolder.time.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showGroupViewHolder.filmAttr.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showGroupViewHolder.language.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showGroupViewHolder.hall.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				showGroupViewHolder.closeBuyTip.setVisibility(View.VISIBLE);
			} else {
				showGroupViewHolder.time.setTextAppearance(context, R.style.style_18dp_252525);
				showGroupViewHolder.filmAttr.setTextAppearance(context, R.style.style_4e5b61_16);
				showGroupViewHolder.language.setTextAppearance(context, R.style.style_4e5b61_16);
				showGroupViewHolder.hall.setTextAppearance(context, R.style.style_4e5b61_16);
				showGroupViewHolder.closeBuyTip.setVisibility(View.GONE);
			}
			showGroupViewHolder.time.setText(StringUtils.insertColon(show.showTime));
			((MarqueeTextView2) showGroupViewHolder.hall).setMText(show.hallName);
			((MarqueeTextView2) showGroupViewHolder.language).setMText(filmAndLanguage);
		}

		return convertView;
	}

	/**
	 * Views of the compact row used for any viewType other than -1.
	 */
	class ShowGroupViewHolder {
		TextView time;
		TextView filmAttr;
		TextView language;
		TextView hall;
		TextView closeBuyTip;
	}

	/**
	 * Views of the full row used when viewType is -1.
	 */
	class ShowViewHolder {
		TextView time;
		TextView filmAttr;
		TextView timeOut;
		TextView language;
		TextView hall;
		TextView price;
		TextView dollarPrice;
		TextView standPrice;
		TextView closeBuyTip;
		RotateTextView tag;
		FrameLayout tagContainer;
		LinearLayout attrs;

	}

}
