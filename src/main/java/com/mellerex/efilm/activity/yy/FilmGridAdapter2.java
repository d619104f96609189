package com.mellerex.efilm.activity.yy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/** Films of the invite module: poster and name. */
class FilmGridAdapter2 extends BaseAdapter {

	final Context context;
	final List<Film> films;

	FilmGridAdapter2(Context context, List<Film> films) {
		this.context = context;
		this.films = films;
	}

	@Override
	public int getCount() {
		return films == null ? 0 : films.size();
	}

	@Override
	public Object getItem(int position) {
		return films.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yy_film_item, parent, false);
		}
		Film film = films.get(position);
		RemoteImageView poster = (RemoteImageView) convertView.findViewById(R.id.iv_poster);
		poster.setDefaultImage(R.drawable.def_img_yingpian);
		poster.setImageUrl(film.imgUrl);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(film.filmName);
		return convertView;
	}
}
