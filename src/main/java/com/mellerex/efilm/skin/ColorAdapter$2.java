/*
 * Click handler for the color grid's add cell; it shows the activity's picture popup anchored to
 * the view with id bg.
 */
package com.mellerex.efilm.skin;

import android.view.View;

import com.mellerex.efilm.R;

final class ColorAdapter$2 implements View.OnClickListener {
	ColorAdapter$2(ColorAdapter paramColorAdapter) {
		adapter = paramColorAdapter;
	}

	final ColorAdapter adapter;

	@Override
	public final void onClick(View paramView) {
		adapter.activity.picturePopup.showAtLocation(adapter.activity.findViewById(R.id.bg), 80, 0, 0);
	}
}
