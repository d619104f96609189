/*
 * An outer ViewPager that takes horizontal drags from its children only when flags on the
 * application object allow it. A GestureDetector, fed from both touch callbacks, classifies the
 * drag into scrollDirection: 1 for vertical, 2 for leftward and 3 for rightward.
 * onInterceptTouchEvent checks that code against whichever flag is set, and onTouchEvent clears it
 * when the finger lifts.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.util.Logger2;

public class ParentViewPager extends ViewPager implements GestureDetector.OnGestureListener {
	private int scrollDirection;
	private int edgeSlop = 20;
	private int pendingDirection = 0;
	private EfilmApplication application;
	OnSingleTouchListener touchListener;
	GestureDetector gestureDetector;
	PointF touchStart = new PointF();
	
	public static interface OnSingleTouchListener{
		
	}
	
	public ParentViewPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
		 application = (EfilmApplication) context.getApplicationContext();
	}
 
	public ParentViewPager(Context context, AttributeSet attrs) {
		 super(context, attrs);
		gestureDetector = new GestureDetector(context, this);
		application = (EfilmApplication) context.getApplicationContext();
	}
	public boolean onDown(MotionEvent e) {
		return false;
	}
 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	public boolean onInterceptTouchEvent(MotionEvent e) {
		super.onInterceptTouchEvent(e);
		gestureDetector.onTouchEvent(e);
		boolean b= false;
		// The flags are checked in order and the first true one decides: exitRequested takes
		// either horizontal direction, inBackground only rightward and cityChanged only leftward;
		// with none set, nothing is intercepted.
		if(application.exitRequested){
			if(scrollDirection != 2 && scrollDirection != 3){
				// A direction that is not taken is cleared, so only a fresh onScroll
				// classification can lead to interception.
				scrollDirection = 0;
			}else{
				b= true;
			}
		}
		else if(application.inBackground){
			if(scrollDirection == 3){
				b= true;
			}else{
				scrollDirection = 0;
			}
		}
		else if(application.cityChanged){
			if(scrollDirection == 2){
				b= true;
			}else{
				scrollDirection = 0;
			}
		}else{
			scrollDirection = 0;
		}
		return b;
	}
 
	public void onLongPress(MotionEvent e) {
 
	}
 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Logger2.debug("directionTest", "e2.getX() - e1.getX():" + (e2.getX() - e1.getX()));
		Logger2.debug("directionTest", "e2.getY() - e1.getY():" + (e2.getY() - e1.getY()));
		// Displacement is measured from the down event e1; for example dx 40 and dy -15 gives 3.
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
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			scrollDirection = 0;
		
			break;
		}
		// Always consuming the event keeps this pager receiving the rest of each gesture it
		// handles.
		return true;
	}
	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		// The listener is only stored here, and its interface declares no methods.
		this.touchListener = listener;
	}
}
