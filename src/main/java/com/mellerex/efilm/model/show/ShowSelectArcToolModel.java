package com.mellerex.efilm.model.show;

import android.content.Context;
import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import com.mellerex.efilm.view.show.PanGestureHandler;

import java.util.ArrayList;

/**
 * The state of a drawn seat or area map (ShowSelectArcActivity, ShowSelectSeatActivity): the seat
 * table, zoom and pan, the seats picked and the last touched cell.
 */
public class ShowSelectArcToolModel {

	/** A touch that hits no seat. */
	public int[] noSeat = new int[] { -1, -1 };
	public int[] oldClick = noSeat;
	public int[] newClick = noSeat;
	public boolean eatClick;

	public ShowSeatIntModel[][] seatTable;
	public int maxRow;
	public int maxColumn;
	public int minLeft;
	public int minTop;
	public ArrayList<ShowSeatIntModel> selectedSeats = new ArrayList<ShowSeatIntModel>();

	public int screenWidth;
	public int defWidth;
	public float mScaleFactor = 1.0f;
	public float mFocusX;
	public float mFocusY;
	public Matrix mMatrix = new Matrix();
	public ScaleGestureDetector mScaleDetector;
	public PanGestureHandler mMoveDetector;

	/** The number in s, or 0 when s holds none. */
	public int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
