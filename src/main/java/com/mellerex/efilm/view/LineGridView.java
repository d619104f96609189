package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that draws thin lines between its cells.
 */
public class LineGridView extends GridView {

	private final Paint linePaint = new Paint();

	public LineGridView(Context context) {
		super(context);
		linePaint.setColor(Color.LTGRAY);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
		}
	}
}
