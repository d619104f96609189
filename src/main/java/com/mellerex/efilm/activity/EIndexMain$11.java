/*
 * Handles the positive button of the city-switch dialog built in EIndexMain$7. It reloads data for
 * main.currentCity, which the receiver sets just before it shows the dialog.
 */
package com.mellerex.efilm.activity;

import android.content.DialogInterface;

final class EIndexMain$11 implements DialogInterface.OnClickListener {
    final EIndexMain main;

    EIndexMain$11(EIndexMain efilmindexmain) {
        main = efilmindexmain;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // If the cinema child is current, only the cinema list reloads. Otherwise the film index
        // reloads its adverts and then its films for the chosen city code.
        if (main.getLocalActivityManager().getCurrentId().equals("cinema")) {
            EIndexMain.cityChosen = true;
            CinemaListActivity cinemaListActivity = (CinemaListActivity) main.getLocalActivityManager().getActivity("cinema");
            cinemaListActivity.loadCinemas(true, main.currentCity.cityCode);
        } else {
            EIndexMain.cityChosen = true;
            ((FilmIndexActivity) main.getLocalActivityManager().getActivity("index")).loadAdvert(main.currentCity.cityCode);
            ((FilmIndexActivity) main.getLocalActivityManager().getActivity("index")).loadFilms(true, "0", main.currentCity.cityCode);
        }
    }
}
