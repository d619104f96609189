/*
 * Opens CinemaShowsActivity for the cinema in the map popup. Each click logs a ClickStatistics
 * event, then starts the screen from the overlay's host activity with the cinema object put into
 * the intent.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.model.Cinema;

final class CinemaMapClickListener implements View.OnClickListener {
	final CinemaMapOverlay overlay;
	private final Cinema cinema;
	CinemaMapClickListener(CinemaMapOverlay o, Cinema c){
		overlay=o;
		cinema=c;
	}

	@Override
	public void onClick(View arg0) {
		ClickStatistics.onEvent("", "");
		Intent intent = new Intent(overlay.activity, CinemaShowsActivity.class);

		intent.putExtra("", cinema);
		overlay.activity.startActivity(intent);
	}
}
