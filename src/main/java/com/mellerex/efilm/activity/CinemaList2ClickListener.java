/*
 * Handles the showList button for one cinema. It calls the list activity's prepareToLeave, then
 * starts CinemaIntroduceActivity from the host's inner activity with the cinema's id under the
 * extra key cinema_id.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;

import com.mellerex.efilm.model.Cinema;

final class CinemaList2ClickListener implements  View.OnClickListener {

	final CinemaList2Adapter adapter;
	private final Cinema cinema;
	CinemaList2ClickListener(CinemaList2Adapter a, Cinema c){
		adapter=a;
		cinema=c;
	}

	@Override
	public void onClick(View arg0) {
		adapter.activity.prepareToLeave();
		Intent intent = new Intent(adapter.activity.activity, CinemaIntroduceActivity.class);
		intent.putExtra("cinema_id", this.cinema.cinemaId);
		adapter.activity.activity.startActivity(intent);
	}
}
