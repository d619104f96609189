/*
 * Lays adapter views out in two vertical columns inside a horizontal LinearLayout and reports the
 * scroll position to a listener. setAdapter builds the columns once, adds items alternately and
 * records each item's bounds on its first pre-draw. On its first call it also registers a one-time
 * pre-draw hook that measures this layout's visible size and enables computeScroll. computeScroll
 * turns the attached ScrollView's offset into an index for the listener. Because of that,
 * setScrollView and setEvent must be called before that first pre-draw.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mellerex.efilm.adapter.ActivityFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfosListLayout extends LinearLayout {

	private ScrollView scrollView;
	private LinearLayout leftColumn;
	private LinearLayout rightColumn;
	private OnValueChangedListener listener;
	private int scrollBase = 0;//滚动基数
	private int maxBottom = 0;//最底边
	private int itemHeight = 0;//宽高
	private int itemWidth = 0;
	public int count;//数量
	private int scrollIndex = 0;//滚动位置
	private Context context;
	private boolean firstLayoutPending = true;//是否是第一次布局标识
	private boolean scrollReady = false;//是否可滑动
	private boolean adapterLoaded = false;//界面加载完毕，控件显示出来标识
	private boolean needsColumns = false;//是否需初始化左右两列控件
	private List<List<View>> columns;//左右的两列
	private List<View> views;
	private List<Rect> itemRects;
	public ActivityFragmentAdapter adapter;
	public int getCount() {
		return count;
	}
	
	public InfosListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		columns = new ArrayList<List<View>>();
		views = new ArrayList<View>();
		itemRects = new ArrayList<Rect>();
		
		super.setOrientation(HORIZONTAL);
		needsColumns = true;
	}
	
	public void computeScroll() {
		super.computeScroll();
		
		if(!scrollReady || itemHeight == 0) {
			return;
		}
		
		int value = scrollView.getScrollY();
		
		// itemHeight holds this layout's visible height, so scrollY 450 over a height of 200 gives
		// index 2; the zero check above avoids dividing by zero.
		scrollIndex = value / itemHeight;
		
		// scrollBase is passed as it is, since nothing in this class changes it from 0.
		listener.onValueChanged(scrollIndex, scrollBase, adapterLoaded);
	}
	
	public void setAdapter(final ActivityFragmentAdapter adapter) {
		LayoutParams columnParams;
		// Columns are built only on the first call; later calls append to the same two columns.
		if (needsColumns) {
			leftColumn = new LinearLayout(context);
			columnParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			leftColumn.setOrientation(LinearLayout.VERTICAL);
			leftColumn.setGravity(Gravity.CENTER_HORIZONTAL);//设置水平居中
			leftColumn.setLayoutParams(columnParams);
			rightColumn = new LinearLayout(context);
			columnParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			rightColumn.setOrientation(LinearLayout.VERTICAL);
			rightColumn.setLayoutParams(columnParams);
			this.addView(leftColumn);
			this.addView(rightColumn);
			needsColumns = false;
		}
		this.adapter = adapter;//ActivityFragmentAdapter
		for(int i = 0; i < this.adapter.getCount(); i ++) {
			// count is never reset, so it keeps growing over repeated setAdapter calls.
			count++;
			final View view = adapter.getView(i, null, null);
			views.add(view);
			
			LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			// Even indexes go to the left column and odd ones to the right: items 0, 2 and 4 go
			// left, 1 and 3 go right.
			if(i%2 == 0) 
				leftColumn.addView(view, subParams);
			else 
				rightColumn.addView(view, subParams);
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
				public boolean onPreDraw() {
					// Unregistering first means the bounds are recorded only once per view.
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					
					// These bounds are relative to the column holding the view, and they are
					// appended as each view's pre-draw fires.
					Rect rect = new Rect(view.getLeft(), 
							view.getTop(), 
							view.getRight(), 
							view.getBottom());
					itemRects.add(rect);
					if(maxBottom < rect.bottom) maxBottom = rect.bottom;
					
					// Returning false cancels this drawing pass.
					return false;
				}
			});
		}
		if(firstLayoutPending) {
			this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				public boolean onPreDraw() {
					Rect rect = new Rect();
					getViewTreeObserver().removeOnPreDrawListener(this);
					// Only the on-screen part is measured, so a partly visible layout yields a
					// smaller height.
					getGlobalVisibleRect(rect);
					itemHeight = rect.height();
					itemWidth = rect.width();
					scrollReady = true;
					// Runs once right away so the listener gets the starting index without waiting
					// for a scroll.
					computeScroll();
					return false;
				}
			});
			firstLayoutPending = false;
		}
		// Passed to the listener through computeScroll to signal that items have been added.
		adapterLoaded = true;
	}
	public void setEvent(OnValueChangedListener listener) {
		this.listener = listener;
	}
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
