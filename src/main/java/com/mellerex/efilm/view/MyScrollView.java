/*
 * A ScrollView that reports its vertical offset to one ScrollListener, both while it is touched
 * and while it keeps moving after the finger lifts. Each touch event reports the current offset.
 * On ACTION_UP a Handler reads getScrollY every 5 ms and reposts itself for as long as the value
 * still changes.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * MyScrollView
 */
public class MyScrollView extends ScrollView {

    private ScrollListener scrollListener;
    /**
     * Offset from the previous poll or touch event; polling stops once a read equals it.
     */
    private int lastScrollY;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 手指抬起后持续检测滚动位置，直到停止滚动
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();

            // Example: reads of 120, 180, 200 and 200 stop after the fourth poll, and every poll
            // is reported, the last unchanged one included.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }

            if (scrollListener != null) {
                scrollListener.onScrollChanged(scrollY);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Only updated when a listener is set, so without one the first poll compares against
            // an older value.
            lastScrollY = getScrollY();
            scrollListener.onScrollChanged(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollListener {

        void onScrollChanged(int scrollY);

    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

}
