/*
 * A TextView that handles all of its own touches. A finger down switches a Paint to the pressed
 * colour, a move switches it back to the normal colour, and lifting the finger restores the normal
 * colour and calls the stored click listener. setOnClickListener only stores the listener, and
 * setClickable only toggles the internal enabled flag, so clicks come only from onTouch.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class UnderlineView extends TextView implements View.OnTouchListener {

	private String normalColor = "#3794e2";
	private String pressedColor = "#87ceeb";

	private boolean enabled = true;
	private OnClickListener clickListener;
	private Paint paint = new Paint();

	public UnderlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor(normalColor));
		paint.setStrokeWidth(4);
		this.setOnTouchListener(this);
	}

	/**
	 * Both strings go through Color.parseColor, which throws on text it cannot parse, such as a
	 * missing '#'.
	 */
	public void setColors(String normalColor, String pressedColor) {
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;
		paint.setColor(Color.parseColor(this.normalColor));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (enabled) {
		}
	}

	/**
	 * Returns true for every event, including when disabled, so TextView's own touch and click
	 * handling never runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (!enabled)
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			paint.setColor(Color.parseColor(this.pressedColor));
			invalidate();
			break;
		// The click fires on any finger lift, even one that ends outside the view.
		case MotionEvent.ACTION_UP:
			paint.setColor(Color.parseColor(this.normalColor));
			invalidate();
			if (clickListener != null)
				clickListener.onClick(v);
			break;
		// Any movement resets to the normal colour, so dragging clears the pressed look while the
		// click still fires on release.
		case MotionEvent.ACTION_MOVE:
			paint.setColor(Color.parseColor(this.normalColor));
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Only the internal flag changes; the View's own clickable state is not passed to super.
	 */
	public void setClickable(boolean enabled) {
		this.enabled = enabled;
		invalidate();
	}

	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

}
