/*
 * Hot-recommendation grid click listener, guarded by the shared secureMode flag: it looks up the
 * clicked result and, for type 0, copies its film fields into a new Film and opens
 * FlimDetailActivity, or for type 1 copies its activity fields into an ActCycle and opens
 * ShowDetailActivity.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.show.HotRecommandResult;

final class MainActivity$12 implements AdapterView.OnItemClickListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$12(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same guard as the other list listeners: once secureMode is true, clicks are ignored, and
		// message 1000 is queued on resetHandler 500 ms later.
		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			activity.resetHandler.sendEmptyMessageDelayed(1000, 500L);
			// A null result, or any type other than 0 or 1, opens nothing, though the flag has
			// still been set.
			HotRecommandResult result = activity.filmGridAdapter.getResult(position);
			if (result != null && result.type == 0) {
				// Field-by-field copy: a field added to Film or HotRecommandResult must be added
				// here too, or the detail screen receives it at its default value.
				Film film = new Film();
				film.viewFiles = result.viewFiles;
				film.filmType = result.filmType;
				film.cinemaCount = result.cinemaCount;
				film.dataType = result.dataType;
				film.filmArea = result.filmArea;
				film.description = result.description;
				film.director = result.director;
				film.duration = result.duration;
				film.filmAttr = result.filmAttr;
				film.filmAttrs = result.filmAttrs;
				film.filmCode = result.filmCode;
				film.filmId = result.filmId;
				film.title = result.title;
				film.filmName = result.filmName;
				film.noticeType = result.noticeType;
				film.content = result.content;
				film.adUrl = result.adUrl;
				film.picUrl = result.picUrl;
				film.actor = result.actor;
				film.language = result.language;
				film.showDate = result.showDate;
				film.showDatePrecision = result.showDatePrecision;
				film.ticketingRate = result.ticketingRate;
				film.showCount = result.showCount;
				film.imgUrl = result.imgUrl;
				film.imgUrl2 = result.imgUrl2;
				film.review = result.review;
				film.shareCont = result.shareCont;
				film.grades = result.grades;
				film.filmPics = result.filmPics;
				film.pics = result.pics;
				film.isSubscribed = result.isSubscribed;
				film.releaseType = result.releaseType;
				film.shows = result.shows;
				film.intrstDate = result.intrstDate;
				film.isMyIntrstFilm = result.isMyIntrstFilm;
				Intent intent = new Intent(activity.activity, FlimDetailActivity.class);
				// The Film travels under the key "myFlim", spelled as here; the receiving screen
				// must use the same key.
				intent.putExtra("myFlim", film);
				activity.startActivity(intent);
			} else if (result != null && result.type == 1) {
				ActCycle cycle = new ActCycle();
				cycle.actTheatres = result.actTheatres;
				cycle.brief = result.brief;
				cycle.cycleId = result.cycleId;
				cycle.cycleNums = result.cycleNums;
				cycle.cycleTags = result.cycleTags;
				cycle.endTime = result.endTime;
				cycle.fTitle = result.fTitle;
				cycle.guide = result.guide;
				// The cycle image comes from acImageUrl, not from imgUrl, which the film branch
				// uses.
				cycle.imgUrl = result.acImageUrl;
				cycle.introduction = result.introduction;
				cycle.lowestPrice = result.lowestPrice;
				cycle.regionCode = result.regionCode;
				cycle.spCode = result.spCode;
				cycle.startTime = result.startTime;
				cycle.subTitle = result.subTitle;
				Intent intent = new Intent(activity.activity, ShowDetailActivity.class);
				// The cycle travels under the key "actcycle".
				intent.putExtra("actcycle", cycle);
				activity.activity.startActivity(intent);
			}
		}
	}
}
