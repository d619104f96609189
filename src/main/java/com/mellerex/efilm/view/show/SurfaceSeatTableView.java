/*
 * Draws a cinema seat map on a SurfaceView from a background DrawThread that the surface callbacks
 * start and stop. Callers supply the seat table, its row and column counts and a base seat width.
 * Callers also move and zoom the map through offsetX, offsetY and scale. Each frame clears the
 * canvas and draws only the rows and columns that can be on screen. Each seat is drawn as a grade
 * bitmap scaled to the current seat width, with a check icon over chosen seats.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSeatIntModel;

import java.util.HashMap;

/**
 * 绘制影院座位图
 */
@SuppressLint("DrawAllocation")
public class SurfaceSeatTableView extends SurfaceView implements SurfaceHolder.Callback2 {

	int viewWidth;
	int viewHeight;
	/**
	 * Indexed [row][column], and it must be at least rowSize by columnSize.
	 */
	private ShowSeatIntModel[][] seatTable;
	private int columnSize;
	private Context context;
	private int defWidth;
	private int rowSize;
	private int seatWidth;
	/**
	 * Holds seat bitmaps keyed by grade letter, filled once in initView.
	 */
	private HashMap<String, Bitmap> seatBitmaps = new HashMap<String, Bitmap>();
	private Drawable checkedIcon;
	/**
	 * These are pixel offsets applied to every seat position, so negative values scroll the map up
	 * or left.
	 */
	public float offsetX = 0;
	public float offsetY = 0;
	
	private DrawThread drawThread;

	/**
	 * This multiplier applies to defWidth each frame.
	 */
	public float scale = 1;

	public SurfaceSeatTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	public SurfaceSeatTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Any grade without an entry, including the "N" used for taken seats, gets the "G" bitmap.
	 */
	private Bitmap getSeatBitmap(String grade) {
		Bitmap bm = seatBitmaps.get(grade);
		if (bm == null) {
			bm = seatBitmaps.get("G");
		}
		return bm;
	}

	private void initView() { // 初始化显示影院图片
		seatBitmaps.put("A", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat1));
		seatBitmaps.put("B", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat2));
		seatBitmaps.put("C", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat3));
		seatBitmaps.put("D", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat4));
		seatBitmaps.put("E", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat5));
		seatBitmaps.put("F", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat6));
		seatBitmaps.put("G", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat7));
		seatBitmaps.put("H", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat8));
		seatBitmaps.put("I", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat9));
		seatBitmaps.put("J", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat10));
		seatBitmaps.put("K", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat11));
		seatBitmaps.put("L", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat12));
		seatBitmaps.put("M", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat13));
		// This second put replaces the earlier "G" entry, so grade G and every unknown grade draw
		// the normal seat icon.
		seatBitmaps.put("G", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_show_seat_normal));
		checkedIcon = this.context.getResources().getDrawable(R.drawable.icon_show_select_seat_gou);

		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		// Registering the callback is what starts and stops the draw thread with the surface.
		getHolder().addCallback(this);
	}

	private Paint getPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}

	public void drawSeats(Canvas canvas) {
		if (canvas != null) {
			canvas.drawColor(this.context.getResources().getColor(R.color.color_ffffff));
			// setDefWidth must be called with at least 10 before the surface exists, or every
			// frame throws.
			if (defWidth < 10) {
				throw new java.lang.IllegalArgumentException("the width must > 10, the value is " + defWidth);
			}
			seatWidth = (int) (defWidth * scale);
			viewWidth = this.getMeasuredWidth();
			viewHeight = this.getMeasuredHeight();
			int startX = 0;
			// The code reuses the startX/endX names as row bounds, e.g. offsetY -250 and seatWidth
			// 50 give y = -200 and startX = 4, so the four rows above the top are skipped.
			int y = (int) (offsetY + seatWidth);
			if (y >= 0) {
				startX = 0;
			} else {
				startX = -y / seatWidth;
			}
			// Two extra rows cover partly visible rows, e.g. viewHeight 800 gives 16 + 4 + 2 = 22,
			// clamped to the last row.
			int endX = Math.min(rowSize - 1, viewHeight / seatWidth + startX + 2);
			for (int i = startX; i <= endX; i++) {
				Paint paint = getPaint();
				// 绘制中线
				canvas.drawLine((seatWidth * (columnSize) / 2) + offsetX, i * seatWidth + offsetY, (seatWidth * (columnSize) / 2) + offsetX, i * seatWidth + seatWidth + offsetY, paint);
				int startY = 0;
				// The startY/endY names here are reused as column bounds, found from offsetX the
				// same way as the rows.
				int x = (int) (offsetX + seatWidth + 0.5F);
				if (x > 0) {
					startY = 0;
				} else {
					startY = -x / seatWidth;
				}
				int endY = Math.min(columnSize - 1, viewWidth / seatWidth + startY + 2);
				for (int j = startY; j <= endY; j++) {
					// Null cells are gaps in the layout and draw nothing.
					if (seatTable[i][j] != null) {
						// State 0 is a seat that can be shown. Any other state draws the "N"
						// lookup, which falls back to the normal icon.
						if (seatTable[i][j].state == 0) { // normal showing seat
							// 绘制座位
							canvas.drawBitmap(Bitmap.createScaledBitmap(getSeatBitmap(seatTable[i][j].grade), seatWidth, seatWidth, true), j * seatWidth + offsetX, i
									* seatWidth + offsetY, null);
							if (seatTable[i][j].isChecked) { // checked seat
								// 绘制所选座位
								Rect rect = new Rect((int) (j * seatWidth + offsetX), (int) (i * seatWidth + offsetY), (int) (j * seatWidth + offsetX + seatWidth),
										(int) (i * seatWidth + offsetY + seatWidth));
								checkedIcon.setBounds(rect);
								checkedIcon.draw(canvas);
							}
						} else { // unshowing seat
							// 绘制被占用座位
							canvas.drawBitmap(Bitmap.createScaledBitmap(getSeatBitmap("N"), seatWidth, seatWidth, true), j * seatWidth + offsetX, i * seatWidth
									+ offsetY, null);
						}
					}
				}
			}
		}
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

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}

	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	/**
	 * The view keeps this table and reads it on the draw thread.
	 */
	public void setSeatTable(ShowSeatIntModel[][] seatTable) {
		this.seatTable = seatTable;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a fresh thread, since a finished Thread cannot be restarted.
		drawThread = new DrawThread(SurfaceSeatTableView.this, getHolder());
		drawThread.running = true;
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This only clears the flag, so the thread ends after its current frame.
		drawThread.running = false;
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {

	}

}
