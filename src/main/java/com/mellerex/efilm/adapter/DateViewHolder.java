/*
 * Holds the row views that DateListAdapter looks up once per inflated row.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 缓存日期列表项视图的类
 */
final class DateViewHolder {
	LinearLayout background; //日期的背景颜色
	TextView dateText; //xx日期
	TextView weekText; //日期中的星期
	ImageView divider;
}
