/*
 * Opens a cinema's introduction screen from its list row. On click it first calls the list
 * activity's prepareToLeave, then starts CinemaIntroduceActivity from that activity's inner
 * activity, passing the cinema id as the cinema_id extra.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;

import com.mellerex.efilm.model.Cinema;

final class CinemaListClickListener implements View.OnClickListener {
    final CinemaListAdapter adapter;
    private final Cinema cinema;

    CinemaListClickListener(CinemaListAdapter adapter, Cinema cinema) {
        this.adapter = adapter;
        this.cinema = cinema;
    }

    @Override
    public void onClick(View arg0) {
        adapter.activity.prepareToLeave();
        Intent intent = new Intent(adapter.activity.activity, CinemaIntroduceActivity.class);
        intent.putExtra("cinema_id", cinema.cinemaId);
        adapter.activity.activity.startActivity(intent);
    }
}
