/*
 * Forwards the upcoming-films radio button's callback to selectUpcomingFilmTab, which switches the
 * filter only when it changes.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.view.RadioSelectionListener;

final class FilmIndexActivity$10 implements RadioSelectionListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$10(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpcomingFilmSelected() {
		activity.selectUpcomingFilmTab();
	}
}
