/*
 * Draws a cinema seat map as a grid of square cells and lets the user pan with one finger, pinch
 * to resize cells and tap to toggle seats. setSections builds each section's grid bounds in
 * layoutSections, fits the cell size to the view in clampLayout and init, and then every onDraw
 * clamps the pan offsets and recomputes each seat's on-screen rect from cell size, offset and
 * drag. selectSeat keeps paired couple seats together, allows at most four seats from one section,
 * and reports the list to the listener. A cache bitmap drawn at the fitted seat size, with no pan,
 * is handed to an optional eagle view together with content size and offset. Handlers on the main
 * thread run stepwise automatic zoom and seat recentering.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.SectionSeat;
import com.mellerex.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *	影厅格子座位图
 *
 */
public class ZoomSeatView extends View {
	private String logTag="ZoomSeatView";
	private List<SectionSeat> sections;
	private Context context;
	private SeatSelectionListener listener;
	/**
	 * Target cell width for the automatic zoom after the first draw; the constructor sets it to
	 * screenWidth/11.
	 */
	private int maxCellHeightBase2=35;
	/**
	 * Upper limit for the cell width that layoutSections fits to the screen; the constructor sets
	 * it to screenWidth/12.
	 */
	private int fitCellWidth=30;
	private int maxRow;//最大行
	private int maxColumn;//最大列
	
	/**
	 * Clamp used by setCellSize and resizeCells; the constructor sets it to 1.5 times
	 * defaultCellWidth.
	 */
	private int maxCellWidth=60;
	/**
	 * Upper bound for pinch zoom and the cell size a seat tap zooms to; the constructor sets it to
	 * screenWidth/10. For a 1080 px screen that gives 108, with a max of 162, an auto-zoom target
	 * of 98 and a fit width of 90.
	 */
	private int defaultCellWidth=40;
	
	private int contentWidth;//座位图的宽
	private int contentHeight;//座位图的高
	/**
	 * Committed pan in pixels. A seat's screen position is its grid index times the cell size,
	 * plus offset, plus the in-progress drag.
	 */
	private int offsetX;
	private int offsetY;
	private int cellWidth=18;//每格的宽
	private int cellHeight=19;//每格的高
	private int seatGap=2;//座位间隔
	private int textSize=10;//文字大小
	private int minTextSize=16;//最小字体
	private int hallTextSize=0;
	/**
	 * Number of grid rows the content spans, including rowSpacing padding; contentHeight is this
	 * times cellHeight.
	 */
	private int rowsHeight;//总行数
	private int cellRightInset;//格子画座位的偏移
	private int cellBottomInset;//格子画座位的偏移
	/**
	 * Finger displacement since ACTION_DOWN; ACTION_UP adds it into offsetX/offsetY and resets it
	 * to 0.
	 */
	private int dragX;//手指拖动的位移
	private int dragY;//手指拖动的位移
	
	private int minColumnValue=0;//最小列
	private int minRowValue=0;//最小行
	
	/**
	 * Touch-down position in view pixels, used as the tap point on ACTION_UP.
	 */
	int downX;
	int downY;
	
	private int scaleBaseWidth;
	private int scaleBaseHeight;
	
	/**
	 * 两手指的坐标
	 */
	private float pointer1X;
	private float pointer1Y;
	private float pointer2X;
	private float pointer2Y;
	
	private float density; // 设备像素密度
	
	private List<Seat> emptySeats=null;//座位列表
	/**
	 * One representative seat per displayed row label, filled by collectSeats and read by
	 * drawRowLabels.
	 */
	private List<Seat> rowSeats =new ArrayList<Seat>();//轴显示用座位
	private String hallName;//影厅名
	private boolean unusedState=false;
	private Resources resources;
	private Drawable hallScreenDrawable;
	private Drawable selectedDrawable;//选中
	private Drawable selectableDrawable;// 可选
	private Drawable noSelectedDrawable;// 不可选
	private Drawable loveSeatDrawable;// 情侣
	
	private Drawable heartSelectableDrawable;// 心形 可选
	private Drawable heartSelectedDrawable;// 心形 选中
	private Drawable heartNoSelectedDrawable;// 心形 不可选
	
	/**
	 * Selected seats in selection order. The same list object is passed to the listener.
	 */
	private List<Seat> selectedSeats=new ArrayList<Seat>();//选中的座位
	/**
	 * When true, sections are stacked vertically: section i moves down by the sum of
	 * mBottom+rowSpacing of every section before it.
	 */
	private boolean sectionsOverlap=false;//水平方向上有交叉的分区
	
	int[] seatColors={
			Color.BLUE,Color.YELLOW,Color.GREEN,Color.CYAN,
			Color.GRAY};
	
	Paint textPaint;
	Paint sectionPaint;
	int zoomState=0;
	
	//手势操作
	private static final int NONE = 0;
	private static final int ZOOM = 1;//放大
	private static final int SHRINK = 2;//缩小
	
	/**
	 * Set true on ACTION_DOWN and on one-finger moves, and false during a pinch, so a pinch
	 * release is not taken as a tap.
	 */
	boolean touchMoved=false;//手指是否移动了。true 移动了；false 没有移动
	int screenWidth;
	private int viewHeight;
	boolean pointer1Down=false;//第一只手指状态
	boolean pointer2Down=false;//第二只手指状态
	float pinchScale;
	float lastPinchScale;
	/**
	 * Gates the one-time setup in the global layout listener; setSections sets it true again.
	 */
	boolean needsLayout=true;
	/**
	 * Lets ACTION_DOWN call onTouchStart only once per setSections while not zoomed in.
	 */
	boolean allowTouchCallback=true;
	boolean zoomedIn=false;
	/**
	 * Cell size chosen by clampLayout. It is the pinch minimum and the cell size of the cached
	 * overview bitmap.
	 */
	private int seatSize;
	
	private Thread drawThread;// 绘制线程
	private Bitmap cacheBitmap;
	private int topPadding;
	private int topMargin=4;
	/**
	 * Left band reserved for row labels, which are drawn centered at sideMargin/2+5.
	 */
	private int sideMargin=40;
	/**
	 * Extra grid rows added after each stacked section and to the total row count.
	 */
	private int rowSpacing=5;
	/**
	 * Extra columns added to maxColumn when sizing the content width, for example (20+2) cells for
	 * a last column index of 20.
	 */
	private int columnPadding=2;
	private int extraSpacing=1;
	private ZoomSeatEagleView eagleView;
	private int sectionGap;
	/**
	 * Pixel bounds of the lowest and highest row, set by drawRowLabels and used to limit the
	 * dotted center line.
	 */
	private int maxSeatBottom;
	private int minSeatTop;
	
	/**
	 * onDraw posts what=1 here 200 ms after the first draw, which starts the automatic zoom toward
	 * maxCellHeightBase2.
	 */
	private Handler firstDrawHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null&&msg.what==1){
				scheduleZoom(maxCellHeightBase2);
			}
		};
	};
	
	/**
	 * Each queued message grows the cell by arg1 pixels through setCellSize, which also keeps the
	 * horizontal center fixed, then redraws.
	 */
	private Handler zoomHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null&&msg.arg1!=0){
				if(msg.what==1){
					setCellSize(cellWidth+msg.arg1);
					invalidate();
				}
			}
		};
	};
	
	private Handler scrollHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				offsetX+=Math.ceil(contentWidth/((float)scaleBaseWidth/stepX)*msg.arg1);
				offsetY+=Math.ceil(contentHeight/((float)scaleBaseHeight/stepY)*msg.arg2);
				invalidate();
			}
		};
	};
	
	/**
	 * Moves the offset one step toward putting the seat's center at the view center and reposts
	 * itself until both distances are within 10 px.
	 */
	private Handler centerHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null&&msg.obj instanceof Seat){
				Seat seat=(Seat)msg.obj;
				int seatCenterX=seat.rect.centerX();
				int seatCenterY=seat.rect.centerY();
				int centerX=screenWidth/2;
				int centerY=viewHeight/2;
				int stepSpaceX;
				int stepSpaceY;
				stepSpaceX=Math.abs(seatCenterX-centerX);
				stepSpaceY=Math.abs(seatCenterY-centerY);
				
				//座位离中心较远且还可移动时，逐步移向中心
				if((stepSpaceX>10||stepSpaceY>10)
						&&(offsetX>0&&offsetX<contentWidth||stepSpaceY>10)
						&&(offsetY>0&&offsetY<contentHeight||stepSpaceX>10)){
					// The step on the smaller axis is 30% of its distance, and the larger axis
					// step is the ratio of the two. For example dx=100, dy=20 gives stepY=6 and
					// stepX=16.
					if(stepSpaceX>stepSpaceY){
						stepY=(int)(stepSpaceY*0.3);
						stepX=(int)((float)stepSpaceX/stepY);
					}else{
						stepX=(int)(stepSpaceX*0.3);
						stepY=(int)((float)stepSpaceY/stepX);
					}
					boolean directionX=seatCenterX-centerX>0?true:false;
					boolean directionY=seatCenterY-centerY>0?true:false;
					// A seat right of or below center gives a negative step, which moves the
					// content left or up toward the center.
					if(directionX){//seatCenterX>centerX
						stepX=-1*stepX;
					}else{
						stepX=1*stepX;
					}
					if(directionY){//seatCenterY>centerY
						stepY=-1*stepY;
					}else{
						stepY=1*stepY;
					}
					
					offsetX+=stepX;
					offsetY+=stepY;
					invalidate();
					
					Message message=new Message();
					message.obj=seat;
					centerHandler.sendMessage(message);
				}
			}
		};
	};
	private Handler selectHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				int origWidth=contentWidth;
				int origHeight=contentHeight;
				int origX=offsetX;
				int origY=offsetY;
				if(msg.what==1){
					resizeCells(cellWidth+msg.arg1);//缩放尺寸
				}
				if (msg.obj instanceof SeatMessage) {
					SeatMessage seatMessage = (SeatMessage) msg.obj;
					Seat touchedSeat = seatMessage.seat;
					layoutSeat(touchedSeat,0, sectionsOverlap);
					int seatCenterX=touchedSeat.rect.centerX();
					int seatCenterY=touchedSeat.rect.centerY();
					int centerX=screenWidth/2;
					int centerY=viewHeight/2;
					
					// The distance to center is divided by the old/new content size ratio. For
					// example, 200 px with width growing from 600 to 900 gives a shift of
					// 200/(600/900)=300.
					int moveX=(int)((centerX-seatCenterX)/((double)origWidth/contentWidth));
					int moveY=(int)((centerY-seatCenterY)/((double)origHeight/contentHeight));
					
					if(Math.abs(moveX)>10||Math.abs(moveY)>10){
						offsetX+=moveX;
						offsetY+=moveY;
						invalidate();
					}
				}
			}
		};
	};
	/**
	 * First half of a tap zoom: resizes cells to cellWidth+arg1, which is the target size, and
	 * redraws without moving the offset.
	 */
	private Handler seatHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null&&msg.obj instanceof SeatMessage){
				if(msg.what==1){
					resizeCells(cellWidth+msg.arg1);//缩放尺寸
				}
				invalidate();
			}
		};
	};
	
	/**
	 * Second half of a tap zoom, 10 ms after the resize. It lays out the touched seat at the new
	 * cell size, including its stacking offset, and shifts the content so the seat moves to the
	 * view center. It skips the shift when the seat is already within 10 px on both axes.
	 */
	private Handler delayedSeatHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				int origWidth=contentWidth;
				int origHeight=contentHeight;
				if(msg.obj instanceof SeatMessage){
					SeatMessage seatMessage=(SeatMessage)msg.obj;
					Seat touchedSeat = seatMessage.seat;
					layoutSeat(touchedSeat,sectionIndexOf(touchedSeat), sectionsOverlap);
					int seatCenterX=touchedSeat.rect.centerX();
					int seatCenterY=touchedSeat.rect.centerY();
					int centerX=screenWidth/2;
					int centerY=viewHeight/2;
					
					int moveX=(int)((centerX-seatCenterX)/((double)origWidth/contentWidth));
					int moveY=(int)((centerY-seatCenterY)/((double)origHeight/contentHeight));
					
					if(Math.abs(moveX)>10||Math.abs(moveY)>10){
						offsetX+=moveX;
						offsetY+=moveY;
						invalidate();
					}
				}
			}
		};
	};
	private Rect firstSeatRect=null;
	private Rect lastSeatRect=null;
	private boolean firstDraw=true;
	private int stepX;
	private int stepY;

	
	/**
	 * Loads the seat drawables and derives sizes from the display width. Real layout waits for the
	 * first global layout, when the view's own size is known.
	 */
	public ZoomSeatView(Context context,SeatSelectionListener listener) {
		super(context);
		this.context=context;
		this.listener=listener;
		resources=context.getResources();
		// The pixel size of one unit of this dimension resource is used as the density factor for
		// topMargin, seatGap and stroke widths.
		density=resources.getDimension(R.dimen.dimen_height_1);
		hallScreenDrawable=resources.getDrawable(R.drawable.yingmu);
		selectedDrawable=resources.getDrawable(R.drawable.selected);
		selectableDrawable=resources.getDrawable(R.drawable.selectable);
		noSelectedDrawable=resources.getDrawable(R.drawable.no_seleted);
		loveSeatDrawable=resources.getDrawable(R.drawable.love_seat);
		
		heartSelectableDrawable=resources.getDrawable(R.drawable.icon_heart_selectable);
		heartSelectedDrawable=resources.getDrawable(R.drawable.icon_heart_selected);
		heartNoSelectedDrawable=resources.getDrawable(R.drawable.icon_heart_noselected);
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth=display.getWidth();
        
        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        sectionPaint=new Paint();
        topMargin*=density;
        seatGap*=density;
        
        topPadding=DeviceInfo.dipToPx(this.context, 15.0F);
        hallTextSize=topPadding*4/5;
        textSize=topPadding*4/5;
        
        
        defaultCellWidth=screenWidth/10;
        maxCellHeightBase2=screenWidth/11;
        maxCellWidth=defaultCellWidth*3/2;
        fitCellWidth=screenWidth/12;
        
        ViewTreeObserver vto = this.getViewTreeObserver(); 
        // This listener can fire on every layout pass; needsLayout limits the setup to once.
        // setSections sets needsLayout true again, so it is reset only after setSections and the
        // cache draw have run.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override 
              public void onGlobalLayout() { 
				screenWidth=getWidth();
				viewHeight=getHeight();
				if(needsLayout){
					if(cacheBitmap==null){
						// The cache bitmap is created once with the view size at that time and is
						// kept until recycleCache.
						cacheBitmap=Bitmap.createBitmap(screenWidth, viewHeight, Bitmap.Config.ARGB_4444);
					}
					if(eagleView!=null){
						eagleView.setPosition(viewHeight, screenWidth);
						eagleView.show();
					}
					
					setSections(sections);
					startDrawThread();
					
					needsLayout=false;
				}
              }
        });
        setClickable(true);
		setLongClickable(true);
	}
	
	/**自动放大*/
	private int scheduleZoom(int maxCellHeight) {
		int time=5;
		for(int i=cellWidth;i<maxCellHeight;i++){
			Message message = new Message();
			message.what = 1;
			message.arg1 = 1;
			zoomHandler.sendMessageDelayed(message, time*i);
		}
		return maxCellHeight*time;
	}

	/**
	 * Posts an immediate resize by the difference to the target (for example 70 to 108 gives
	 * arg1=38), then the 10 ms delayed recenter. Both carry the same SeatMessage.
	 */
	private int sendSeatMessages(int maxCellHeight,Seat touchedSeat) {
		int time=5;
		SeatMessage seatMessage=new SeatMessage();
		Message msgSeat=new Message();
		msgSeat.what=1;
		msgSeat.arg1=maxCellHeight-cellWidth;
		seatMessage.kind=1;
		seatMessage.seat=touchedSeat;
		msgSeat.obj=seatMessage;
		seatHandler.sendMessage(msgSeat);
		
		msgSeat=new Message();
		msgSeat.what=1;
		msgSeat.arg1=maxCellHeight-cellWidth;
		msgSeat.obj=seatMessage;
		delayedSeatHandler.sendMessageDelayed(msgSeat, 10);
		return maxCellHeight*time;
	}

	/**
	 * Gives the seat rect in cache-bitmap coordinates, using seatSize and no pan, with the right
	 * and bottom edges pulled in by a gap of size/6.
	 */
	private Rect seatRect(Seat seat,final int sectionIndex,boolean intersect,final int bitmapWidth) {
		int col=parseColumn(seat.graphCol);
		int row=parseColumn(seat.graphRow);
		int size=seatSize;
		int gap=size/6;
		int offsetSection=0;
		if(intersect){//存在分区交叉时
			for(int k=sectionIndex;k>=1;k--){
				offsetSection+=sections.get(k-1).mBottom+rowSpacing;
			}
		}
	    return new Rect(col*size, row*size+(topPadding+topMargin)+size*offsetSection, col*size+(size-gap-cellRightInset), row*size+(topPadding+size+topMargin-gap-cellBottomInset)+offsetSection*size);
	}
	
	/**
	 * Parses a grid index. A non-numeric value prints a stack trace and becomes 0, which places
	 * the seat in row or column 0. It is used for both columns and rows.
	 */
	private Integer parseColumn(String val) {
		int col=0;
		try {
			col=Integer.parseInt(val);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return col;
	}
	
	/**
	 * Linear scan over sections. A seat found in none returns 0, which means no stacking offset.
	 */
	private int sectionIndexOf(Seat seat) {
		for(int i=0;i<sections.size();i++){
			if(sections.get(i).seats.contains(seat)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Sets square cells clamped to maxCellWidth, with text at 3/5 of a cell but never below
	 * minTextSize, and recomputes the content size. Only offsetX is corrected by half the width
	 * change: for example width 600 to 660 lowers offsetX by 30, so the horizontal midpoint stays
	 * put.
	 */
	private void setCellSize(int maxCellHeight) {
		cellWidth=maxCellHeight;
		if(cellWidth>maxCellWidth){
			cellWidth=maxCellWidth;
			zoomState=NONE;
		}
		cellHeight=cellWidth;
		if(minTextSize>=cellWidth*3/5){
			textSize=minTextSize;
		}else{
			textSize=cellWidth*3/5;
		}
		int origWidth=contentWidth;
		int origHeight=contentHeight;
		contentWidth=(maxColumn+columnPadding)*cellWidth;
		contentHeight=rowsHeight*cellHeight;
		
		if(eagleView!=null){
			eagleView.setImageSize(contentHeight, contentWidth);
		}
		
		//保持中点不变
		offsetX-=(contentWidth-origWidth)/2;
	}
	
	/**
	 * Hit-tests against the rects from the latest layout. The first seat containing the point ends
	 * the search, even when it cannot be selected.
	 */
	private void selectSeatAt(int touchX, int touchY) {
		for(int i=0;i<sections.size();i++){
			SectionSeat section=sections.get(i);
			List<Seat> seatsInSection=section.seats;
			for(int j=0;j<seatsInSection.size();j++){
				Seat seat=seatsInSection.get(j);
				if(seat.rect.contains(touchX, touchY)){
					if(seat.selectable){
						selectSeat(seat);
					}
					return;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycleCache();
	}
	
	public void recycleCache() {
		if(cacheBitmap!=null){
			cacheBitmap.recycle();
			cacheBitmap=null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(firstDraw){
			firstDraw=false;
			firstDrawHandler.sendEmptyMessageDelayed(1, 200);
		}
		// The content top can never move below its home position, so offsetY+dragY stays at or
		// below 0.
		if(dragY+offsetY>0){
			offsetY=-dragY;
		}
		// Taller content may scroll only until its bottom reaches the view bottom. Shorter content
		// is pinned at the top.
		if(contentHeight>viewHeight-topPadding-topMargin){
			if(dragY+offsetY<=viewHeight-topPadding-topMargin-contentHeight){//做内容是否超过底部
				offsetY=viewHeight-topPadding-topMargin-contentHeight-dragY;
			}
		}else{
			offsetY=-dragY;
		}
		// Wide content keeps its left edge at or left of sideMargin and its right edge at or past
		// the screen edge. Narrow content is centered in the area right of the margin, for example
		// (1080-800-40)/2+40=160.
		if(screenWidth-sideMargin<contentWidth){
			if(dragX+offsetX>sideMargin){//做内容是否超过左边
				offsetX=sideMargin-dragX;
			}
			if(dragX+offsetX<=screenWidth-contentWidth){//做内容是否超过右边
				offsetX=screenWidth-contentWidth-dragX;
			}
		}else{
			offsetX=(screenWidth-contentWidth-sideMargin)/2+sideMargin-dragX;
		}
		if(eagleView!=null){
			eagleView.setOffset(offsetX+dragX, offsetY+dragY);
		}
		int size=sections.size();
		for(int i=0;i<size;i++){//画每一个分区
			SectionSeat sectionSeat=sections.get(i);
			Log.i("zhi", sectionSeat.sectionName);
			List<Seat> seats=sectionSeat.seats;
			// With several sections, each one's name is drawn 5 px above its rect, and stacked
			// sections are moved down by the rows of the sections above.
			if(size>1){//有多个分区时，平面绘制座位
				int offsetSection=0;
				if(sectionsOverlap){//存在分区交叉时
					for(int k=i;k>=1;k--){
						SectionSeat formerSection=sections.get(k-1);
						offsetSection+=formerSection.mBottom+rowSpacing;
					}
				}
				sectionSeat.rect.set(sectionSeat.mLeft*cellWidth+dragX+offsetX, (sectionSeat.mTop+offsetSection)*cellHeight+topPadding+topMargin+offsetY+dragY,(sectionSeat.mRight+1)*cellWidth+dragX+offsetX,(offsetSection+sectionSeat.mBottom)*cellHeight+(cellHeight-seatGap-cellBottomInset)+topPadding+topMargin+offsetY+dragY);
				sectionPaint.setColor(getResources().getColor(R.color.color_492A65));
				sectionPaint.setTextSize(textSize);
				canvas.drawText(sectionSeat.sectionName, sectionSeat.rect.left, sectionSeat.rect.top-5, sectionPaint);
			}else{//单分区时，按行列最大差值绘制
				sectionSeat.rect.set(sectionSeat.mLeft*cellWidth+dragX+offsetX, sectionSeat.mTop*cellHeight+topPadding+topMargin+offsetY+dragY,(sectionSeat.mRight+1)*cellWidth+dragX+offsetX,sectionSeat.mBottom*cellHeight+(cellHeight-seatGap-cellBottomInset)+topPadding+topMargin+offsetY+dragY);
				sectionPaint.setColor(getResources().getColor(R.color.color_492A65));
				sectionPaint.setTextSize(textSize);
				canvas.drawText(sectionSeat.sectionName, sectionSeat.rect.left, sectionSeat.rect.top-5, sectionPaint);
			}
			// Selected seats use the selected image, type "0" or empty uses the default image, and
			// types "1" and "2" use the couple image. Type "1" also draws a heart in the
			// seatGap-wide strip to its right. A selectable, unselected seat of any other type is
			// not drawn.
			for(int j=0;j<seats.size();j++){//画座位
				Seat seat=seats.get(j);
				layoutSeat(seat,i,sectionsOverlap);
				Rect rect=seat.rect;
				if(seat.selectable){
					if(seat.selected){
						if("1".equals(seat.seatType)){//心形 选中
							heartSelectedDrawable.setBounds(new Rect(rect.right, rect.top, rect.right+seatGap, rect.bottom));
							heartSelectedDrawable.draw(canvas);
						}
						selectedDrawable.setBounds(rect);//选中座位
						selectedDrawable.draw(canvas);
					}else if("0".equals(seat.seatType)||TextUtils.isEmpty(seat.seatType)){
						selectableDrawable.setBounds(rect);//默认座位
						selectableDrawable.draw(canvas);
					}else if("1".equals(seat.seatType)||"2".equals(seat.seatType)){//情侣座
						if("1".equals(seat.seatType)){//心形 可选
							heartSelectableDrawable.setBounds(new Rect(rect.right, rect.top, rect.right+seatGap, rect.bottom));
							heartSelectableDrawable.draw(canvas);
						}
						loveSeatDrawable.setBounds(rect);
						loveSeatDrawable.draw(canvas);
					}
				}else{
					if("1".equals(seat.seatType)){//心形 不可选
						heartNoSelectedDrawable.setBounds(new Rect(rect.right, rect.top, rect.right+seatGap, rect.bottom));
						heartNoSelectedDrawable.draw(canvas);
					}
					// Drawing enforces that only selectable seats stay selected: a seat that
					// became unselectable is cleared and dropped from selectedSeats, without a
					// listener call.
					noSelectedDrawable.setBounds(rect);//不可选中的座位
					noSelectedDrawable.draw(canvas);
					if(seat.selected){
						seat.selected=false;
						selectedSeats.remove(seat);
					}
				}
				
				// These keep references to the seat's own Rect, so they follow later relayouts of
				// that seat.
				if(j==0){
					firstSeatRect=rect;
				}
				if(j==seats.size()-1){
					lastSeatRect=rect;
				}
			}
		}
		drawHallName(canvas);
		drawRowLabels(canvas);
		drawSeatGrid(canvas);
	}
	
	/**
	 * The screen image spans 80% of the content width, centered on the content, from the top to
	 * topPadding+5dp. The label is the hall name followed by 银幕, or 银幕 alone.
	 */
	private void drawHallName(Canvas canvas) {
		textPaint.setColor(getResources().getColor(R.color.color_ffffff));
		textPaint.setTextSize(hallTextSize);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		int top=(topPadding-hallTextSize)/2;
		int baseline=top+hallTextSize;
		final Rect hallRect = new Rect();
		hallRect.set(dragX+offsetX+contentWidth/2-contentWidth*2/5, 0, dragX+offsetX+contentWidth/2+contentWidth*2/5, topPadding+DeviceInfo.dipToPx(context, 5.0F));
		hallScreenDrawable.setBounds(hallRect);
		hallScreenDrawable.draw(canvas);//画屏幕
		String name=getHallName();
		if (name != null) {
			name = name + "银幕";
		} else {
			name = "银幕";
		}
		canvas.drawText(name,hallRect.centerX(),baseline, textPaint);
	}
	
	/**
	 * Builds dots along the content's vertical center. The float count is rounded up to an even
	 * number because the array holds x,y pairs. Since i steps by 2, the dots are 2*(seatGap+2) px
	 * apart. Pairs outside the row span collapse to (0,0).
	 */
	private void drawSeatGrid(Canvas canvas) {
		int pointCount=(viewHeight-minSeatTop)/seatGap;
		if(pointCount%2!=0){
			pointCount++;
		}
		float[] pts = new float[pointCount]; 
		for (int i = 0; i < pts.length; i+=2) {
			int startY=minSeatTop+topMargin+(seatGap+2)*i;
			if(startY<maxSeatBottom&&startY>minSeatTop){
			pts[i] = dragX+offsetX+contentWidth/2-seatGap/2;
			pts[i+1] = minSeatTop+topMargin+(seatGap+2)*i;
			}
			else{
				pts[i] =0f;
				pts[i+1] =0f;
			}
		}
		textPaint.setColor(getResources().getColor(R.color.color_7E7E7E));
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(1*density);
		canvas.drawPoints(pts,textPaint);
	}
	
	/**
	 * Same sizing as setCellSize but leaves offsetX alone, because the seat handlers recenter on
	 * the touched seat instead.
	 */
	private void resizeCells(int maxCellHeight) {
		cellWidth=maxCellHeight;
		if(cellWidth>maxCellWidth){
			cellWidth=maxCellWidth;
			zoomState=NONE;
		}
		cellHeight=cellWidth;
		if(minTextSize>=cellWidth*3/5){
			textSize=minTextSize;
		}else{
			textSize=cellWidth*3/5;
		}
		int origWidth=contentWidth;
		int origHeight=contentHeight;
		contentWidth=(maxColumn+columnPadding)*cellWidth;
		contentHeight=rowsHeight*cellHeight;
		
		if(eagleView!=null){
			eagleView.setImageSize(contentHeight, contentWidth);
		}
	}
	
	/**
	 * Payload for the seat handlers: the touched seat and a kind tag set by sendSeatMessages.
	 */
	class SeatMessage{
		public int kind;
		public Seat seat;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewHeight=h;
		super.onSizeChanged(screenWidth, viewHeight, oldw, oldh);
	}

	/**
	 * "MAX" picks the seat with the largest graphRow, and any other value picks the smallest; ties
	 * keep the earlier seat. rowSeats must not be empty, and graphRow is parsed directly, so a
	 * non-numeric value throws here.
	 */
	private Seat findExtremeRowSeat(String max){
		Seat seat=rowSeats.get(0);
		if("MAX".equals(max)){
			for(int i=1;i<rowSeats.size();i++){
				if(Integer.parseInt(seat.graphRow)<Integer.parseInt(rowSeats.get(i).graphRow)){
					seat=rowSeats.get(i);
				}
			}
		}else{
			for(int i=1;i<rowSeats.size();i++){
				if(Integer.parseInt(seat.graphRow)>Integer.parseInt(rowSeats.get(i).graphRow)){
					seat=rowSeats.get(i);
				}
			}
		}
		return seat;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		// Because ACTION_DOWN sets touchMoved, any release after less than 10 px of drag on both
		// axes counts as a tap. It selects only if the press was inside the seat rows' vertical
		// band.
		case MotionEvent.ACTION_UP:
			pointer1Down=false;
			pointer2Down=false;
			Log.w(logTag, "@@...yxt...action up:"+dragX+"-"+dragY);
			if(touchMoved&&Math.abs(dragX)<10&&Math.abs(dragY)<10){
				if(downY>topMargin+topPadding&&downY<contentHeight+topMargin+topPadding){
					selectSeatAt(downX, downY);
				}
				offsetX+=dragX;
				offsetY+=dragY;
				dragX=0;
				dragY=0;
				break;
			}
			offsetX+=dragX;
			offsetY+=dragY;
			dragX=0;
			dragY=0;
			downX=0;
			downY=0;
			pointer1X=0;
			pointer1Y=0;
			pointer2X=0;
			pointer2Y=0;
			break;
		case MotionEvent.ACTION_POINTER_1_UP:
			pointer1Down=false;
			Log.w(logTag, "@@...yxt...action 1 up:");
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			pointer2Down=false;
			Log.w(logTag, "@@...yxt...action 2 up:");
			break;
		case MotionEvent.ACTION_POINTER_1_DOWN:
			pointer1Down=true;
			Log.w(logTag, "@@...yxt...action 1 down:");
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			pointer2Down=true;
			Log.w(logTag, "@@...yxt...action 2 down:");
			break;
		case MotionEvent.ACTION_MOVE:
			event.getSize();
			int pointerCount=event.getPointerCount();
			// One finger: the drag is measured from the down point. The eagle view appears once
			// the drag passes 5 px.
			if(pointerCount==1){
				touchMoved=true;
				dragX=(int)(event.getX()-downX);
				dragY=(int)(event.getY()-downY);
				
				if(eagleView!=null&&(Math.abs(dragX)>5||Math.abs(dragY)>5)){
					eagleView.show();
				}
				
				Log.w(logTag, "@@...yxt...action:move after:"+dragX+"-"+dragY);
				invalidate();
				break;
			}else if(pointerCount>=2){
				touchMoved=false;
				pointer1X=event.getX(0);
				pointer1Y=event.getY(0);
				pointer2X=event.getX(1);
				pointer2Y=event.getY(1);
				pinchScale = (float)Math.sqrt((pointer1X - pointer2X)*(pointer1X - pointer2X)+ (pointer1Y - pointer2Y)*(pointer1Y - pointer2Y))/ 2;
				float offScale=pinchScale-lastPinchScale;
				lastPinchScale=pinchScale;
				if(offScale==0){
					zoomState = NONE;
				}else if(offScale>0){
					zoomState=ZOOM;
					cellWidth+=cellWidth*0.07;
				}else{
					zoomState=SHRINK;
					cellWidth-=cellWidth*0.05;
				}
				if(cellWidth<=seatSize){
					cellWidth=seatSize;
					zoomState=NONE;
				}
				if(cellWidth>defaultCellWidth){
					cellWidth=defaultCellWidth;
					zoomState=NONE;
				}
				cellHeight=cellWidth;
				if(minTextSize>=cellWidth*3/5){
					textSize=minTextSize;
				}else{
					textSize=cellWidth*3/5;
				}
				int origWidth=contentWidth;
				int origHeight=contentHeight;
				contentWidth=(maxColumn+columnPadding)*cellWidth;
				contentHeight=rowsHeight*cellHeight;
				
				//保持中点不变
				offsetX-=(contentWidth-origWidth)/2;
				offsetY-=(contentHeight-origHeight)/2;
				
				if(cellWidth>seatSize){
					zoomedIn=true;
				}else{
					zoomedIn=false;
				}
				if(eagleView!=null&&pinchScale>5){
					eagleView.show();
					eagleView.setImageSize(contentHeight, contentWidth);
				}
			}else{
				Log.w(logTag, "@@...yxt...action:move:"+event.getX()+"-"+event.getY()+"-"+pointer1Down+"-"+pointer2Down);
				if(!pointer1Down&&!pointer2Down){
					touchMoved=true;
					dragX=(int)(event.getX()-downX);
					dragY=(int)(event.getY()-downY);
					Log.w(logTag, "@@...yxt...action:move mid:"+dragX+"-"+dragY);
					if(eagleView!=null&&(Math.abs(dragX)>5||Math.abs(dragY)>5)){
						eagleView.show();
						eagleView.setImageSize(contentHeight, contentWidth);
					}
				}
			}
			Log.w(logTag, "@@...yxt...action:move after:"+dragX+"-"+dragY);
			invalidate();
			break;
		// Records the tap origin. The first touch while not zoomed notifies the listener once,
		// until setSections re-enables it.
		case MotionEvent.ACTION_DOWN:
			Log.w(logTag, "@@...yxt...action down:");
			downX=(int)event.getX();
			downY=(int)event.getY();
			if(allowTouchCallback){
				if(!zoomedIn){
					listener.onTouchStart(zoomedIn, allowTouchCallback,event);
					allowTouchCallback=false;
				}
			}
			touchMoved=true;
			break;
			default:
				break;
		
		}
		// The view is set clickable, so the superclass consumes the event and the later events of
		// the gesture still arrive here.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Sets minSeatTop and maxSeatBottom from the extreme rows, then draws each row label in the
	 * left margin, vertically centered on its representative seat. textSize is changed in place:
	 * 20 or more becomes 26, and anything at or below minTextSize becomes minTextSize.
	 */
	private void drawRowLabels(Canvas canvas) {
		
		if(rowSeats ==null||rowSeats.size()<=0){
			return;
		}
		RectF rect=new RectF();
		Seat maxRowSeat=findExtremeRowSeat("MAX");
		Seat minRowSeat=findExtremeRowSeat("MIN");
		minSeatTop=minRowSeat.rect.top;
		maxSeatBottom=maxRowSeat.rect.bottom;
		
		float widthLeft=minRowSeat.rect.top+(minRowSeat.rect.height()-textSize)/2+textSize-seatGap-minRowSeat.rect.height();
		float widthRight=sideMargin;
		float heightTop=maxRowSeat.rect.top+(maxRowSeat.rect.height()-textSize)/2+textSize-seatGap;
		float heightBottom=maxRowSeat.rect.height()+heightTop;
		float rectTop=10;
		rect.set(rectTop, widthLeft, widthRight, heightBottom);
		
		sectionPaint.setColor(context.getResources().getColor(R.color.color_702a82));
		for(Seat seat:rowSeats){
			textPaint.setColor(context.getResources().getColor(R.color.color_702a82));
			if(textSize>=20){
				textSize=26;
			}
			if(textSize<=minTextSize){
				textSize=minTextSize;
			}
			textPaint.setTextSize(textSize);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextAlign(Paint.Align.CENTER);
			String rowTxt=seat.seatRow;
			float widthL=sideMargin/2+5;
			float heightT=seat.rect.top+(seat.rect.height()-textSize)/2+textSize-seatGap;
			canvas.drawText(rowTxt,widthL,heightT,textPaint);
		}
	}
	
	/**
	 * Keeps the first seat seen for each row. When sections are stacked, the same graphRow in
	 * different sections counts as separate rows, since each gets its own label.
	 */
	private void collectSeats(boolean graphIntersectXSection,List<Seat> seats1){
		for(int i=0;i<seats1.size();i++){
			Seat seat1=seats1.get(i);
			if(!hasSameRow(graphIntersectXSection,seat1)){
				rowSeats.add(seat1);
			}
		}
	}
	
	private boolean hasSameRow(boolean graphIntersectXSection,Seat seat1){
		boolean flag=false;
		for(Seat seat2:rowSeats){
			if(graphIntersectXSection){
				if(seat2.sectionId.equals(seat1.sectionId)&&seat2.graphRow.equals(seat1.graphRow)){
					flag=true;
					break;
				}
			}else if(seat2.graphRow.equals(seat1.graphRow)){
				flag=true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Recomputes seatGap as cellWidth/6 on every call, then places the seat. For example cellWidth
	 * 60, col 3, offsetX 100 and no drag give left 280 and right 330. Stacked sections add their
	 * offset in whole rows.
	 */
	private void layoutSeat(Seat seat,int index,boolean intersect){
		seatGap=cellWidth/6;
		int col=parseColumn(seat.graphCol);
		int row=parseColumn(seat.graphRow);
		int offsetSection=0;
		if(intersect){//存在分区交叉时
			for(int k=index;k>=1;k--){
				SectionSeat section=sections.get(k-1);
				offsetSection+=section.mBottom+rowSpacing;
			}
		}
		seat.rect.set(col*cellWidth+dragX+offsetX,
				row*cellHeight+topPadding+topMargin+dragY+offsetY+offsetSection*cellHeight, 
				col*cellWidth+(cellWidth-seatGap-cellRightInset)+dragX+offsetX, 
				row*cellHeight+(cellHeight+topPadding+topMargin-seatGap-cellBottomInset)+dragY+offsetY+offsetSection*cellHeight);
	}

	/**
	 * Toggles a seat and its couple partner together. On selection both are added first, then
	 * removed again with a toast if the list would exceed four or the seat's section differs from
	 * the first selected seat's section. For example, three selected plus a couple pair makes
	 * five, which is rolled back.
	 */
	public void selectSeat(Seat seat){
		Seat pairedSeat=findPairedSeat(seat);
		if(seat.selected){
			if (pairedSeat != null) {
				selectedSeats.remove(pairedSeat);
				}
			selectedSeats.remove(seat);
		}else{
			if (pairedSeat != null) {
				selectedSeats.add(pairedSeat);
				}
			selectedSeats.add(seat);
			if(selectedSeats.size()>4){
				Toast.makeText(context, "一次最多选择4个座位", Toast.LENGTH_SHORT).show();
				if (pairedSeat != null) {
					selectedSeats.remove(pairedSeat);
				}
				selectedSeats.remove(seat);
				return;
			}
			// If the list was empty before, its first element is this seat, so the section check
			// passes.
			if(selectedSeats.size()!=0&&!selectedSeats.get(0).sectionId.equals(seat.sectionId)){
				Toast.makeText(context, "选座时不可跨区", Toast.LENGTH_SHORT).show();
				if (pairedSeat != null) {
					selectedSeats.remove(pairedSeat);
				}
				selectedSeats.remove(seat);
				return;
			}
		}
		// Then the zoom toward the seat runs, the cache bitmap is redrawn, the view is
		// invalidated, and the listener gets the updated list.
		seat.selected=!seat.selected;
		
		if (pairedSeat != null) {
			pairedSeat.selected=!pairedSeat.selected;
		}
		updateZoomForSeat(seat);
		startDrawThread();
		invalidate();
		listener.onSeatSelected(selectedSeats, seat);
	}
	
	/**
	 * Zooms to defaultCellWidth and recenters on the seat, unless the cell already equals the
	 * default or maximum width.
	 */
	private void updateZoomForSeat(Seat touchedSeat) {
		if(cellWidth!=defaultCellWidth&&cellWidth!=maxCellWidth){
			sendSeatMessages(defaultCellWidth,touchedSeat);
		}
	}
	
	/**
	 * A type "1" seat pairs with a type "2" seat one column to its right in the same row, and a
	 * "2" with a "1" one column to its left. Other types have no partner. Every call scans all
	 * sections.
	 */
	private Seat findPairedSeat(Seat seat){
		List<Seat> leftSeats;
		Seat pairedSeat=null;
		if("0".equals(seat.seatType)||TextUtils.isEmpty(seat.seatType)){
		}else if("1".equals(seat.seatType)){
			leftSeats=findSeatsByType("2");
			for(int i=0;i<leftSeats.size();i++){
				int col=parseColumn(seat.graphCol);
				int leftCol=parseColumn(leftSeats.get(i).graphCol);
				if(parseColumn(seat.graphRow).intValue()==parseColumn(leftSeats.get(i).graphRow).intValue()&&leftCol-col==1){
					pairedSeat=leftSeats.get(i);
					break;
				}
			}
		}else if("2".equals(seat.seatType)){
			leftSeats=findSeatsByType("1");
			for(int i=0;i<leftSeats.size();i++){
				int col=parseColumn(seat.graphCol);
				int leftCol=parseColumn(leftSeats.get(i).graphCol);
				if(parseColumn(seat.graphRow).intValue()==parseColumn(leftSeats.get(i).graphRow).intValue()&&col-leftCol==1){
					pairedSeat=leftSeats.get(i);
					break;
				}
			}
		}
		return pairedSeat;
	}
	
	private List<Seat> findSeatsByType(String seatType){
		List<Seat> seats=new ArrayList<Seat>();
		for(int i=0;i<sections.size();i++){
			SectionSeat section=sections.get(i);
			for(int j=0;j<section.seats.size();j++){
				Seat seat=section.seats.get(j);
				if(seatType.equals(seat.seatType)){
					seats.add(seat);
				}
			}
		}
		return seats;
	}
	
	/**
	 * Shrinks cells so the content fits the width minus sideMargin and the height below the
	 * header, then makes them square using the smaller side. For example, 960 px of free height
	 * over 30 rows gives 32. seatSize and the text sizes follow from the result, and topPadding is
	 * reset to the text size.
	 */
	private void clampLayout(){
		if(contentWidth>screenWidth-sideMargin){
			contentWidth=screenWidth-sideMargin;
			cellWidth=contentWidth/(maxColumn+columnPadding);
			Log.w(logTag, "@@...yxt...init view 00w:"+contentWidth+"-"+cellWidth+"-"+maxColumn+"-"+minColumnValue);
		}
		Log.w(logTag, "@@...yxt...init view2 :"+contentWidth+"-"+screenWidth+"-"+cellWidth);
		
		minTextSize=textSize=cellWidth*3/5;
		topPadding=minTextSize*1;
		sectionGap=minTextSize*4;
		if(contentHeight>viewHeight-topPadding-topMargin){
			contentHeight=viewHeight-topPadding-topMargin;
			cellHeight=contentHeight/rowsHeight;
			Log.w(logTag, "@@...yxt...init view 00h:"+contentHeight+"-"+cellHeight+"-"+maxRow+"-"+minRowValue);
		}
		if(cellWidth>=cellHeight){
			cellWidth=cellHeight;
		}else{
			cellHeight=cellWidth;
		}
		seatSize=cellHeight;
		minTextSize=textSize=seatSize*3/5;
		sectionGap=minTextSize*4;
	}
	/**
	 * 判断分区之间是否存在交集
	 */
	private boolean hasOverlap(List<SectionSeat> sections){
		boolean flag=false;
		int size=sections.size();
		for(int i=0;i<size-1;i++){
			Rect rect1=sections.get(i).rect;
			for(int j=i+1;j<size;j++){
				if(rect1.intersect(sections.get(j).rect)){
					flag=true;
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Renders the whole map into the cache bitmap at seatSize, with no pan, for the eagle view.
	 * The Runnable is built once and reused. run() executes it synchronously on the calling
	 * thread. Nothing is drawn until the bitmap exists after the first layout.
	 */
	private void startDrawThread() {
		if (drawThread == null) {//在缓存位图上绘制座位图
			drawThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if(cacheBitmap!=null){
						Canvas canvas=new Canvas(cacheBitmap);
						int size=sections.size();
						for(int i=0;i<size;i++){
							SectionSeat sectionSeat=sections.get(i);
							Log.i("zhi", sectionSeat.sectionName);
							List<Seat> seats=sectionSeat.seats;
							if(size>1){//有多个分区时，平面绘制座位
								int offsetSection=0;
								if(sectionsOverlap){//存在分区交叉时
									for(int k=i;k>=1;k--){
										SectionSeat formerSection=sections.get(k-1);
										offsetSection+=formerSection.mBottom+rowSpacing;
									}
								}
								sectionSeat.rect.set(sectionSeat.mLeft*cellWidth, sectionSeat.mTop*cellHeight+topPadding+topMargin+offsetSection*cellHeight,(sectionSeat.mRight+1)*cellWidth,sectionSeat.mBottom*cellHeight+(cellHeight-seatGap-cellBottomInset)+topPadding+offsetSection*cellHeight+topMargin);
								sectionPaint.setColor(getResources().getColor(R.color.color_492A65));
								sectionPaint.setTextSize(textSize);
							}else{//单分区时，按行列最大差值绘制
								sectionSeat.rect.set(sectionSeat.mLeft*cellWidth, sectionSeat.mTop*cellHeight+topPadding+topMargin,(sectionSeat.mRight+1)*cellWidth,sectionSeat.mBottom*cellHeight+(cellHeight-seatGap-cellBottomInset)+topPadding+topMargin);
								sectionPaint.setColor(getResources().getColor(R.color.color_492A65));
								sectionPaint.setTextSize(textSize);
							}
							for(int j=0;j<seats.size();j++){//画座位
								Seat seat=seats.get(j);
								Rect rect=seatRect(seat,i,sectionsOverlap,cacheBitmap.getWidth());
								if(seat.selectable){
									if(seat.selected){
										if("1".equals(seat.seatType)){//心形 选中
											heartSelectedDrawable.setBounds(new Rect(rect.right, rect.top, rect.right+seatGap, rect.bottom));
											heartSelectedDrawable.draw(canvas);
										}
										selectedDrawable.setBounds(rect);//选中座位
										selectedDrawable.draw(canvas);
									}else if("0".equals(seat.seatType)||TextUtils.isEmpty(seat.seatType)){
										selectableDrawable.setBounds(rect);//默认座位
										selectableDrawable.draw(canvas);
									}else if("1".equals(seat.seatType)||"2".equals(seat.seatType)){//情侣座
										if("1".equals(seat.seatType)){//心形 可选
											heartSelectableDrawable.setBounds(new Rect(rect.right, rect.top, rect.right+seatGap, rect.bottom));
											heartSelectableDrawable.draw(canvas);
										}
										loveSeatDrawable.setBounds(rect);
										loveSeatDrawable.draw(canvas);
									}
								}else{
									if("1".equals(seat.seatType)){//心形 不可选
										heartNoSelectedDrawable.setBounds(new Rect(rect.right, rect.top, rect.right+seatGap, rect.bottom));
										heartNoSelectedDrawable.draw(canvas);
									}
									noSelectedDrawable.setBounds(rect);//不可选中的座位
									noSelectedDrawable.draw(canvas);
									// Same rule as onDraw: unselectable seats are removed from the
									// selection.
									if(seat.selected){
										seat.selected=false;
										selectedSeats.remove(seat);
									}
								}
								
								if(j==0){
									firstSeatRect=rect;
								}
								if(j==seats.size()-1){
									lastSeatRect=rect;
								}
							}
						}
						drawHallScreen(canvas);
						drawCenterLine(canvas);
						if(eagleView!=null){
							eagleView.setBitmap(cacheBitmap);
						}
					}
				}
			});
		}
		drawThread.run();
	}
	
	/**
	 * Fits the cells, recomputes the content size, and centers the content horizontally right of
	 * the margin. offsetY is not changed.
	 */
	private void init() {
		clampLayout();
		contentWidth=cellWidth*(maxColumn+columnPadding);
		contentHeight=rowsHeight*cellHeight;
		if(eagleView!=null){
			eagleView.setEagleSize(contentHeight, contentWidth);
			eagleView.setImageSize(contentHeight, contentWidth);
		}
		offsetX=(screenWidth-contentWidth-sideMargin)/2+sideMargin;
		if(eagleView!=null){
			eagleView.setOffset(offsetX+dragX, offsetY+dragY);
		}
		Log.w(logTag, "@@...yxt... offx offy:"+screenWidth+"-"+contentWidth+"-"+offsetX);
	}
	
	/**
	 * Cache version of the screen image: 80% of the grid width, centered, one seat tall.
	 */
	private void drawHallScreen(Canvas canvas) {
		textPaint.setColor(getResources().getColor(R.color.color_ffffff));
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		int yDrawable=seatSize*1;
		int hallWidth=(maxColumn+columnPadding)*seatSize;
		final Rect hallRect = new Rect();
		hallRect.set(hallWidth/2-hallWidth*2/5, 0, hallWidth/2+hallWidth*2/5, yDrawable);
		hallScreenDrawable.setBounds(hallRect);
		hallScreenDrawable.draw(canvas);//画屏幕
	}
	
	/**
	 * In the cache, draws a dashed yellow line over the full view height at the grid's horizontal
	 * center, moved left by half a seat gap.
	 */
	private void drawCenterLine(Canvas canvas) {
		int pointCount=(viewHeight-minSeatTop)/seatGap;
		if(pointCount%2!=0){
			pointCount++;
		}
		float[] pts = new float[pointCount]; 
		for (int i = 0; i < pts.length; i+=2) {
			int startY=minSeatTop+topMargin+(seatGap+2)*i;
			if(startY<maxSeatBottom&&startY>minSeatTop){
				pts[i] = contentWidth/2-seatGap/2;
				pts[i+1] = minSeatTop+topMargin+(seatGap+2)*i;
			}
			else{
				pts[i] =0f;
				pts[i+1] =0f;
			}
		}
		
		Paint textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.YELLOW);
		textPaint.setStrokeWidth(2);
		PathEffect effects = new DashPathEffect(new float[]{1,2,4,8},1);//设置虚线的间隔和点的长度
		textPaint.setPathEffect(effects);
		
		int centerX=(maxColumn+columnPadding)*seatSize;
		int gapWidth=seatSize/6;
		canvas.drawLine(centerX/2-gapWidth/2, 0, centerX/2-gapWidth/2, viewHeight, textPaint);
	}
	
	/**
	 * The eagle view is positioned and shown only in the first global layout pass, so set it
	 * before the view is laid out.
	 */
	public void setEagleView(ZoomSeatEagleView eagleView) {
		this.eagleView = eagleView;
	}
	
	public String getHallName() {
		return hallName;
	}
	
	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	/**
	 * Resets the row labels, the touch callback and the zoom flag, then recomputes the whole
	 * layout and notifies the listener. An exception from layoutSections is printed and sizing
	 * continues with whatever values remain.
	 */
	public void setSections(List<SectionSeat> sections) {
		this.rowSeats.clear();
		allowTouchCallback=true;
		zoomedIn=false;
		needsLayout=true;
		this.sections=sections;
		try {
			layoutSections(sections);
		} catch (Exception e) {
			e.printStackTrace();
		}
		contentWidth=cellWidth*(maxColumn+columnPadding);
		contentHeight=rowsHeight*cellHeight;
		if(eagleView!=null){
			eagleView.setImageSize(contentHeight, contentWidth);
		}
		init();
		Log.w(logTag, "@@...yxt...offx offy :"+offsetX+"-"+offsetY);
		invalidate();
		listener.onLayoutChanged();
	}
	
	/**
	 * Pass one finds each section's grid bounding box. Left and top start from the first seat, so
	 * a section with no seats throws. Pass two decides stacking, collects row labels and finds the
	 * global extents. Without stacking, rows 1..12 give 12-1+1+5=17 rows. With stacking, bottoms 8
	 * and 6 give 13+11=24. The cells are then fitted to the width, for example 1040/26=40.
	 */
	void layoutSections(List<SectionSeat> sectionList){
		//设置坐标
		rowSeats.clear();
		for(int i=0;i<sectionList.size();i++){
			SectionSeat section=sectionList.get(i);
			int left,right,top,bottom;
			left=parseColumn(section.seats.get(0).graphCol);
			right=0;
			top=parseColumn(section.seats.get(0).graphRow);
			bottom=0;
			for(int j=0;j<section.seats.size();j++){
				Seat seat=section.seats.get(j);
				int col=parseColumn(seat.graphCol);
				int row=parseColumn(seat.graphRow);
				if(col>=right){
					right=col;
				}
				if(col<=left){
					left=col;
				}
				if(row>=bottom){
					bottom=row;
				}
				if(row<=top){
					top=row;
				}
			}
			section.mLeft=left;
			section.mRight=right;
			section.mTop=top;
			section.mBottom=bottom;
			section.rect=new Rect(left,top,right,bottom);
		}
		//确定以哪种方式进行绘制
		if(sectionList.size()>1){
			sectionsOverlap=hasOverlap(sectionList);//水平方向上分区之间存在交集，竖直方向上排序
		}else{
			sectionsOverlap=false;
		}
		Log.w("View","@@...yxt...intersect:"+sectionsOverlap);

		maxColumn=0;
		maxRow=0;
		minColumnValue=Integer.MAX_VALUE;
		minRowValue=Integer.MAX_VALUE;
		rowsHeight=0;
		for(int i=0;i<sectionList.size();i++){
			SectionSeat section=sectionList.get(i);
			collectSeats(sectionsOverlap,section.seats);
			int right=section.mRight;
			int left=section.mLeft;
			int bottom=section.mBottom;
			int top=section.mTop;
			if(right>=maxColumn){
				 maxColumn=right;
			}
			if(left<=minColumnValue){
				minColumnValue=left;
			}
			if(bottom>=maxRow){
				maxRow=bottom;
			}
			if(top<=minRowValue){
				minRowValue=top;
			}
			if(sectionsOverlap){
				rowsHeight+=section.mBottom+rowSpacing;
			}
		}
		if(!sectionsOverlap){
			rowsHeight=maxRow-minRowValue+1+rowSpacing;
		}
		Log.w(logTag, "@@...yxt...row height:"+rowsHeight);
		if(maxColumn>0){
			cellWidth=(screenWidth-sideMargin)/(maxColumn+columnPadding);
			if(cellWidth>fitCellWidth){
				cellWidth=fitCellWidth;
			}
			cellHeight=cellWidth;
			contentWidth=cellWidth*(maxColumn+columnPadding);
			if(eagleView!=null){
				eagleView.setImageSize(contentHeight,contentWidth);
			}
			offsetX=(screenWidth-sideMargin-contentWidth)/2+sideMargin;
			if(eagleView!=null){
				eagleView.setOffset(offsetX+dragX, offsetY+dragY);
			}
			cellRightInset=0;
			cellBottomInset=0;
			for(int i=0;i<sectionList.size();i++){
				SectionSeat sectionSeat=sectionList.get(i);
				int offsetSection=0;
				if(sectionsOverlap){//存在分区交集时
					for(int k=i;k>=1;k--){
						// Earlier sections are read from the sections field, which setSections
						// assigns before calling this.
						SectionSeat formerSection=sections.get(k-1);
						offsetSection+=formerSection.mBottom+rowSpacing;
					}
				}
				sectionSeat.rect.set(
						sectionSeat.mLeft*cellWidth+dragX+offsetX, 
						(sectionSeat.mTop+offsetSection)*cellHeight+topPadding+topMargin+offsetY+dragY,
						(sectionSeat.mRight+1)*cellWidth+dragX+offsetX,
						(offsetSection+sectionSeat.mBottom)*cellHeight+(cellHeight-seatGap-cellBottomInset)+topPadding+topMargin+offsetY+dragY);
				Log.w("View","@@...yxt...section seat col row max :"+sectionList.get(i).sectionId+":"+sectionList.get(i).mLeft+"-"+sectionList.get(i).mRight+"-"+sectionList.get(i).mTop+"-"+sectionList.get(i).mBottom);
				Log.i("zhi", "11 :"+sectionSeat.rect);
			}
		}
	}
	
	/**
	 * Callbacks to the host for layout changes, seat selection and the first touch while not
	 * zoomed in.
	 */
	public interface SeatSelectionListener{
		/**
		 * 座位图变化后
		 */
		public void onLayoutChanged();
		/**
		 * 当座位被选中时
		 * @param selectedSeats
		 * @param selectedSeat 
		 */
		public void onSeatSelected(List<Seat> selectedSeats, Seat selectedSeat);
		/**
		 * 当手指开始触摸时
		 */
		public void onTouchStart(boolean zoomedIn, boolean allowTouchCallback,MotionEvent event);
	}
}
