/*
 * Draws its text as a one-line marquee that moves right to left across the view and wraps around.
 * initScroll must run before the first draw, because it measures the text and takes the paint. A
 * click or startScrolling then sets the flag, and onDraw shifts the text by speed pixels per frame
 * and invalidates itself to draw the next frame. The offset and flag survive instance-state save
 * and restore through SavedState.
 */
package com.mellerex.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {

	public static final String TAG = AutoScrollTextView.class.getSimpleName();

	private CharSequence text = "";
	private float textWidth = 0f;
	private float startX = 0f;
	private float currentX = 0f;
	private float textY = 0f;
	private float startOffset = 0f;
	private float resetX = 0f;
	public boolean scrolling = false;
	private float speed = 0.5f;
	private Paint paint = null;
	private int textColor = Color.BLACK;

	public AutoScrollTextView(Context context,int textSizeSp) {
		super(context);
		// The view is its own click listener, so a tap starts scrolling.
		super.setOnClickListener(this);
	}

	/**
	 * 只关乎View的控制逻辑 该方法主要用于启动文字滚动
	 */
	public void startScrolling() {
		scrolling = true;
		invalidate();
	}

	/**
	 * 只关乎View的控制逻辑 该方法主要用于文字滚动的初始赋值
	 */
	public void initScroll(float width, float viewWidth, int textSizeSp) {
		this.text = super.getText();
		paint = super.getPaint();
		text = getText().toString();
		// Measured with the view's own paint, so the text and its size must be set before this
		// call.
		textWidth = paint.measureText(text.toString());
		// 从右到左滚动的文字的起始位置
		this.startX = width;
		// The text is drawn at x = startOffset - currentX, so currentX = textWidth places it at x
		// = width, just past the right edge.
		currentX = textWidth;
		startOffset = startX + textWidth;
		// Wrap point: once currentX exceeds width + 2*textWidth, x is below -textWidth and the
		// text is fully off the left edge. With width 300, textWidth 100 and speed 0.5, one pass
		// takes (500-100)/0.5 = 800 frames.
		resetX = startX + textWidth * 2;
		// The baseline sits 4 pixels above the text size, or 2 or 3 pixels when viewWidth is
		// exactly 12 or 16.
		textY = getTextSize() - 4;
		if (viewWidth == 12) {
			textY = getTextSize() - 2;
		} else if (viewWidth == 16) {
			textY = getTextSize() - 3;
		}
		paint.setColor(textColor);
	}

	/**
	 * 只关乎View的控制逻辑 该访问器主要用于获取滚动文字的移动速度
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * 只关乎View的控制逻辑 该访问器主要用于获取滚动文字的颜色
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 只关乎View的控制逻辑 点击时启动文字滚动
	 */
	@Override
	public void onClick(View v) {
		this.startScrolling();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawText(text, 0, text.length(), startOffset - currentX, textY, paint);

		// Calling invalidate here requests the next frame, so movement continues until scrolling
		// becomes false, which in this class happens only through the public field or a restored
		// state.
		if (scrolling) {
			currentX += speed;
			// 移动一次后重置
			if (currentX > resetX) {
				currentX = textWidth;
			}
			invalidate();
		}
	}

	/**
	 * 只关乎View的控制逻辑
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if(!(state instanceof SavedState)){
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Only the offset and flag are restored; the geometry from initScroll is not saved, so
		// initScroll has to run again before drawing.
		currentX = ss.scrollOffset;
		scrolling = ss.flag;
	}

	/**
	 * 只关乎View的控制逻辑
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable state = super.onSaveInstanceState();
		SavedState ss = new SavedState(state);
		ss.scrollOffset = currentX;
		ss.flag = scrolling;
		return ss;
	}

	/**
	 * 只关乎View的控制逻辑 该方法用于设置文字滚动速度
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * 只关乎View的控制逻辑 该方法用于设置文字颜色
	 */
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		this.textColor = color;
		// Before initScroll the paint is null; the color is then kept in textColor and applied
		// when initScroll runs.
		if (paint != null) {
			paint.setColor(color);
			invalidate();
		}
	}

	public static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		public boolean flag = false;
		public float scrollOffset = 0.0F;

		private SavedState(Parcel paramParcel)
		{
			super(paramParcel);
			// The boolean travels as a one-element array. The read order (flag, then offset) must match
			// writeToParcel.
			boolean[] flags = new boolean[1];
			paramParcel.readBooleanArray(flags);
			this.flag = flags[0];
			this.scrollOffset = paramParcel.readFloat();
		}

		/**
		 * The byte parameter only selects this overload for the creator.
		 */
		SavedState(Parcel paramParcel, byte unused)
		{
			this(paramParcel);
		}

		SavedState(Parcelable paramParcelable)
		{
			super(paramParcelable);
		}

		@Override
		public void writeToParcel(Parcel paramParcel, int paramInt)
		{
			super.writeToParcel(paramParcel, paramInt);
			paramParcel.writeBooleanArray(new boolean[] { this.flag });
			paramParcel.writeFloat(this.scrollOffset);
		}
	}
}
