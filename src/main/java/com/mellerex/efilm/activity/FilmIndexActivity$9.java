/*
 * Forwards the hot-films radio button's callback to selectHotFilmTab, which switches the filter
 * only when it changes.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.view.RadioSelectionListener;

final class FilmIndexActivity$9 implements RadioSelectionListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$9(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpcomingFilmSelected() {
		activity.selectHotFilmTab();
	}
}
