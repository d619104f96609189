/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view at a position to
 * the pager and returns that same view as the page key, so isViewFromObject can compare by
 * identity. destroyItem removes that view again.
 */
package com.mellerex.efilm.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 自定义ViewPagerAdapter
 */
public final class ViewPagerAdapter extends PagerAdapter {
    // 用来存储每个Item的view
    List<View> views;

    public ViewPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    /**
     * 移除一个给定位置的页面
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = ((ViewPager) container);
        // The view is looked up by position, so the list must not change while its pages are
        // attached.
        viewPager.removeView(views.get(position));
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    /**
     * 返回一个给定位置的页面
     */
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * 验证当前要显示的view
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
