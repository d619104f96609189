/*
 * A TextView that scrolls its content sideways with a Runnable that reposts itself, using the text
 * width measured on the first draw.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class HorizontalScorllTextView extends TextView implements Runnable {

	

	private int scrollOffset; // view滚动的偏移量
	private boolean scrollFinished = false;
	private int textWidth; // 文本x坐标轴长度
	private boolean textMeasured = false; // 是否测量过文本数据

	public HorizontalScorllTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public HorizontalScorllTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
    /**
     * 初始化视图。
     */
	private void initView(Context context) {
		setEllipsize(TextUtils.TruncateAt.MARQUEE);//显示逐渐消失的特征
		setClickable(true);
		restartScroll();
	}
	
	/**
	 * 获取文本的x轴长度。
	 */
	private void getTextWidth() {
		Paint paint = this.getPaint();
		String str = getText().toString();
		textWidth = (int) paint.measureText(str);
	}
	
	public void restartScroll() {
	    scrollFinished = false;
	    // Removing pending callbacks first keeps only one chain of run() passes alive.
	    removeCallbacks(this);
	    post(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!textMeasured) {
			getTextWidth(); //获取文本的x轴长度
			textMeasured = true;
		}
	}
	
	public void run() {
		// A negative scroll offset shifts the text 2 px to the right on each pass.
		scrollOffset -= 2;
		scrollTo(scrollOffset, 0);
		
		if(!scrollFinished && textMeasured) {
			
			// 当控件的实际长渡超出父控件的长度（表示不能够在父控件中显示完整），进行滚动。
			if (textWidth < this.getWidth()) {
				// Text that fits still gets this pass reposted, but the next pass sees
				// scrollFinished and stops reposting.
				scrollFinished = true;
			}
			
			if (getScrollX() <= -this.getWidth()) {
				// After a full view width of travel, for example scrollX -300 in a 300 px view,
				// jump to textWidth so the text re-enters from the left.
				scrollTo(textWidth, 0);
				scrollOffset = textWidth;
			}
			
			postDelayed(this, 5);
		}
	}
}
