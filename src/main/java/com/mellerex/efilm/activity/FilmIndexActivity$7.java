/*
 * Handles taps on a film in either the list or the gallery. It records a click event chosen by
 * filter and view type, then opens the film's detail screen with the film as an extra.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.model.Film;
import com.mellerex.statistics.ClickStatistics;

final class FilmIndexActivity$7 implements AdapterView.OnItemClickListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$7(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		if (activity.filterType == 2) {
			if (activity.viewType == 1) {
				ClickStatistics.onEvent("", "");
			} else {
				ClickStatistics.onEvent("", "");
			}
		} else if (activity.viewType == 1) {
			ClickStatistics.onEvent("", "");
		} else {
			ClickStatistics.onEvent("", "");
		}
		Film film = (Film) parent.getAdapter().getItem(position);
		Intent intent;
		// 即将上映中已在热映列表里的影片按热映处理
		if (activity.filterType != 2 && (activity.filterType != 3 || !activity.isHotFilm(film))) {
			intent = new Intent(activity.activity, PreFilmActivity.class);
		} else {
			intent = new Intent(activity.activity, HotFilmActivity.class);
		}
		intent.putExtra("", film);
		activity.startActivity(intent);
	}
}
