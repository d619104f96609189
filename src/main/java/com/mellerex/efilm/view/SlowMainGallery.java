/*
 * A Gallery that moves exactly one item per fling by turning each fling into a single D-pad key
 * press, and tells the host screen about touches. The context given to the constructors must be a
 * MainActivity, because touch handling casts it. While a finger is down, pull-down is turned off
 * in the activity; on release or cancel it is turned back on and auto-scroll is restarted. The
 * public isTouching flag tracks whether a touch is in progress.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.mellerex.efilm.activity.MainActivity;

public class SlowMainGallery extends Gallery {
	
	public boolean isTouching = false; 
	private Context activity = null;

	public SlowMainGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = context;
	}
	
	public SlowMainGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = context;
	}

	public SlowMainGallery(Context context) {
		super(context);
		this.activity = context;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        // Direction comes from start and end x positions, not from velocity.
        return e2.getX() > e1.getX();
    }


    // 每次滑动只切换一项
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
           float velocityY) {
        int keyCode;
        if (isFlingRight(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;	// 向右滑动
        } else {  
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;	// 向左滑动
        }
        // A rightward swipe sends D-pad left, which moves to the previous item, and a leftward
        // swipe moves to the next one.
        this.onKeyDown(keyCode, null);
        // Consuming the fling stops the Gallery's own momentum scroll, which could pass several
        // items.
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	 if(event.getAction() == MotionEvent.ACTION_DOWN){ 
    		isTouching = true;
    		((MainActivity)activity).setPullDownEnabled(false);
         }else if (event.getAction() == MotionEvent.ACTION_UP) {
        	 isTouching = false;
        	 ((MainActivity)activity).setPullDownEnabled(true);
        	 ((MainActivity)activity).restartAutoScroll();
         }
         else if (event.getAction() == MotionEvent.ACTION_MOVE) { 
        	 isTouching = true;
         }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
        	 isTouching = false;
        	 ((MainActivity)activity).setPullDownEnabled(true);
        	 ((MainActivity)activity).restartAutoScroll();
         }
        // Every event still reaches the Gallery, so ordinary dragging works as before.
        return super.onTouchEvent(event);
    }

}
