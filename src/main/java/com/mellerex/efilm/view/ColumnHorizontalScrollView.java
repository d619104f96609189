/*
 * Draws a horizontally scrollable row of tab titles with a red underline that follows a ViewPager.
 * onDraw lays the titles out left to right, recording each title's x, its width and the total
 * content width, which onPageScrolled and onTouchEvent then read to move the underline, scroll the
 * row and map a tap to a page. titles, titleX, titleWidths (at least titles.length long) and
 * viewPager with its adapter must be set before the first draw or callback.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import com.mellerex.efilm.R;

public class ColumnHorizontalScrollView extends View implements OnPageChangeListener {
	private Context context;
	
	private float indicatorLeft = 0;
	private float indicatorRight = 0;
	
	private int selectedIndex = 0;
	private float positionOffset = 0;
	
	//上一次滑动的偏移量
    private int lastX;
    /**
     * Touch-down x; a gesture ending within 32 px of it counts as a tap, otherwise as a drag.
     */
    private int downX = 0;
    
	/**
	 * Width of the laid-out row from the left padding to the last title's end, set in onDraw.
	 */
	private int contentWidth;
	private int itemSpacing = 0;
	
	private int viewWidth;
	private int viewHeight;
	private int paddingLeft;
	private int paddingRight;
	private int textBaseline;
	private int textTop;
	
	/**
	 * Per-title left x and text width from the last onDraw, shared with scrolling and tap
	 * hit-testing.
	 */
	private float[] titleX;
	private float[] titleWidths;
	
	private Paint textPaint;
	private Paint selectedPaint;
	private Paint indicatorPaint;
	
	private ViewPager viewPager;
	private String[] titles;
	
	private OverScroller scroller;
	
	//标准构造方法
	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }
    
    //根据手指滑动的偏移量来移动控件
    private void scrollToOffset(int offsetX, int deltaX){
    	if( (offsetX <= 0 && deltaX > 0 && (contentWidth > viewWidth)) || offsetX > 0){
    		if(offsetX + deltaX < 0){
    			scrollTo(0, 0);
    		}else if(offsetX + deltaX + getWidth() > contentWidth + paddingRight){
    			if(titleWidths.length >= 5){
	    			scrollTo(contentWidth + paddingRight - getWidth(), 0);
    			}
    		}else{
    			scrollTo(offsetX + deltaX, 0);
    		}
    	}
    }

    private void initPaints(Context context) {
        this.context = context;

		scroller = new OverScroller(context, new LinearInterpolator());

        textPaint = new Paint();
        selectedPaint = new Paint();
        indicatorPaint = new Paint();

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.find_top_text_size));
        textPaint.setStrokeWidth(2);
        
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextSize(context.getResources().getDimension(R.dimen.find_top_text_size));
        selectedPaint.setStrokeWidth(3);
        
        indicatorPaint.setColor(Color.RED);
        indicatorPaint.setStrokeWidth(5);
    }
    
	@Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
        super.computeScroll();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(titles == null || titles.length <= 0) return;
        // Cached for scrollToOffset, which runs outside drawing and so sees values from the last
        // draw.
        viewWidth = getWidth();
        viewHeight = getHeight();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        
        //计算绘制文字的基准位置
        textBaseline = (int) (viewHeight/2 - (textPaint.descent() + textPaint.ascent()) / 2);
        // Ascent is negative, so this lies below the baseline: height 100, ascent -30, descent 8
        // gives baseline 61 and line y 83.
        textTop = (int) (textBaseline - (textPaint.descent() + textPaint.ascent()));

        //绘制内容
        int x = 0;
        for(int i = 0; i < titles.length; i++){
        	if(i == 0){
        		x += paddingLeft;
        	}
        	titleX[i] = x;
        	if(selectedIndex == i){
        		canvas.drawText(titles[i], titleX[i], textBaseline, selectedPaint);
        	}else{
        		canvas.drawText(titles[i], titleX[i], textBaseline, textPaint);
        	}
            float titleWidth = textPaint.measureText(titles[i]);
            x = (int) (x + titleWidth + itemSpacing);
            titleWidths[i] = titleWidth;
        }
        contentWidth = x - itemSpacing;

        //重置indicator位置
        indicatorLeft = titleX[selectedIndex] - itemSpacing/2 + (titleWidths[selectedIndex] + itemSpacing) * positionOffset;
        // On the last page there is no next title, so the right end stays at the current one.
        if((selectedIndex + 1) == viewPager.getAdapter().getCount()){
        	indicatorRight = titleX[selectedIndex] + titleWidths[selectedIndex] + itemSpacing/2;
        }else{
        	indicatorRight = titleX[selectedIndex] + titleWidths[selectedIndex] + itemSpacing/2 + (titleWidths[selectedIndex + 1] + itemSpacing) * positionOffset;
        }
        canvas.drawLine(indicatorLeft, textTop, indicatorRight, textTop, indicatorPaint);
    }
    
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, position is the left page and positionOffset is its fraction toward the
		// next page.
		selectedIndex = position;
		this.positionOffset = positionOffset;
		//更新UI
		invalidate();
		// Uses titleX from the previous draw, since invalidate only schedules a redraw.
		scrollToOffset((int)(titleX[position] - itemSpacing - 20), (int)((titleWidths[position] + itemSpacing) * this.positionOffset));
	}

	@Override
	public void onPageSelected(int position) {}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int offsetX = 0;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                offsetX = (int) event.getX();
                lastX = offsetX;
                downX = lastX;
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = (int) event.getX();
                int disX = getScrollX();
                if(Math.abs(offsetX - downX) > 32){
                	scrollToOffset(disX, lastX - offsetX);
                }
                // Updated even under the threshold, so scrolling starts from the latest move
                // rather than jumping by the whole distance.
                lastX = (int)event.getX();
                break;
            case MotionEvent.ACTION_UP:
            	offsetX = (int) event.getX();
            	if(Math.abs(offsetX - downX) < 32){
                	int touchIndex = 0;
                	for(int i = 0; i < titleX.length; i++){
                		// Picks the first title whose end plus half a gap lies beyond the tap in
                		// content coordinates; a tap past every title leaves index 0.
                		if( (getScrollX() + offsetX) < (titleX[i] + titleWidths[i] + itemSpacing/2)){
                			touchIndex = i;
                			break;
                		}
                	}
                	viewPager.setCurrentItem(touchIndex);
                }
                break;
        }
        // Consumes every event so that move and up events keep arriving.
        return true;
    }
}
