package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled to progress/max, with a slanted right edge.
 */
public class ObliqueProgressbar extends View {

	private int max = 100;
	private int progress;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ObliqueProgressbar(Context context) {
		this(context, null);
	}

	public ObliqueProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(Color.parseColor("#dddddd"));
		barPaint.setColor(Color.parseColor("#ff7e00"));
	}

	public void setProgress(float progress) {
		this.progress = (int) Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, h, trackPaint);
		float end = w * progress / (float) max;
		if (end > 0) {
			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(end, 0);
			path.lineTo(Math.max(0, end - h), h);
			path.lineTo(0, h);
			path.close();
			canvas.drawPath(path, barPaint);
		}
	}
}
