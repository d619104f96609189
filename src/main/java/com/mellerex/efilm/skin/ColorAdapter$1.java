/*
 * Click handler for a color cell that saves the cell's position as the checked color and applies
 * that color.
 */
package com.mellerex.efilm.skin;

import android.view.View;

final class ColorAdapter$1 implements View.OnClickListener {
	ColorAdapter$1(ColorAdapter paramColorAdapter, int paramInt) {
		adapter = paramColorAdapter;
		position = paramInt;
	}

	final ColorAdapter adapter;
	private final int position;

	@Override
	public final void onClick(View paramView) {
		// The list index is saved rather than the color value, because ColorAdapter marks a row by
		// comparing it with its index.
		adapter.activity.prefsEditor.putInt("skin_pref_bg_check_color",position);
		adapter.activity.prefsEditor.commit();
		
		adapter.activity.applyTextColor(position);
	}
}
