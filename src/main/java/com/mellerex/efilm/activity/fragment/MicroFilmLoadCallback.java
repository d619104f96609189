/*
 * Drives MicroFilmIndexFragment around a MicroFilmInfoTask. Before the task runs, it hides the
 * empty layout and shows progress. Afterwards it either shows the empty layout or installs the
 * returned films: it builds the list adapter, stores the films in the owner's fields, calls
 * updateViews and saves today's date in user settings.
 */
package com.mellerex.efilm.activity.fragment;

import android.view.View;

import com.mellerex.efilm.adapter.MicroFilmAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.MicroFilmInfoResult;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.DateUtils2;

final class MicroFilmLoadCallback implements TaskListener {
	
	private final String filterCode;
    final MicroFilmIndexFragment owner;
	
	MicroFilmLoadCallback(MicroFilmIndexFragment f, String filterCodee) {
		owner = f;
		filterCode = filterCodee;
	}

	@Override
	public final void onPreExecute() {
		owner.emptyLayout.setVisibility(View.GONE);
		owner.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPostExecute(Object result) {
		MicroFilmInfoResult r = (MicroFilmInfoResult) result;
		// A null result or any code other than "00" counts as failure, which leaves the empty
		// layout as a tap-to-retry target.
		if (r == null || !"00".equals(r.result)) {
			owner.progressLayout.setVisibility(View.GONE);
			owner.emptyLayout.setVisibility(View.VISIBLE);
		} else {
			// 赋值
			owner.filmInfo = r;
			owner.listView.setVisibility(View.VISIBLE);
			// Filters "1" and "0" build the adapter with mode 0, and "2" with mode 1. Any other
			// code leaves owner.adapter as it was.
			if (filterCode.equals("1")) {
				owner.adapter = new MicroFilmAdapter(owner.activity,
						r.microFilm, owner.listView, 0);
			} else if (filterCode.equals("2")) {
				owner.adapter = new MicroFilmAdapter(owner.activity,
						r.microFilm, owner.listView, 1);
			} else if (filterCode.equals("0")) {
				owner.adapter = new MicroFilmAdapter(owner.activity,
						r.microFilm, owner.listView, 0);
			}
			owner.listView.setAdapter(owner.adapter);
			owner.progressLayout.setVisibility(View.GONE);
			owner.emptyLayout.setVisibility(View.GONE);
			// films and allFilms refer to the same list object.
			owner.films = r.microFilm;
			owner.allFilms = r.microFilm;
			owner.updateViews();

			ServiceFactory.getInstance();
			ServiceFactory.getUserSettings(owner.activity).setDate(
					DateUtils2.getTodayDate());
		}
	}
}
