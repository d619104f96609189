/*
 * Opens FlimDetailActivity for the film that FilmDetailTask returned, marked with the hot_film
 * type, when the code is "00". A null or failed result does nothing and shows no message.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Intent;

import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.task.TaskListener;

final class FilmDetailJumpCallback implements TaskListener {

	private final Activity activity;

	FilmDetailJumpCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(final Object result) {
		final FilmResult rs = (FilmResult) result;
		if (rs != null) {
			if ("00".equals(rs.result)) {
				final Intent intent = new Intent(activity, FlimDetailActivity.class);
				intent.putExtra("myFlim", rs.film);
				intent.putExtra("film_type", "hot_film");
				activity.startActivity(intent);
			}
		}
	}
}
