/*
 * A SeekBar that runs vertically, with 0 at the bottom and the maximum at the top, made by
 * swapping width and height everywhere. Measuring passes the specs swapped and swaps the results
 * back, size changes are passed on swapped, and drawing rotates the canvas so the horizontal track
 * is painted vertically. Touches set progress straight from the y position instead of the base
 * class's horizontal handling.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.mellerex.util.Logger2;

/**
 * 功能说明：竖直方向的SeekBar
 */
public class VerticalSeekBar extends SeekBar{

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After the −90° rotation the track lies above the view, and shifting by −height brings it
        // back into view.
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false, so the touch goes to views behind it.
            return false;
        }
        switch (event.getAction()) {
        case android.view.MotionEvent.ACTION_DOWN:
        case android.view.MotionEvent.ACTION_MOVE:
        case android.view.MotionEvent.ACTION_UP:
            // Example: with max 100, height 400 and y 100, progress is 100 − 25 = 75. A touch
            // above or below the view gives a value outside 0..max, which setProgress clamps.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));	// 设置值
            Logger2.info("Progress", "" + getProgress());
            // Calling onSizeChanged again makes the base class redo its layout with swapped sizes,
            // so the thumb follows the new progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            break;
        }
        return true;
    }    
}
