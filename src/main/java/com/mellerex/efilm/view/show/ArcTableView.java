/*
 * Draws a zoomable, pannable seat map as a custom View: a stage image and label across the top, a
 * grade bitmap for each seat, a section name wherever the section changes, and a filled rectangle
 * over each section's area. Callers set the grid sizes, the base seat width and the seat table,
 * then pan or zoom through the public scale and offset fields; reset() puts those back. Each
 * onDraw rebuilds the public floors list from the seat table, rescales the bitmaps and stores the
 * pixel Rect in each section model. With two or more sections, highlight plus selectedFloor leaves
 * the chosen section unfilled.
 */
package com.mellerex.efilm.view.show;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSeatIntModel;
import com.mellerex.efilm.model.show.ShowSelctSeatFloorModel;
import com.mellerex.efilm.util.JumpHelper;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DrawAllocation") 
public class ArcTableView extends View {
	/**
	 * Together with columnSize, this caps the rows and columns that onDraw visits, so seatTable
	 * must hold at least this many rows, each at least columnSize long.
	 */
	private int rowSize; // 多少排
	private int columnSize; // 多少列
	int measuredWidth, measuredHeight;
	/**
	 * Keys are the grade letters A to M plus "W" for the stage image; these unscaled originals are
	 * the source for every rescale.
	 */
	private HashMap<String, Bitmap> seatBitmaps = new HashMap<String, Bitmap>();// key:等级
	/**
	 * Cleared and refilled at the current seatWidth on every onDraw, so it only holds bitmaps for
	 * the latest scale.
	 */
	private HashMap<String, Bitmap> scaledBitmaps = new HashMap<String, Bitmap>();
	
	public float scale = 1;// 缩放系数,即放大倍数

	/**
	 * Pixel shifts added to every drawn position and section rectangle; negative values scroll the
	 * map up or left.
	 */
	public float offsetX = 0;// 相对偏移位置
	public float offsetY = 0;
	
	/**
	 * Passed straight to setTextSize, so it is in pixels, whereas textSize below is converted from
	 * dp.
	 */
	private int remarkTextSize = 10;//分区名称大小
	private int textSize = 16; // 舞台文字大小
	/**
	 * Section of the last seat whose label was drawn; a label is drawn whenever the row-major scan
	 * moves to a seat of another section.
	 */
	private String lastFloor = "";
	private int defWidth; 
	private int seatWidth; // 座位图片宽度, 原始大小*缩放比例
	/**
	 * Indexed [row][column]; a null entry is an empty spot that gets no bitmap and does not widen
	 * any section.
	 */
	private ShowSeatIntModel[][] seatTable;
	private Context context;
	private HashMap<String, Integer> floorHeights = new HashMap<String, Integer>();// 层高
	
	public ArcTableView(Context context) {
		this(context, null);
		this.context = context;
	}

	public ArcTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Images are loaded only here; the single-argument constructor delegates to this one. onDraw
		// scales every entry, so it relies on this map being filled.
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
		seatBitmaps.put("W", BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_show_stage));
		
		this.setVerticalScrollBarEnabled(true);
		this.setHorizontalScrollBarEnabled(true);
	}

	/**
	 * Linear search of floors by section name with equals; null means the section has not been
	 * seen yet in this draw.
	 */
	private ShowSelctSeatFloorModel findFloor(String floor) {
		for (int i = 0; i < floors.size(); i++) {
			if (floors.get(i).floor.equals(floor)) {
				return floors.get(i);
			}
		}
		return null;
	}

	/**
	 * Sections in the order their first seat appears in a row-major scan; this index is the one
	 * selectedFloor is compared with.
	 */
	public ArrayList<ShowSelctSeatFloorModel> floors = new ArrayList<ShowSelctSeatFloorModel>();

	/**
	 * Folds every non-null seat into the row and column extents of its section, then turns those
	 * grid extents into pixel bounds using the current seatWidth and offsets.
	 */
	private void computeFloorRects() {
		for (int row = 0; row < seatTable.length; row++) {
			for (int column = 0; column < seatTable[row].length; column++) {
				ShowSeatIntModel seat = seatTable[row][column];
				if (seat != null) {
					ShowSelctSeatFloorModel floor = findFloor(seat.floor);
					if (floor == null) {
						floor = new ShowSelctSeatFloorModel();
						floor.floor = seat.floor;
						floors.add(floor);
						if (column <= floor.left) {
							floor.left = column;
						}
						if (column >= floor.right) {
							floor.right = column;
						}
						if (row <= floor.top) {
							floor.top = row;
						}
						if (row >= floor.bottom) {
							floor.bottom = row;
						}
					} else {
						if (column <= floor.left) {
							floor.left = column;
						}
						if (column >= floor.right) {
							floor.right = column;
						}
						if (row <= floor.top) {
							floor.top = row;
						}
						if (row >= floor.bottom) {
							floor.bottom = row;
						}
					}
				}
			}
		}
		//根据座位范围计算各分区rect
		Log.i("huitu", "size : "+floors.size());
		for (int i = 0; i < floors.size(); i++){
			ShowSelctSeatFloorModel floor = floors.get(i);
			Log.i("huitu", floor.floor+" : "+
					floor.left+" : "+floor.top+" : "+floor.right+"  : "+floor.bottom);
			// Bounds add half a seat of margin on each side. With seatWidth 20, offsets 0, columns
			// 2 to 5 and rows 3 to 6, seats span x 50 to 130 and y 60 to 140, and the rectangle is
			// 40, 50, 140, 150.
			floor.rectLeft = floor.left * seatWidth + seatWidth - seatWidth + offsetX;
			floor.rectTop = floor.top * seatWidth - seatWidth / 2 + offsetY;
			floor.rectRight = floor.right * seatWidth + seatWidth + seatWidth + offsetX;
			floor.rectBottom = floor.bottom * seatWidth + seatWidth + seatWidth / 2 + offsetY;
		}
	}
	
	/**
	 * Builds a fresh anti-aliased, light grey, 2-pixel stroke paint with round joins each time it
	 * is called.
	 */
	private Paint getPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}
	/**
	 * 测量文字宽度
	 * @param paint 画笔
	 * @param text 显示文字
	 * @return 文字宽度
	 */
	public int measureTextWidth(Paint paint, String text) {
		// Sums the ceiling of each character's width, so the result can be a few pixels wider than
		// the real run; null or empty text gives 0.
		int width = 0;
		if (text != null && text.length() > 0) {
			int len = text.length();
			float[] widths = new float[len];
			paint.getTextWidths(text, widths);
			for (int j = 0; j < len; j++) {
				width += (int) (Math.ceil(widths[j]));
			}
		}
		return width;
	}
	/**
	 * Restores zoom, pan and highlight state only; the seat table, grid sizes and base width stay
	 * as set.
	 */
	public void reset(){
		scale = 1;
		offsetX = 0;
		offsetY = 0;
		lastFloor = "";
		selectedFloor = -1;
		highlight = false;
		
	}
	
	/**
	 * 测量文字高度
	 * @param paint 画笔
	 * @param text 显示文字
	 * @return 文字高度
	 */
	public int measureTextHeight(Paint paint, String text) {
		// Height of the tight glyph bounds of this exact text, not the font's line height; null
		// text throws on length().
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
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

	public boolean highlight = false;
	public int selectedFloor = -1; 
	/**
	 * Each pass redoes everything from the seat table and current scale or offsets, so changing
	 * scale, offsetX, offsetY, highlight or selectedFloor only needs a redraw.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		// A base width below 10 makes this method throw IllegalArgumentException, so setDefWidth
		// must be called with at least 10 before the first draw.
		if (defWidth < 10) {
			defWidth = 10;
			throw new IllegalArgumentException("the width must > 10, the value is " + defWidth);
		}
		lastFloor = "";
		floors.clear();
		// Truncated, e.g. defWidth 30 at scale 1.5 gives 45; scale must keep this at 1 or more,
		// since it is used as a bitmap size and as a divisor below.
		seatWidth = (int) (defWidth * scale);
		// Has to run after seatWidth is updated and after floors is cleared, or the rectangles use
		// the old size or sections pile up across draws.
		computeFloorRects();
		
		measuredWidth = this.getMeasuredWidth();
		measuredHeight = this.getMeasuredHeight();

		scaledBitmaps.clear();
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
		scaledBitmaps.put("W", Bitmap.createScaledBitmap(seatBitmaps.get("W"), seatWidth*30, seatWidth*3, true));
		// Skips rows scrolled above the view; with seatWidth 20 and offsetY -95, (offsetY +
		// seatWidth) is -75, giving firstRow 3.
		int firstRow = ((int) (offsetY + seatWidth) >= 0 ? 0 : -(int) (offsetY + seatWidth) / seatWidth); // 从第一排开始显示, 但屏幕上实际显示的是第几行, 这就是这个变量的意义
		// Adds two rows past what fits on screen; with height 400, seatWidth 20 and firstRow 3
		// this is row 25, or rowSize - 1 if smaller.
		int lastRow = Math.min(rowSize - 1, measuredHeight / seatWidth + firstRow + 2); // 最后一排
		canvas.drawBitmap(scaledBitmaps.get("W"), (columnSize*seatWidth)/2 + offsetX  - seatWidth*15, offsetY, null);
		Paint p2 = new Paint();
		p2.setTextSize(JumpHelper.dpToPx(context, textSize));
		p2.setAntiAlias(true);
		p2.setColor(context.getResources().getColor(R.color.color_f2a010)); // 舞台
		// The label is centred on the grid's horizontal middle, with its baseline one seat down
		// plus half the text height, inside the stage image.
		canvas.drawText("舞台", (columnSize*seatWidth)/2 + offsetX - measureTextWidth(p2, "舞台")/2, seatWidth  + measureTextHeight(p2, "舞台")/2 + offsetY, p2);
		
		for (int row = firstRow; row <= lastRow; row++) {
			// Same skip as for rows, but rounded by 0.5 and using a strict comparison; it does not
			// depend on the row, so every row gets the same range.
			int firstColumn = ((int) (offsetX + seatWidth + 0.5f) > 0 ? 0
							: -(int) (offsetX + seatWidth + 0.5f) / seatWidth);
			int lastColumn = Math.min(columnSize - 1, (measuredWidth / seatWidth
						 + firstColumn + 2));
			for (int column = firstColumn; column <= lastColumn; column++) {
				if (seatTable[row][column] != null) {// 如果该座位存在
					// Seats are shifted half a seat right of column * seatWidth, which is why the
					// section rectangles reach out that far. The grade must be one of the keys
					// loaded in the constructor.
					canvas.drawBitmap(scaledBitmaps.get(seatTable[row][column].grade), column * seatWidth + offsetX + seatWidth / 2, row * seatWidth + offsetY, null);
					if (!lastFloor.equals(seatTable[row][column].floor)) { // 绘制分区名
						lastFloor = seatTable[row][column].floor;
						Paint p = new Paint();
						p.setTextSize(remarkTextSize);
						p.setAntiAlias(true);					
						p.setColor(context.getResources().getColor(R.color.color_252525)); // 分区名称
						// The section name is centred on the grid's horizontal middle, with its
						// baseline remarkTextSize pixels above the top of the row where it starts.
						canvas.drawText(seatTable[row][column].floorRemark, (columnSize*seatWidth)/2 + offsetX  - measureTextWidth(p, seatTable[row][column].floorRemark)/2, row * seatWidth + offsetY - remarkTextSize, p);
					}
				}
			}	
		}
		//绘制画布
		if(floors.size() > 0){
			// Rectangles are filled after the seats, so they paint over them. A single section is
			// filled only when highlight is off; selectedFloor plays no part here.
			if(floors.size() == 1){
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setStyle(Paint.Style.FILL);
				p.setColor(context.getResources().getColor(R.color.color_floor1));
				ShowSelctSeatFloorModel f1 = floors.get(0);
				// The truncated Rect is kept on the model, so the floors entries hold the
				// rectangles of the last draw.
				f1.mRect = new Rect((int) f1.rectLeft, (int) f1.rectTop, (int) f1.rectRight, (int) f1.rectBottom);
				if(!highlight){
					canvas.drawRect(f1.mRect , p);
				}
			}
			if(floors.size() == 2){
				//画布1
				Paint p1 = new Paint();
				p1.setAntiAlias(true);
				p1.setStyle(Paint.Style.FILL);
				p1.setColor(context.getResources().getColor(R.color.color_floor1));
				ShowSelctSeatFloorModel f1 = floors.get(0);
				f1.mRect = new Rect((int) f1.rectLeft, (int) f1.rectTop, (int) f1.rectRight, (int) f1.rectBottom);
				// When highlighting, the section whose index equals selectedFloor is left unfilled
				// and every other section keeps its fill.
				if(highlight){
					if(selectedFloor != 0){
						canvas.drawRect(f1.mRect , p1);
					}
				}else{
					canvas.drawRect(f1.mRect , p1);		
				}
				//画布2
				Paint p3 = new Paint();
				p3.setAntiAlias(true);
				p3.setStyle(Paint.Style.FILL);
				p3.setColor(context.getResources().getColor(R.color.color_floor2));
				ShowSelctSeatFloorModel f2 = floors.get(1);
				f2.mRect = new Rect((int) f2.rectLeft, (int) f2.rectTop, (int) f2.rectRight, (int) f2.rectBottom);
				if(highlight){
					if(selectedFloor != 1){
						canvas.drawRect(f2.mRect , p3);
					}
				}else{
					canvas.drawRect(f2.mRect , p3);
				}
			}
			// The first two sections use the first two colours, as in the two-section case; the
			// loop below then handles index 2 onward.
			if(floors.size() > 2){
				//画布1
				Paint p1 = new Paint();
				p1.setAntiAlias(true);
				p1.setStyle(Paint.Style.FILL);
				p1.setColor(context.getResources().getColor(R.color.color_floor1));
				ShowSelctSeatFloorModel f1 = floors.get(0);
				f1.mRect = new Rect((int) f1.rectLeft, (int) f1.rectTop, (int) f1.rectRight, (int) f1.rectBottom);
				if(highlight){
					if(selectedFloor != 0){
						canvas.drawRect(f1.mRect , p1);
					}
				}else{
					canvas.drawRect(f1.mRect , p1);		
				}
				//画布2
				Paint p3 = new Paint();
				p3.setAntiAlias(true);
				p3.setStyle(Paint.Style.FILL);
				p3.setColor(context.getResources().getColor(R.color.color_floor2));
				ShowSelctSeatFloorModel f2 = floors.get(1);
				f2.mRect = new Rect((int) f2.rectLeft, (int) f2.rectTop, (int) f2.rectRight, (int) f2.rectBottom);
				if(highlight){
					if(selectedFloor != 1){
						canvas.drawRect(f2.mRect , p3);
					}
				}else{
					canvas.drawRect(f2.mRect , p3);
				}
				//遍历rect
				for (int i = 0; i < floors.size(); i++) {
					// Every floor past the second is drawn with the third floor's colour.
					if(i > 1){
						//画布3
						Paint p4 = new Paint();
						p4.setAntiAlias(true);
						p4.setStyle(Paint.Style.FILL);
						p4.setColor(context.getResources().getColor(R.color.color_floor3));
						ShowSelctSeatFloorModel f3 = floors.get(i);
						f3.mRect = new Rect((int) f3.rectLeft, (int) f3.rectTop, (int) f3.rectRight, (int) f3.rectBottom);
						if(highlight){
							if(selectedFloor != i){
								canvas.drawRect(f3.mRect , p4);
							}
						}else{
							canvas.drawRect(f3.mRect , p4);
						}
					}
				}
			}
		}
	}

	public void setColumnSize(int col) {
		this.columnSize = col;
	}

	/**
	 * @param defWidth (类型:像素; 原始大小, 需要根据缩放改为实际显示的大小, 参见seatWidth)
	 */
	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}
	
	/**
	 * Copies the entries into the view's own map, so later changes to the caller's map have no
	 * effect; a null argument throws in putAll.
	 */
	public void setFloorHeight(HashMap<String, Integer> floorHeights) {
		this.floorHeights.clear();
		this.floorHeights.putAll(floorHeights);
	}

	public void setRowSize(int row) {
		this.rowSize = row;
	}

	/**
	 * Keeps the caller's array itself, so edits to it show up on the next draw without calling
	 * this again.
	 */
	public void setSeatTable(ShowSeatIntModel[][] seat) {
		this.seatTable = seat;
	}

}
