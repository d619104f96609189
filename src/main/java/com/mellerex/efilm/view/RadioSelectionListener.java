package com.mellerex.efilm.view;

/**
 * Told when a MyRadioView that was not selected is tapped.
 */
public interface RadioSelectionListener {
	void onUpcomingFilmSelected();
}
