package com.mellerex.efilm.activity.yy;

import android.content.Context;

import com.mellerex.efilm.model.Film;

import java.util.List;

/** The films the user wants to see, in the invite module's film rows. */
class FavoriteFilmAdapter extends FilmGridAdapter2 {

	FavoriteFilmAdapter(Context context, List<Film> films) {
		super(context, films);
	}
}
