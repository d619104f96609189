package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.widget.ListView;

import com.mellerex.efilm.model.Film;

import java.util.List;

/** FavoriteFilmAddAct's films to pick; the picked films' ids go into the screen's selectedIds. */
class FilmSelectAdapter extends FilmListAdapter {

	private final FavoriteFilmAddAct act;

	FilmSelectAdapter(FavoriteFilmAddAct act, Activity activity, List<Film> films, ListView listView) {
		super(activity, films);
		this.act = act;
	}

	@Override
	void select(Film film, boolean on) {
		super.select(film, on);
		act.selectedIds.remove(film.filmId);
		if (on) {
			act.selectedIds.add(film.filmId);
		}
	}
}
