/*
 * Second step of the film-only link from dispatchSkipType case 1. When FilmDetailTask returns
 * "00", the cinema list opens with that film. Otherwise a toast shows why.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemasListActivity2;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.task.TaskListener;

final class MyFilmJumpCallback implements TaskListener {

	private final Activity activity;

	MyFilmJumpCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(final Object result) {
		boolean isHandled = false;
		// This default text is used only when no result came back. Any non-null result replaces it
		// with rs.reason, even when that result failed.
		String msg = activity.getString(R.string.label_reload3);
		final FilmResult rs = (FilmResult) result;
		if (rs != null) {
			msg = rs.reason;
			if ("00".equals(rs.result)) {
				isHandled = true;
				final Intent intent = new Intent(activity, CinemasListActivity2.class);
				intent.putExtra("myFlim", rs.film);
				activity.startActivity(intent);
			}
		}
		if (!isHandled) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
