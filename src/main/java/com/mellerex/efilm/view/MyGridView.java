/*
 * Makes a grid as tall as all its rows rather than as tall as its parent allows, so it does not
 * scroll within itself.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 重写GridView的onMeasure，修改拉伸效果
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a near-maximal size lets the grid measure every row; the shift keeps the
		// size clear of the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
