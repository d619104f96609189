/*
 * Opens the film detail screen when a film-type hot-recommendation row is tapped.
 * HotRecommandAdapter creates one listener per bind, holding that row's HotRecommandResult.
 * onClick copies the result's film fields into a fresh Film, attaches it to an Intent under the
 * key "myFlim" and starts FlimDetailActivity through the adapter's context.
 */
package com.mellerex.efilm.adapter;

import android.content.Intent;
import android.view.View;

import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.show.HotRecommandResult;

final class FilmClickListener implements View.OnClickListener {
	/**
	 * The adapter is kept only for its context, which builds the Intent and launches the activity.
	 */
	final HotRecommandAdapter adapter;
	private final HotRecommandResult result;

	FilmClickListener(HotRecommandAdapter adapter2, HotRecommandResult result) {
		adapter = adapter2;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		// Fields are assigned by reference, so lists such as grades, shows and pics are the same
		// objects that result holds.
		Film myflim = new Film();
		myflim.viewFiles = result.viewFiles;
		myflim.filmType = result.filmType;
		myflim.cinemaCount = result.cinemaCount;
		myflim.dataType = result.dataType;
		myflim.filmArea = result.filmArea;
		myflim.description = result.description;
		myflim.director = result.director;
		myflim.duration = result.duration;
		myflim.filmAttr = result.filmAttr;
		myflim.filmAttrs = result.filmAttrs;
		myflim.filmCode = result.filmCode;
		myflim.filmId = result.filmId;
		myflim.title = result.title;
		myflim.filmName = result.filmName;
		myflim.noticeType = result.noticeType;
		myflim.content = result.content;
		myflim.adUrl = result.adUrl;
		myflim.picUrl = result.picUrl;
		myflim.actor = result.actor;
		myflim.language = result.language;
		myflim.showDate = result.showDate;
		myflim.showDatePrecision = result.showDatePrecision;
		myflim.ticketingRate = result.ticketingRate;
		myflim.showCount = result.showCount;
		myflim.imgUrl = result.imgUrl;
		myflim.imgUrl2 = result.imgUrl2;
		myflim.review = result.review;
		myflim.shareCont = result.shareCont;
		myflim.grades = result.grades;
		myflim.filmPics = result.filmPics;
		myflim.pics = result.pics;
		myflim.isSubscribed = result.isSubscribed;
		myflim.releaseType = result.releaseType;
		myflim.shows = result.shows;
		myflim.intrstDate = result.intrstDate;
		myflim.isMyIntrstFilm = result.isMyIntrstFilm;
		// The extra key is a plain string, so sender and receiver must spell "myFlim" identically.
		Intent intent = new Intent(adapter.context, FlimDetailActivity.class);
		intent.putExtra("myFlim", myflim);
		adapter.context.startActivity(intent);
	}
}
