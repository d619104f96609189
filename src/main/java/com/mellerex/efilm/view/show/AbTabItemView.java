/*
 * Single tab item: a vertical layout with a title text on top that takes all remaining height and
 * a thin indicator strip below it. Callers assign an id and title through setTabInfo, restyle the
 * title, place an icon above it and swap the indicator background. Text sizes and icon sizes are
 * passed through TextSizeUtil.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.util.EfilmUtils;

public class AbTabItemView extends LinearLayout {
	// 标题显示
	private TextView titleView;
	// 底部显示条
	private TextView indicatorView;

	// 根据id区分多个TabItem
	private int tabId;

	/**
	 * Kept so setTitleDrawable can pass it to TextSizeUtil when sizing icons.
	 */
	private Context context;

	/**
	 * 构造函数，配置tab标志属性
	 * 
	 * @param context
	 *            上下文
	 */
	public AbTabItemView(Context context) {
		// Delegates with null attributes so both constructors share one setup.
		this(context, null);
	}

	/**
	 * 构造函数，配置细节属性信息
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public AbTabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;

		// 标题显示
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		// 设置布局参数，按权重占满剩余高度
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// 设置是否可以获得焦点
		titleView.setFocusable(true);
		// Padding here and the indicator margins are raw pixels, while the indicator height is
		// converted from 3 dp.
		titleView.setPadding(10, 0, 10, 0);
		// 按钮上用单行就够
		titleView.setSingleLine();

		// 底部显示
		indicatorView = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				EfilmUtils.dpToPx(context, 3.0f));
		layoutParams.setMargins(10, 0, 10, 0);
		indicatorView.setLayoutParams(layoutParams);

		// Default indicator color; setIndicatorBackground replaces it.
		indicatorView.setBackgroundResource(R.color.color_702a82);
		// 添加到页面上
		this.addView(titleView);
		this.addView(indicatorView);
	}

	/**
	 * 获取当前tab的id
	 * 
	 * @return 返回tabid
	 */
	public final int getTabId() {
		// Stays 0 until setTabInfo assigns an id.
		return tabId;
	}

	/**
	 * 设置文本显示大小
	 * 
	 * @param sp
	 *            设置大小
	 */
	public final void setTitleTextSize(int sp) {
		TextSizeUtil.setScaledTextSize(titleView, sp);
	}

	/**
	 * 设置tabitem文本显示属性，包括颜色大小等信息
	 * 
	 * @param color
	 *            颜色
	 * @param sp
	 *            设置大小
	 */
	public final void setTitleStyle(int color, int sp) {
		titleView.setTextColor(color);
		TextSizeUtil.setScaledTextSize(titleView, sp);
	}

	/**
	 * 设置tabitem的编号和显示文本
	 * 
	 * @param id
	 *            tab的编号
	 * @param titleText
	 *            显示文本
	 */
	public final void setTabInfo(int id, String titleText) {
		tabId = id;
		titleView.setText(titleText);
	}

	/**
	 * 设置tabitem文本上面的图标信息
	 * 
	 * @param d
	 *            图标
	 */
	public final void setTitleDrawable(Drawable d) {
		if (d != null) {
			// setCompoundDrawables draws a drawable at its own bounds, so they are set first, from
			// the intrinsic sizes run through computeScaledSize.
			int width = TextSizeUtil.computeScaledSize(context, d.getIntrinsicWidth());
			int height = TextSizeUtil.computeScaledSize(context, d.getIntrinsicHeight());
			d.setBounds(0, 0, width, height);
		}

		// A null drawable skips sizing and removes any icon above the title.
		titleView.setCompoundDrawables(null, d, null, null);
	}

	/**
	 * 获取标题文本视图
	 * 
	 * @return 返回标题文本视图
	 */
	public final TextView getTitleView() {
		return titleView;
	}

	/**
	 * 设置底部指示条的背景资源
	 * 
	 * @param indicatorResids
	 *            背景资源
	 */
	public final void setIndicatorBackground(int indicatorResids) {
		indicatorView.setBackgroundResource(indicatorResids);
	}
}
