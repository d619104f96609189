/*
 * Keeps adPosition in step with the advert gallery's selected item and repaints the indicator
 * dots; clearing the selection changes nothing.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.AdapterView;

final class FilmIndexActivity$6 implements AdapterView.OnItemSelectedListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$6(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
		activity.adPosition = position;
		activity.updateAdIndicator();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
