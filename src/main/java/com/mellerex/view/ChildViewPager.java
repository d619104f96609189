/*
 * A ViewPager meant to sit inside another scrollable parent, deciding gesture by gesture whether
 * that parent may take the touch. A GestureDetector, fed from both onInterceptTouchEvent and
 * onTouchEvent, classifies the drag into scrollDirection. onInterceptTouchEvent uses that code to
 * take horizontal drags from the pages. On each move, onTouchEvent lets the parent intercept only
 * when the drag pushes past the first or last page. A press and release with almost no movement is
 * reported as a single tap to the registered listener.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.util.Logger2;

public class ChildViewPager extends ViewPager implements GestureDetector.OnGestureListener {
	/**
	 * Set to 0 on down, up and any other action that ends a gesture; onScroll sets 1 for mostly
	 * vertical drags, 2 when the finger has moved left and 3 when it has moved right.
	 */
	private int scrollDirection;
	final int thresholdLow = 100;
	final int thresholdHigh = 200;
	private int edgeMargin = 20;
	private int pendingIndex = 0;
	public static interface OnSingleTouchListener{
		
		public void onSingleTouch(View v);
	}
	private EfilmApplication application;
	GestureDetector gestureDetector;
	boolean touchActive = false;
	 //点击监听器
	OnSingleTouchListener touchListener;
	PointF touchStart = new PointF();
	public ChildViewPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
		 application = (EfilmApplication) context.getApplicationContext();
	}
	 
	public ChildViewPager(Context context, AttributeSet attrs) {
		 super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
		application = (EfilmApplication) context.getApplicationContext();
	}
	
	/**
	 * 是否请求父控件是否拦截事件
	 */
	private void setDisallowIntercept(boolean b){
		 //是否拦截触摸事件。如果设置此参数，任何events都要不拦截。但是ACTION_DOWN事件命令会跳过检查。
		 getParent().requestDisallowInterceptTouchEvent(b);
		 // This flag is also what onTouchEvent returns for move events, so a move that hands the
		 // gesture to the parent returns false.
		 touchActive = b;
	}
	/**
	 * 监听器不为空时，将单击事件传递给监听器
	 */
	public void dispatchSingleTouch(View v) {
		if (touchListener != null) {
			touchListener.onSingleTouch(v);
		}
	}
 
	/**
	 * 当前是否为第一页
	 */
	public boolean isFirstPage() {
		return getCurrentItem() == 0;
	}
 
	/**
	 * 当前是否为最后一页（以适配器页数为参照）
	 */
	public boolean isLastPage() {
		Logger2.debug("getCurrentItem():", "getCurrentItem():" + getCurrentItem() );
		Logger2.debug("getCurrentItem():", "getChildCount():" + getChildCount() );
		// Uses the adapter's page count as the page total.
		return getAdapter() != null && (getCurrentItem() == getAdapter().getCount() - 1);
	}
 
	public boolean onDown(MotionEvent e) {
		return false;
	}
 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	public boolean onInterceptTouchEvent(MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		super.onInterceptTouchEvent(e);
		// Both horizontal codes take the gesture from the pages, while vertical or unclassified
		// drags leave it with the children; super is still called so ViewPager keeps its own drag
		// tracking.
		return (scrollDirection == 2 || scrollDirection == 3);
	}
 
	public void onLongPress(MotionEvent e) {
 
	}
 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// e1 is the down event, so this compares total displacement since the press; for example
		// dx -30 and dy 10 gives 2.
		if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
			if (e2.getX() - e1.getX() > 0) {
				scrollDirection = 3;
			} else {
				scrollDirection = 2;
			}
		} else {
			scrollDirection = 1;
		}
		return false;
	}
 
	public void onShowPress(MotionEvent e) {
	}
 
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollDirection = 0;
			touchStart.x = ev.getX();
			touchStart.y = ev.getY();
			touchActive = true;
			if (getChildCount() > 1) {
			}
			break;
		case MotionEvent.ACTION_UP:
			scrollDirection = 0;
			float dx = ev.getX() - touchStart.x;
			float dy = ev.getY() - touchStart.y;
			// Total travel under 5 px counts as a tap; dx 3 with dy 4 gives exactly 5, which is
			// not a tap.
			if (PointF.length(dx , dy) < 5) {//表示鼠标点击事件
				dispatchSingleTouch(ChildViewPager.this);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollDirection == 3) {//表示向右滑动
				// A rightward drag on the first page or a leftward drag on the last page cannot
				// move this pager, so the parent is allowed to intercept.
				if (isFirstPage()) {
					setDisallowIntercept(false);
				} else {
					setDisallowIntercept(true);
				}
			} else if (scrollDirection == 2) {//表示向左滑动
				if (isLastPage()) {
					setDisallowIntercept(false);
				} else {
					setDisallowIntercept(true);
				}
			} else {
				// Vertical and not-yet-classified moves keep the parent from intercepting.
				setDisallowIntercept(true);
			}
			break;
		default:
			// Cancel and every other action end the gesture and reset both pieces of state.
			scrollDirection = 0;
			touchActive = false;
			break;
		}
		return touchActive;
	}
	
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.touchListener = listener;
	}
}
