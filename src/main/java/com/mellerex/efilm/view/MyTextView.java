/*
 * Reports this text view as focused at all times, so focus checks such as marquee scrolling act as
 * if it held focus.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为已获得焦点的TextView
 * 
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this query is overridden; real focus changes and focus events are untouched.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
