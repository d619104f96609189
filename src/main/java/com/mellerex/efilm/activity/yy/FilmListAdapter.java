package com.mellerex.efilm.activity.yy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;

import java.util.ArrayList;
import java.util.List;

/** Films to pick from, each with a check box; the picked ones in the order they were picked. */
class FilmListAdapter extends FilmGridAdapter2 {

	private final List<Film> selected = new ArrayList<Film>();

	FilmListAdapter(Context context, List<Film> films) {
		super(context, films);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Film film = films.get(position);
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_select);
		box.setVisibility(View.VISIBLE);
		box.setChecked(selected.contains(film));
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(film, ((CheckBox) v).isChecked());
			}
		});
		return row;
	}

	void select(Film film, boolean on) {
		selected.remove(film);
		if (on) {
			selected.add(film);
		}
	}

	List<String> getSelectedFilmIds() {
		List<String> ids = new ArrayList<String>();
		for (Film film : selected) {
			ids.add(film.filmId);
		}
		return ids;
	}

	List<String> getSelectedFilmNames() {
		List<String> names = new ArrayList<String>();
		for (Film film : selected) {
			names.add(film.filmName);
		}
		return names;
	}
}
