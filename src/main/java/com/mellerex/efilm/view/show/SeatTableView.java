/*
 * Draws a seat map with a stage image, a stage label, a divider line and one bitmap per seat,
 * chosen by grade letter or by state. Every frame the bitmaps are rescaled to defWidth*scale and
 * shifted by offsetX/offsetY. The same map is also rendered once at scale 1 into an off-screen
 * bitmap and handed to a ZoomSeatEagleView as a panorama, after the first layout that gives a
 * non-zero size. Zoom and focus requests travel through Handlers that change scale and the
 * offsets, copy them into selectArcTool (mScaleFactor, mFocusX, mFocusY) and the eagle view, then
 * notify the RefreshListener and redraw. defWidth, the row and column counts and the seat table
 * must be set before drawing, because onDraw throws when defWidth is below 10.
 */
package com.mellerex.efilm.view.show;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSeatIntModel;
import com.mellerex.efilm.model.show.ShowSelectArcToolModel;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.ZoomSeatEagleView;

import java.util.HashMap;

/**
 * onDraw allocates Paints, Rects and scaled bitmaps on every frame, so the lint warning for that
 * is suppressed for the whole class.
 */
@SuppressLint("DrawAllocation")
public class SeatTableView extends View {
    /**
     * 用来保存各等级的位图
     */ 
    private HashMap<String, Bitmap> seatBitmaps = new HashMap<String, Bitmap>();
    /**
     * 用来保存缩放后的各等级的位图
     */ 
    private HashMap<String, Bitmap> scaledBitmaps = new HashMap<String, Bitmap>();

    /**
     * Receives scale and offset changes from this view, and supplies defWidth, maxColumn, maxRow
     * and screenWidth as the pan limits in focusHandler; it must be set before onDraw clamps the
     * scale or a focus message arrives.
     */
    public ShowSelectArcToolModel selectArcTool;
    /**
     * 当前放大倍数的比例
     */ 
    public float scale = 1;
    /**
     * 位图整体的X偏移
     */ 
    public float offsetX = 0;
    /**
     * 位图整体的Y偏移
     */ 
    public float offsetY = 0;
    /**
     * 整个图实际变化的缩放最小比例，默认为1，即原始大小
     */ 
    public float minScale = 1;
    /**
     * 需要将图片放大的目标比例倍数
     */ 
    public float targetScale = 3;
    /**
     * 整个图实际变化的缩放最大比例，默认为4，即原始大小的4倍
     */ 
    public float maxScale = 4;
    /**
     * 座位图的列数
     */ 
    private int columnSize;
    /**
     * 座位图的行数
     */ 
    private int rowSize;
    /**
     * 座位的默认宽度
     */ 
    private int defWidth;
    /**
     * 座位的实际宽度，根据放大级别与defWidth计算得来
     */ 
    private int seatWidth;
    /**
     * 座位对象的二维表，大小为 rowSize * columnSize
     */ 
    private ShowSeatIntModel[][] seatTable;
    /**
     * 字体的默认大小
     */ 
    private int textSize = 16;
    /**
     * 座位图的画布的宽度，即getMeasuredWidth()
     */ 
    int viewWidth;
    /**
     * 座位图的画布的高度，即getMeasuredHeight()
     */
    int viewHeight;
    /**
     * Cleared once the panorama has been built, so later layout passes do not rebuild it.
     */
    private boolean pendingLayout = true;// 标识是否还需要初始化全景图

    /**
     * Off-screen ARGB_4444 bitmap, sized to the view at the first qualifying layout, that receives
     * the scale-1 panorama; drawSeatMap draws nothing while it is null.
     */
    private Bitmap drawBuffer = null;
    /**
     * Every panorama update is skipped while this is null, and the layout listener builds the
     * panorama only once it is set.
     */
    private ZoomSeatEagleView eagleView = null;
    private Context context;
    /**
     * Drawn over checked seats that have state 0; its bounds are reset to the seat's cell before
     * each draw.
     */
    private Drawable checkDrawable;

    /**
     * Holds the Runnable created on the first drawSeatMap call, reused afterwards; it is started
     * with run(), so the drawing executes on the calling thread.
     */
    private Thread drawThread = null;

    /**
     * Called after every scale or focus change so outside views can follow.
     */
    private RefreshListener refreshListener;
    
    /**
     * 收到消息后将图片逐步放大到targetScale
     */ 
    public Handler zoomHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 starts the stepped zoom; for example, with scale 1 and targetScale 3
            // it queues steps 1, 2 and 3.
            if(msg != null && msg.what == 1) {
                scheduleZoom(targetScale);
            }
        };
    };
    /**
     *  在逐步放大操作中，由此处实际更新缩放比例并重绘
     */ 
    private Handler scaleHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null && msg.what == 1) {
                // scheduleZoom stores a boxed float in obj; converting through its string form
                // yields the float again.
                float obj = Float.parseFloat("" + msg.obj);
                // applyScale also recenters the map horizontally; invalidate then redraws at the
                // new size.
                applyScale(obj);
                invalidate();
                notifyRefresh();
            }
        };
    };
    /**
     * 调节放大效果
     */ 
    private Handler scaleStepHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null) {
                // what == 1 jumps straight to maxScale with no recentering; any other what only
                // notifies and redraws.
                if(msg.what == 1) {
                    updateScale(maxScale);
                }
                notifyRefresh();
                invalidate();
            }
        };
    };

    /**
     * Carries the target cell through Message.obj from focusSeat to focusHandler.
     */
    private class SeatPoint {
        public int row;
        public int column;
    }
    /**
     * 调节座位图到某个聚焦点
     */ 
    private Handler focusHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null && msg.obj instanceof SeatPoint) {
                SeatPoint seatPoint = (SeatPoint)msg.obj;
                // Cell size at the current scale, truncated; the seat centre in screen pixels
                // follows. Example: defWidth 30, scale 4 gives width 120, so column 5 with offsetX
                // -200 has centre 5*120 - 200 + 60 = 460.
                int width = (int)(defWidth * scale);
                float centerXPos =  seatPoint.column * width + offsetX + width /2;
                float centerYPos = seatPoint.row * width + offsetY + width / 2;
                int centerX = (int)Math.ceil(centerXPos);
                int centerY = (int)Math.ceil(centerYPos);
                
                int screenCenterX = viewWidth / 2;
                int screenCenterY = viewHeight /2;

                // Moves the offset so the seat centre lands on the view centre: with viewWidth
                // 1080, screenCenterX is 540, and offsetX becomes 540 - 460 - 200 = -120.
                offsetX = screenCenterX - centerX + offsetX;
                offsetY = screenCenterY - centerY + offsetY;
                /**
                 * 每次移动幅度的left极限距离
                 */ 
                int limitWidthDistance = (int) (selectArcTool.defWidth * selectArcTool.mScaleFactor * 
                        selectArcTool.maxColumn)
                        - selectArcTool.screenWidth
                        + selectArcTool.dip2px(context, 25);
                // The limit is the scaled map width minus the screen width plus a 25dp margin.
                // When it is positive, offsetX is held within [-limit, one scaled cell]; otherwise
                // within [0, one scaled cell].
                if (limitWidthDistance > 0) {
                    offsetX = Math
                            .max(-limitWidthDistance, Math.min(
                                    offsetX,
                                    selectArcTool.defWidth
                                            * selectArcTool.mScaleFactor));
                } else {
                    offsetX = Math
                            .max(0,
                                    Math.min(
                                            offsetX,
                                            selectArcTool.defWidth
                                                    * selectArcTool.mScaleFactor));
                }
                /**
                 * 计算整张座位图总行高 Y 轴
                 */
                int limitHeightDistance = (int) (selectArcTool.defWidth * selectArcTool.mScaleFactor
                        * selectArcTool.maxRow) - viewHeight;
                // The map may scroll up by at most the amount it overflows the view and never down
                // past 0; when it fits, it is pinned to the top.
                if (limitHeightDistance > 0) {
                    offsetY = Math.max(-limitHeightDistance,
                            Math.min(offsetY, 0));
                } else {
                    offsetY = 0;
                }

                // Written back so the tool continues panning from the clamped position.
                selectArcTool.mFocusX = offsetX;
                selectArcTool.mFocusY = offsetY;

                // Math.ceil rounds the float offsets toward positive infinity before they go to
                // the panorama.
                if(eagleView != null) { //如果有全景视图，更新其偏移量
                    eagleView.setOffset((int)Math.ceil(offsetX), (int)Math.ceil(offsetY));
                }

                notifyRefresh();
                invalidate();
            }
        };
    };

    /**
     * Makes onDraw set the eagle size only once, at scale 1, after rows, columns and defWidth are
     * known.
     */
    private boolean hasInitialFocus = false;

    /**
     * Delegates to the two-argument constructor so the seat bitmaps and check mark are loaded.
     */
    public SeatTableView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SeatTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Letters A to M key the grade bitmaps that seat grades select, N is drawn for every seat
        // whose state is not 0, and W is the stage image.
        seatBitmaps.put("A", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat1));
        seatBitmaps.put("B", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat2));
        seatBitmaps.put("C", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat3));
        seatBitmaps.put("D", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat4));
        seatBitmaps.put("E", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat5));
        seatBitmaps.put("F", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat6));
        seatBitmaps.put("G", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat7));
        seatBitmaps.put("H", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat8));
        seatBitmaps.put("I", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat9));
        seatBitmaps.put("J", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat10));
        seatBitmaps.put("K", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat11));
        seatBitmaps.put("L", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat12));
        seatBitmaps.put("M", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat13));
        seatBitmaps.put("N", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_seat_normal));
        seatBitmaps.put("W", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_select_seat_stage));

        checkDrawable = this.context.getResources().getDrawable(R.drawable.icon_show_select_seat_gou);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        
        // The view size is unknown in the constructor, so panorama setup waits for a layout pass.
        setupLayoutListener();
    }

    private void setupLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Refreshed on every layout pass, so the fields follow size changes even after the
                // panorama is built.
                viewWidth = getWidth();
                viewHeight = getHeight();

                // Until the size is non-zero and an eagle view is attached, pendingLayout stays
                // true and a later layout pass tries again.
                if (pendingLayout && (viewWidth != 0 && viewHeight != 0) && eagleView != null) {
                    if(drawBuffer == null) {
                        // Created only once, so the buffer keeps the size the view had at this
                        // first build.
                        drawBuffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
                    }
                    // seatWidth is whatever setDefWidth or the last onDraw left; the row extent is
                    // passed first and the column extent second, and setPosition likewise gets
                    // height before width.
                    eagleView.setEagleSize(rowSize*seatWidth, columnSize*seatWidth);
                    eagleView.setImageSize(rowSize*seatWidth, columnSize*seatWidth);
                    eagleView.setPosition(viewHeight, viewWidth);
                    eagleView.show();
                    // Renders the panorama synchronously inside the layout callback.
                    drawSeatMap();
                    pendingLayout = false;
                }
            }
        });
    }

    /**
     * 设置新的缩放比例，并让座位图水平居中，随后通知全景图更新偏移量
     * @param convIndex
     */ 
    private void applyScale(float convIndex) {
        int before = (int)Math.ceil(columnSize*defWidth*scale);
        scale = convIndex;
        int after = (int)Math.ceil(columnSize*defWidth*scale);
        
        float ratio = (float)before/after;
        
        // Centres the scaled map horizontally and leaves offsetY untouched. Example: 20 columns,
        // defWidth 30, scale 3 give after = 1800; with viewWidth 1080, offsetX = -(900 - 540) =
        // -360.
        offsetX = -(after/2 - viewWidth/2);
        if(this.selectArcTool != null) {
            selectArcTool.mScaleFactor = scale;
            selectArcTool.mFocusX = offsetX;
        }
        if(this.eagleView != null) {
            // selectArcTool's mFocusX now equals offsetX; its mFocusY is passed unchanged.
            eagleView.setOffset((int)Math.ceil(selectArcTool.mFocusX), (int)Math.ceil(selectArcTool.mFocusY));
        }
    }

    private void notifyRefresh() {
        if(this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }
    }

    /**
     * 调整原图的放大比例
     * 
     * @param convIndex
     */
    private void updateScale(float convIndex) {
        int before = (int) Math.ceil(columnSize * defWidth * scale);
        // Only the scale changes; the offsets stay, so the map grows from its current screen
        // origin rather than around the focus.
        scale = convIndex;
        int after = (int) Math.ceil(columnSize * defWidth * scale);
        if (selectArcTool != null) {
            // 将mScaleFactor同步到selectArcTool的mScaleFactor中
            selectArcTool.mScaleFactor = scale;
        }
        if(this.eagleView != null) {
            eagleView.setOffset((int)Math.ceil(offsetX), (int)Math.ceil(offsetY));
        }
    }

    /**
     * 计算实现步累积式的放大效果
     * @param convIndex
     */ 
    private void scheduleZoom(float convIndex) {
        // Queues one message per whole step from the current scale up to the target, each delayed
        // (int)i*5 ms. With scale 1.5 and target 3 it sends 1.5 after 5 ms and 2.5 after 10 ms,
        // and 3 is never reached; with scale above the target nothing is sent.
        for(float i=scale;i<=convIndex;i+=1.0f) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = i;
            scaleHandler.sendMessageDelayed(msg, ((int)i)*5);
        }
    }

    /**
     * 绘制整个座位图
     */ 
    private void drawSeatMap() {
        // The Runnable is built once and reads the current fields each time it runs.
        if(drawThread == null) {
            drawThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is drawn until the layout listener has created the buffer.
                    if(drawBuffer != null) {
                        Canvas canvas = new Canvas(drawBuffer);
                        // Same rule as onDraw: a defWidth below 10 aborts the drawing.
                        if (defWidth < 10) {
                            throw new IllegalArgumentException("the width must > 10, the value is " + defWidth);
                        }
                        // The panorama is always drawn at scale 1, so each cell is defWidth
                        // pixels.
                        int w = defWidth*1;;
                        // Overwrites the layout sizes with the measured ones, which bound how many
                        // rows and columns are drawn.
                        viewWidth = getMeasuredWidth();
                        viewHeight = getMeasuredHeight();
                        
                        //初始化图片资源变量
                        scaledBitmaps.clear();
                        scaledBitmaps.put("A", Bitmap.createScaledBitmap(seatBitmaps.get("A"), w, w, true));
                        scaledBitmaps.put("B", Bitmap.createScaledBitmap(seatBitmaps.get("B"), w, w, true));
                        scaledBitmaps.put("C", Bitmap.createScaledBitmap(seatBitmaps.get("C"), w, w, true));
                        scaledBitmaps.put("D", Bitmap.createScaledBitmap(seatBitmaps.get("D"), w, w, true));
                        scaledBitmaps.put("E", Bitmap.createScaledBitmap(seatBitmaps.get("E"), w, w, true));
                        scaledBitmaps.put("F", Bitmap.createScaledBitmap(seatBitmaps.get("F"), w, w, true));
                        scaledBitmaps.put("G", Bitmap.createScaledBitmap(seatBitmaps.get("G"), w, w, true));
                        scaledBitmaps.put("H", Bitmap.createScaledBitmap(seatBitmaps.get("H"), w, w, true));
                        scaledBitmaps.put("I", Bitmap.createScaledBitmap(seatBitmaps.get("I"), w, w, true));
                        scaledBitmaps.put("J", Bitmap.createScaledBitmap(seatBitmaps.get("J"), w, w, true));
                        scaledBitmaps.put("K", Bitmap.createScaledBitmap(seatBitmaps.get("K"), w, w, true));
                        scaledBitmaps.put("L", Bitmap.createScaledBitmap(seatBitmaps.get("L"), w, w, true));
                        scaledBitmaps.put("M", Bitmap.createScaledBitmap(seatBitmaps.get("M"), w, w, true));
                        scaledBitmaps.put("N", Bitmap.createScaledBitmap(seatBitmaps.get("N"), w, w, true));
                        // The stage bitmap spans 24 cells by 3 cells.
                        scaledBitmaps.put("W", Bitmap.createScaledBitmap(seatBitmaps.get("W"), w*24, w*3, true));

                        // With no offset, startRow is 0; endRow stops at the rows that fit the
                        // view height plus two, e.g. viewHeight 1500 and w 30 give min(rowSize -
                        // 1, 52).
                        int startRow = (0 + w) < 0 ? -(0 + w) / w : 0,//
                                endRow = Math.min(rowSize - 1, startRow + viewHeight / w + 2);
                        // Centres the stage over the columns and places its top half a cell down.
                        canvas.drawBitmap(scaledBitmaps.get("W"), columnSize*w/2 - w*12,
                                w/2, null);
                        Paint paint = new Paint();
                        paint.setTextSize(JumpHelper.dpToPx(context, textSize));
                        paint.setAntiAlias(true);
                        paint.setColor(context.getResources().getColor(R.color.color_252525));

                        Paint mPaint = getPaint();
                        // Divider line four cells below the top, across the whole view width.
                        canvas.drawLine(0, w * 4,
                                viewWidth,
                                w * 4 , mPaint);
                        
                        
                        for (int i = startRow;i <= endRow;i++) {
                            // indexXZero equals w here, which is positive for any allowed
                            // defWidth, so columns start at 0.
                            int indexXZero = (int)(0+w+0.5f);
                            int startCol = indexXZero > 0 ? 0 : -indexXZero/w,
                                    endCol = Math.min(columnSize - 1, startCol + viewWidth/w + 2);
                             
                            for (int j = startCol;j <= endCol;j++) {
                                // Null entries are left empty and produce gaps in the grid.
                                if (seatTable[i][j] != null) {
                                    // Seats with state 0 use their grade bitmap, so grade must be
                                    // one of the letter keys; every other state uses the N bitmap.
                                    if (seatTable[i][j].state == 0) {
                                        
                                        canvas.drawBitmap(scaledBitmaps.get(seatTable[i][j].grade),
                                                j*w, i*w, null);

                                        // The check mark is drawn only on seats with state 0.
                                        if (seatTable[i][j].isChecked) {
                                            Rect rect = new Rect(j * w, i * w, j
                                                    * w  + w, i
                                                    * w  + w);

                                            checkDrawable.setBounds(rect);
                                            checkDrawable.draw(canvas);
                                            
                                        }
                                    }
                                    else {
                                            canvas.drawBitmap(scaledBitmaps.get("N"),
                                                    j*w, i*w, null);
                                    }
                                }
                                
                            }
                        }
                        
                        if(eagleView!= null){
                            // The finished buffer is handed to the panorama after all seats are
                            // drawn.
                            eagleView.setBitmap(drawBuffer);
                        }
                    }
                }
            });
        }
        // run() executes the Runnable directly on the current thread instead of starting a new
        // one.
        drawThread.run();
    }

    /**
     * 设置钢笔
     * 
     * @return
     */
    private Paint getPaint() {
        // A thin, rounded, anti-aliased stroke pen used for the divider line.
        Paint pen = new Paint();
        pen.setAntiAlias(true);
        pen.setStrokeWidth(1);
        pen.setColor(context.getResources().getColor(R.color.color_cccccc));
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeJoin(Paint.Join.ROUND);
        return pen;
    }

    /**
     * 测量字符串在屏幕中占的总像素宽度
     * 
     * @param paint
     * @param str
     * @return
     */
    public int measureTextWidth(Paint paint, String str) {
        // Adds up per-character widths, each rounded up, so the total can exceed the unrounded
        // width: widths 10.2 and 9.1 give 11 + 10 = 21. A null or empty string gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
    
    public void redrawSeats(){
    	// Rebuilds only the scale-1 panorama buffer; the on-screen map changes only on its next
    	// invalidate.
    	drawSeatMap();
    }

    
    /**
     * 调节画面到某个位置点
     * @param width
     * @param height
     */ 
    public void focusSeat(int width,int height){
        // The first argument becomes the row and the second the column.
        SeatPoint seatPoint = new SeatPoint();
        seatPoint.column = height;
        seatPoint.row = width;
        Message msg = new Message();
        msg.obj = seatPoint;
        // At maxScale nothing is posted, so no recentering happens.
        if (scale < maxScale) {
        	// Zooms first and focuses 10 ms later, so the centring math uses the new scale.
        	scaleStepHandler.sendEmptyMessage(1);
            focusHandler.sendMessageDelayed(msg, 10);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 计算文字在屏幕的高度
     * 
     * @param paint
     * @param str
     * @return
     */
    public int measureTextHeight(Paint paint, String str) {
        // 返回包围整个字符串的最小的一个Rect区域
        Rect rect = new Rect();
        // Height of the tight glyph bounds for this string, which is smaller than the font's full
        // line height.
        paint.getTextBounds(str, 0, str.length(), rect);
        // 获得rect的高度即是文本的高度
        return rect.height();
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getRowSize() {
        return rowSize;
    }
    
    public int getSeatWidth() {
        return seatWidth;
    }
    
    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // defWidth must be set to 10 or more through setDefWidth before the first frame.
        if (defWidth < 10) {
            throw new IllegalArgumentException("the width must > 10, the value is " + defWidth);
        }
        // 修改缩放后座位区域大小变化
        if (scale < minScale) {
        	scale = minScale;
            selectArcTool.mScaleFactor = scale;
        }
        // 修改缩放后座位区域大小变化
        if (scale > maxScale) {
        	scale = maxScale;
            selectArcTool.mScaleFactor = scale;
        }

        // Cell size in pixels for this frame, truncated to an int.
        seatWidth = (int) (defWidth * scale);
        if(this.eagleView != null) {
            // The eagle size is set once at scale 1; the image size below follows the current
            // scale, rounded up, rows first.
            if(rowSize>0 && columnSize>0 && defWidth > 0 && !hasInitialFocus) {
                int w = defWidth*1;
                eagleView.setEagleSize(rowSize*w, w*columnSize);
                hasInitialFocus = true;
            }
            eagleView.setImageSize((int)Math.ceil(rowSize*defWidth*scale), (int)Math.ceil(columnSize*defWidth*scale));
        }
        
        // Taken from the measured size on every frame, so these fields always match the current
        // view.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        //初始化图片资源变量
        scaledBitmaps.clear();
        // Every grade bitmap is rescaled to the current cell size on each frame.
        scaledBitmaps.put("A", Bitmap.createScaledBitmap(seatBitmaps.get("A"), seatWidth, seatWidth, true));
        scaledBitmaps.put("B", Bitmap.createScaledBitmap(seatBitmaps.get("B"), seatWidth, seatWidth, true));
        scaledBitmaps.put("C", Bitmap.createScaledBitmap(seatBitmaps.get("C"), seatWidth, seatWidth, true));
        scaledBitmaps.put("D", Bitmap.createScaledBitmap(seatBitmaps.get("D"), seatWidth, seatWidth, true));
        scaledBitmaps.put("E", Bitmap.createScaledBitmap(seatBitmaps.get("E"), seatWidth, seatWidth, true));
        scaledBitmaps.put("F", Bitmap.createScaledBitmap(seatBitmaps.get("F"), seatWidth, seatWidth, true));
        scaledBitmaps.put("G", Bitmap.createScaledBitmap(seatBitmaps.get("G"), seatWidth, seatWidth, true));
        scaledBitmaps.put("H", Bitmap.createScaledBitmap(seatBitmaps.get("H"), seatWidth, seatWidth, true));
        scaledBitmaps.put("I", Bitmap.createScaledBitmap(seatBitmaps.get("I"), seatWidth, seatWidth, true));
        scaledBitmaps.put("J", Bitmap.createScaledBitmap(seatBitmaps.get("J"), seatWidth, seatWidth, true));
        scaledBitmaps.put("K", Bitmap.createScaledBitmap(seatBitmaps.get("K"), seatWidth, seatWidth, true));
        scaledBitmaps.put("L", Bitmap.createScaledBitmap(seatBitmaps.get("L"), seatWidth, seatWidth, true));
        scaledBitmaps.put("M", Bitmap.createScaledBitmap(seatBitmaps.get("M"), seatWidth, seatWidth, true));
        scaledBitmaps.put("N", Bitmap.createScaledBitmap(seatBitmaps.get("N"), seatWidth, seatWidth, true));
        scaledBitmaps.put("W", Bitmap.createScaledBitmap(seatBitmaps.get("W"), seatWidth*24, seatWidth*3, true));

        // 只绘制当前可见范围内的行
        int startRow = (int)(offsetY + seatWidth) < 0 ? -(int)(offsetY + seatWidth) / seatWidth : 0,//
                endRow = Math.min(rowSize - 1, startRow + viewHeight / seatWidth + 2);
        // The stage moves with the offsets and stays centred over the scaled columns.
        canvas.drawBitmap(scaledBitmaps.get("W"), columnSize*seatWidth/2 + offsetX - seatWidth*12,
                seatWidth/2 + offsetY, null);
        Paint paint = new Paint();
        paint.setTextSize(JumpHelper.dpToPx(context, textSize));
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.color_252525));
        // The label is centred horizontally under the stage, about two cells down, using the
        // rounded text width and height.
        canvas.drawText("舞台", columnSize*seatWidth/2 + offsetX - measureTextWidth(paint, "舞台")/2,
                seatWidth*2 + measureTextHeight(paint, "舞台")/2 + offsetY, paint);

        Paint mPaint = getPaint();
        canvas.drawLine(0,
                seatWidth * 4 + offsetY,
                viewWidth,
                seatWidth * 4 + offsetY, mPaint);
        
        
        for (int i = startRow; i <= endRow; i++) {
            // Skips columns scrolled off the left. Example: offsetX -360 and seatWidth 90 give
            // indexXZero -270, so startCol is 3.
            int indexXZero = (int) (offsetX + seatWidth + 0.5f);
            int startCol = indexXZero > 0 ? 0 : -indexXZero
                    / seatWidth, endCol = Math.min(columnSize - 1, startCol
                    + viewWidth / seatWidth + 2);
            
            for (int j = startCol; j <= endCol; j++) {
                // Indexes seatTable directly, so the table needs at least rowSize rows and
                // columnSize columns.
                if (seatTable[i][j] != null) {
                    if (seatTable[i][j].state == 0) {

                        canvas.drawBitmap(scaledBitmaps.get(seatTable[i][j].grade),
                                j*seatWidth + offsetX, i*seatWidth + offsetY, null);

                        if (seatTable[i][j].isChecked) {
                            Rect rect = new Rect((int) (j * seatWidth + offsetX), (int) (i * seatWidth + offsetY), (int) (j
                                    * seatWidth + offsetX + seatWidth), (int) (i
                                    * seatWidth + offsetY + seatWidth));

                            checkDrawable.setBounds(rect);
                            checkDrawable.draw(canvas);
                            
                        }
                    }
                    else {
                            canvas.drawBitmap(scaledBitmaps.get("N"),
                                    j*seatWidth + offsetX, i*seatWidth + offsetY, null);
                    }
                }
                
            }
        }
    }

    public void setColumnSize(int columnSize) {
        // The panorama image size is recomputed with the current seatWidth.
        this.columnSize = columnSize;
        if(this.eagleView != null) {
            this.eagleView.setImageSize(rowSize*seatWidth, seatWidth*this.columnSize);
        }
    }

    public void setDefWidth(int defWidth) {
        // seatWidth is reset to defWidth only while an eagle view is attached, so the eagle view
        // should be set first.
        this.defWidth = defWidth;
        if(this.eagleView != null) {
            int w = defWidth*1;
            this.seatWidth = w;
            eagleView.setImageSize(rowSize*w, this.columnSize*w);
        }
    }

    public void setEagleView(ZoomSeatEagleView eagleView) {
        // Must be set before a layout pass with a non-zero size for the panorama to be built.
        this.eagleView = eagleView;
    }

    public void setRowSize(int rowSize) {
        // Like setColumnSize, this resizes the panorama image with the current seatWidth.
        this.rowSize = rowSize;
        if(this.eagleView != null) {
            eagleView.setImageSize(seatWidth*rowSize, this.columnSize*seatWidth);
        }
    }

    public void setSeatTable(ShowSeatIntModel[][] seatTable) {
        // Redraws the panorama buffer at once (nothing happens while it is null); the on-screen
        // map updates on the next invalidate.
        this.seatTable = seatTable;
        this.drawSeatMap();
    }

    /**
     * Called after each scale or focus change made through the handlers.
     */
    public interface RefreshListener {
        public void onRefresh();
    }
    
}
