package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins the header of the group at the top over the list; the next
 * group's row pushes it up. Tapping the pinned header or a group row opens or closes the group.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * What the adapter tells the pinned header.
	 */
	public interface HeaderAdapter {
		int HEADER_GONE = 0;
		int HEADER_VISIBLE = 1;
		int HEADER_PUSHED_UP = 2;

		/** HEADER_GONE, HEADER_VISIBLE or HEADER_PUSHED_UP for the row at the top (child -1 = group row). */
		int getHeaderState(int groupPosition, int childPosition);

		/** Fills the header view for the group; alpha is 0..255. */
		void bindGroupView(View header, int groupPosition, int childPosition, int alpha);

		/** Keeps the open (0) / closed (1) state of a group. */
		void saveChildIndex(int groupPosition, int state);

		int getSavedChildIndex(int groupPosition);
	}

	private HeaderAdapter headerAdapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public IphoneTreeView(Context context) {
		super(context);
		init();
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	private void configureHeaderView(int firstVisible) {
		if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			headerVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisible);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0) {
			headerVisible = false;
			return;
		}
		switch (headerAdapter.getHeaderState(group, child)) {
		case HeaderAdapter.HEADER_VISIBLE:
			headerAdapter.bindGroupView(headerView, group, child, 255);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;
		case HeaderAdapter.HEADER_PUSHED_UP:
			View first = getChildAt(0);
			int bottom = first == null ? headerHeight : first.getBottom();
			int y = bottom < headerHeight ? bottom - headerHeight : 0;
			int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
			headerAdapter.bindGroupView(headerView, group, child, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, headerHeight + y);
			}
			headerVisible = true;
			break;
		default:
			headerVisible = false;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible && ev.getY() <= headerView.getBottom() && ev.getX() <= headerWidth) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				long packed = getExpandableListPosition(getFirstVisiblePosition());
				int group = getPackedPositionGroup(packed);
				if (group >= 0) {
					toggleGroup(group);
					setSelectedGroup(group);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		toggleGroup(groupPosition);
		return true;
	}

	private void toggleGroup(int group) {
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			if (headerAdapter != null) {
				headerAdapter.saveChildIndex(group, 1);
			}
		} else {
			expandGroup(group);
			if (headerAdapter != null) {
				headerAdapter.saveChildIndex(group, 0);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}
}
