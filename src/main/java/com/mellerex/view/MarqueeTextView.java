/*
 * A single-line marquee TextView capped at 200 dp wide that leaves touches unconsumed and passes
 * only focus gains on to TextView.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mellerex.util.DeviceInfo;

/**
 * 自定义文本显示
 */
public class MarqueeTextView extends TextView{

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMarquee(context);
	}
	
	private void initMarquee(Context context) {
		setMaxWidth(DeviceInfo.dipToPx(context, 200f));
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setSingleLine(true);
	}
	
	@Override
	public boolean isFocused() {
		return super.isFocused();
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Focus losses are dropped, so TextView's focus-loss handling never runs.
		if(focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves every touch unconsumed even though the view is clickable, so
		// touches go on to the parent.
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(hasWindowFocus) super.onWindowFocusChanged(hasWindowFocus);
	}

	public void setMaxWidthWithPx(int maxvalue) {
		// Unlike the constructor's dp cap, this value is taken as raw pixels.
		setMaxWidth(maxvalue);
	}
}
