/*
 * Item click listener for the intro fragment's picture grid that ignores every tap and only keeps
 * a reference to its owner fragment.
 */
package com.mellerex.efilm.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	final MicroFilmIntroFragment owner;

	EmptyItemClickListener(MicroFilmIntroFragment f) {
		owner = f;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}
}
