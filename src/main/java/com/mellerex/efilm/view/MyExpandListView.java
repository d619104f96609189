/*
 * Lets an expandable list take the full height of its rows instead of the height its parent
 * offers; width is measured as given.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandListView extends ExpandableListView {

	public MyExpandListView(Context context) {
		super(context);
	}

	public MyExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the bits a MeasureSpec gives to size, as the top
		// two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
