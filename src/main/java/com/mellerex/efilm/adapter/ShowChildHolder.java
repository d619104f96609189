/*
 * Caches the views of one show row for ShowListAdapter2.getChildView: the header layout, time,
 * format, language and hall texts, the regular, VIP and stand price texts, and the activity price
 * view with both price layouts.
 */
package com.mellerex.efilm.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.MyStyleTextView;

final class ShowChildHolder {
	LinearLayout titleLayout;
	LinearLayout commonPriceLayout;
	LinearLayout activityPriceLayout;

	TextView showTimeText;
	TextView filmAttrText;
	TextView languageText;
	TextView hallText;
	TextView priceText;
	TextView vipPriceText;
	TextView standPriceText;
	MyStyleTextView activityPriceView;

	final ShowListAdapter2 adapter;

	ShowChildHolder(ShowListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
