/*
 * Opens an advert when one of its rows is tapped. It reads the tapped item from the clicked view's
 * adapter and passes it to EfilmUtils.handleAdvertClick, with the owner fragment's activity and
 * the code 2.
 */
package com.mellerex.efilm.activity.fragment;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.util.EfilmUtils;

final class AdvertItemClickListener implements AdapterView.OnItemClickListener {
	final MicroFilmIndexFragment owner;

	AdvertItemClickListener(MicroFilmIndexFragment f) {
		owner = f;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Adapter adapter = parent.getAdapter();
		// The adapter must hold Advert items, because any other item type makes this cast throw.
		Advert advert = (Advert) adapter.getItem(position);
		EfilmUtils.handleAdvertClick(owner.activity, 2, advert);
	}
}
