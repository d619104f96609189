/*
 * A small overlay that draws a scaled-down copy of a larger picture and a red frame marking which
 * part of that picture is currently on screen. setEagleSize must be called first, since it sets
 * the overlay size that setBitmap uses to build the scaling matrix. setImageSize, setOffset and
 * setPosition supply the numbers onDraw uses to place the frame. The view starts hidden; show
 * makes it visible and queues a delayed hide message, and showCount keeps overlapping shows
 * visible until the last hide arrives.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 功能说明：放大镜控件
 */
public class ZoomSeatEagleView extends View{
	private int x;
	private int y;
	private int viewWidth;
	private int viewHeight;
	private int eagleHeight;
	private int eagleWidth;	
	/**
	 * The overlay is one third of the tracked view's size on each side.
	 */
	private float scale = 3f;
	private Matrix matrix = null;
	private Bitmap bitmap = null;
	/**
	 * 此界面的显示次数（显示一次隐藏，就-1）。显示多次，只有全部隐藏后才不再显示
	 */
	private int showCount = 0;
	
	/**
	 * 隐藏延时Handler
	 */
	private Handler hideHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each show queues exactly one what=1 message, so each hide message undoes one show.
			if (msg!=null&&msg.what==1) {
				showCount--;
				// 只有一个界面显示，这次隐藏就可以了。多个界面显示，只有全部隐藏，才可以不显示了
				if (showCount<=0) {
					setVisibility(View.GONE);
				}
			}
		};
	};
	
	AlphaAnimation fadeOutAnimation;
	AlphaAnimation fadeInAnimation;
	
	public ZoomSeatEagleView(Context context) {
		super(context);
		init();
	}
	public ZoomSeatEagleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setVisibility(View.GONE);
		
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ZoomSeatEagleView.this.clearAnimation();
				setVisibility(View.GONE);
			}
		});
		
		
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ZoomSeatEagleView.this.clearAnimation();
				setVisibility(View.VISIBLE);
			}
		});
		
		matrix=new Matrix();
		matrix.setScale(1, 1);
		// Setting a click listener makes the view clickable, which is what makes it take touches
		// instead of letting them fall through.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 不做处理：防止点击穿透事件
			}
		});
	}
	
	/**
	 * @category 显示
	 * */
	public void show(){
		setVisibility(View.VISIBLE);
		
		showCount++;
		// Example: shows at 0 s and 1.0 s bring the count to 2. The hide at 1.5 s leaves 1, so the
		// view stays visible, and the hide at 2.5 s reaches 0 and hides it.
		hideHandler.sendEmptyMessageDelayed(1, 1500);
		
	}
	
	/** 
	* @category 设置界面大小
	*/
	public void setEagleSize(int viewWidth,int viewHeight){
		// Layout params must already exist, meaning the view sits in a parent, or the assignments
		// below throw.
		ViewGroup.LayoutParams lp = getLayoutParams();
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;	
		// Axes are crossed: the overlay height comes from viewWidth and its width from viewHeight.
		// Example: 900×600 gives height 300 and width 200.
		eagleHeight=(int) (viewWidth/scale);
		eagleWidth=(int) (viewHeight/scale);
		lp.height=eagleHeight;
		lp.width=eagleWidth;
		setLayoutParams(lp);
		setBackgroundColor(Color.argb(200, 87, 87, 87));
		requestLayout();
	}
	
	/**
	 * @category 设置要显示的图
	 * */
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		// Scales the bitmap from viewHeight by viewWidth down to the overlay box, so both factors
		// are about 1/scale. Without setEagleSize first, the factors are 0 or NaN.
		matrix.setScale((float)eagleWidth / viewHeight,
		(float)eagleHeight / viewWidth);
		invalidate();
	}
	
	private int imageWidth;
	private int imageHeight;
	private int offsetX;
	private int offsetY;
	
	public void setImageSize(int imageCalWidth, int imageCalHeight){
		this.imageWidth=imageCalWidth;
		this.imageHeight=imageCalHeight;
		invalidate();
	}
	public void setOffset(int offsetX,int offsetY){
		this.offsetX=offsetX;
		this.offsetY=offsetY;
		invalidate();
	}
	/**
	 * @category 设置位置
	 * */
	public void setPosition(int x,int y){
		this.x = x;
		this.y = y;
		invalidate();
	}
	
	public int getEagleH(){
		return eagleHeight;
	}
	
	public int getEagleW(){
		return eagleWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (bitmap!=null) {
				canvas.drawBitmap(bitmap, matrix, null);
			}
			int top = 0,left = 0,right = 0,bottom = 0;
			
			// 按缩略图与原图的比例换算出可见区域的边框
			int h = getHeight();
			int w = getWidth();
			// Frame height equals h·x/imageWidth. Example: h 300, x 900 and imageWidth 1800 give
			// 150. Frame width uses y and imageHeight in the same way, crossed like the overlay
			// size.
			int frameHeight = (int) (h/ ((double)imageWidth/x));
			int frameWidth = (int) (w/((double)imageHeight/y));
			// Offsets are negated, so a negative scroll offset becomes a positive distance. For
			// example, offsetX −600 with w 200 and imageHeight 1200 gives left 100.
			left = -(int) (w/((double)imageHeight/offsetX));
			top = -(int) (h/((double)imageWidth/offsetY));

			// A minimum of 1 keeps the frame's stroke from being clipped at the top and left
			// edges.
			left = left > 0 ? left  : 1;
			top = top > 0 ? top  : 1;

			right = left + frameWidth;
			bottom = top + frameHeight;
						
			// The far edges are held within h−1 and w−1, so the frame always stays inside the
			// overlay.
			bottom = bottom < h ? bottom : h - 1;
			right = right < w ? right : w - 1;
			
			RectF rectF = new RectF();
			rectF.top = top;
			rectF.left = left;
			rectF.right = right;
			rectF.bottom = bottom;
			
			Paint paint = new Paint();
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.RED);
			
			canvas.drawRect(rectF,paint);
			
		} catch (Exception e2) {
		}
	}
}
