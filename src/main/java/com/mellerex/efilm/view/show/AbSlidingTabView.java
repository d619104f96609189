package com.mellerex.efilm.view.show;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a ViewPager of fragments; a tab tap turns the pager, a page turn selects the
 * tab. The host must be a FragmentActivity.
 */
public class AbSlidingTabView extends LinearLayout {

	/** Told of every page event, after the tab row has followed it. */
	public ViewPager.OnPageChangeListener onPageChangeListener;

	private final HorizontalScrollView tabScroll;
	private final LinearLayout tabLayout;
	private final ViewPager viewPager;
	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private final ShowFragmentAdapter adapter;
	private int tabTextColor = Color.BLACK;
	private int tabSelectColor = Color.BLACK;

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabScroll = new HorizontalScrollView(context);
		tabScroll.setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		tabScroll.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * context.getResources().getDisplayMetrics().density)));
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		adapter = new ShowFragmentAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
	}

	public void removeAllItems() {
		titles.clear();
		fragments.clear();
		tabLayout.removeAllViews();
		adapter.notifyDataSetChanged();
	}

	public void addItemViews(List<String> newTitles, List<Fragment> newFragments) {
		titles.addAll(newTitles);
		fragments.addAll(newFragments);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds one tab per title, in the width the row allows.
	 */
	public void refreshTabs() {
		tabLayout.removeAllViews();
		int width = getResources().getDisplayMetrics().widthPixels;
		int tabWidth = titles.isEmpty() ? width : Math.max(width / Math.min(titles.size(), 4), 1);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			AbTabItemView item = new AbTabItemView(getContext());
			item.setTabInfo(i, titles.get(i));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(item, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
		}
		selectTab(Math.min(viewPager.getCurrentItem(), Math.max(titles.size() - 1, 0)));
	}

	public void selectTab(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			AbTabItemView item = (AbTabItemView) tabLayout.getChildAt(i);
			boolean selected = i == index;
			item.getTitleView().setTextColor(selected ? tabSelectColor : tabTextColor);
			item.setIndicatorBackground(selected ? R.color.color_702a82 : android.R.color.transparent);
			if (selected) {
				tabScroll.smoothScrollTo(Math.max(0, item.getLeft() - (tabScroll.getWidth() - item.getWidth()) / 2), 0);
			}
		}
	}
}
