/*
 * A TextView that draws its own single-line string at a horizontal offset and moves that offset
 * with a Handler loop, so text wider than the view scrolls. setMText stores the string, clears
 * TextView's own text so only onDraw's drawText shows it, measures the string and schedules the
 * loop. The handler shifts the offset one pixel per message and wraps it back to 0 near the end of
 * the text. Attaching and detaching start and stop the loop through the detached flag and message
 * 0.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mellerex.efilm.util.StringUtils;

public class MarqueeTextView2 extends TextView {

	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Text that fits is left in place and only redrawn every 2 s.
			if (textWidth <= getWidth()) {
				
				invalidate();
				sendEmptyMessageDelayed(0, 2000);
			} else {
				switch (msg.what) {

				case 0:
					// Wraps once less than 20% of the view width of text remains; with width 300
					// and textWidth 500 the threshold is 60, so the offset resets when the handler
					// sees -441.
					if (textWidth - Math.abs(scrollX) < (int) (getWidth() * 0.2)) {

						scrollX = 0;
						invalidate();
						if (!detached) {
							sendEmptyMessageDelayed(0, 50);
						}
					} else {

						// Moves one pixel left every 30 ms, while the wrap waits only 50 ms before
						// the next message.
						scrollX -= 1;
						invalidate();
						if (!detached) {
							sendEmptyMessageDelayed(0, 30);
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Set on detach so the scrolling branch stops reposting.
	 */
	private boolean detached;
	private float scrollX;// 每次刷新的位置
	private float textWidth;// text长度
	private float baselineY;
	private boolean baselineComputed = false;
	private int viewWidth;
	private String text;

	public MarqueeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMText(getText() + "");
		setSingleLine(true);
	}

	/**
	 * 计算、绘制文字的居中位置
	 */
	private float getLocationY() {
		if (!StringUtils.isBlank(text)) {
			Rect rect = new Rect();
			// 获取字符长宽，用于对齐，居中等功能
			getPaint().getTextBounds(
					text, 
					0, 
					text.length(), 
					rect);
			
			// Centers the text vertically: a view height of 40 with text bounds 20 tall gives a
			// baseline of 30.
			int scaleWidth = getHeight();
			return ((float) rect.height() + (float) scaleWidth)
					/ (float) 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns 0 for layout parameter types not listed; AbsoluteLayout has no margin, so its y
	 * position is used instead.
	 */
	private int getMarginTop() {
		int marginTop = 0;
		if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			marginTop = ((LinearLayout.LayoutParams) getLayoutParams()).topMargin;
		}  else if (this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			marginTop = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
		}  else if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			marginTop = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
		}  else if (this.getLayoutParams() instanceof TableLayout.LayoutParams) {
			marginTop = ((TableLayout.LayoutParams) getLayoutParams()).topMargin;
		} else if (this.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			marginTop = ((AbsoluteLayout.LayoutParams) getLayoutParams()).y;
		} 
		return marginTop;
	}

	/**
	 * 更新textView的宽度
	 */
	private void setTextViewWidth(int withd) {
		if(getLayoutParams() instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams)getLayoutParams()).width = withd;
		}  else if(getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams)getLayoutParams()).width = withd;
		}  else if(getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams)getLayoutParams()).width = withd;
		}  else if(getLayoutParams() instanceof TableLayout.LayoutParams) {
			((TableLayout.LayoutParams)getLayoutParams()).width = withd;
		}else if(getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			 ((AbsoluteLayout.LayoutParams)getLayoutParams()).width = withd;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		detached = false;
		if (!StringUtils.isBlank(text)) {
			// Any pending message is dropped first so only one loop runs.
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 2000);
		} 
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		if (scrollHandler.hasMessages(0))
			scrollHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!StringUtils.isBlank(text)) {
			// 首次绘制时计算文字基线位置
			if (!baselineComputed) {
				baselineComputed = true;
				baselineY = getLocationY();
				Log.d("dev_mLocationY","mLocationY:" + baselineY + ",text:" + text);
			}
			// The string is drawn at scrollX, which is this class's own offset field rather than
			// the View scroll position, and at the cached baseline.
			viewWidth = getWidth();
			Paint paint = getPaint();//获取画笔
			paint.getTextAlign();
			// 绘制文字
			canvas.drawText(
					text, 
					scrollX, 
					baselineY, 
					paint);
		}
		
	}
	
	/**
	 * 设置文本
	 */
	public void setMText(String text) {
		// Clearing TextView's own text keeps super.onDraw from drawing a second copy.
		setText("");
		baselineComputed = false;
		scrollX = 0;
		this.text = text;
		textWidth = getPaint().measureText(this.text);
		int textPadding = (int) Math.ceil(textWidth);
		// The width request takes effect at the next layout, so getWidth below still reports the
		// previous laid-out width, which is 0 before the first layout.
		setWidth(textPadding);
		// From here only overflowing text starts the loop; otherwise attaching to a window starts
		// it when the text is not blank.
		if (textWidth > getWidth()) {
			if (scrollHandler.hasMessages(0))
				scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

}
