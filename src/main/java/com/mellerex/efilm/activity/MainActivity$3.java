/*
 * Cinema list listener: it hides the list, empty and progress views before the load, then passes
 * old and new lists to showCinemas and saves the list with AppUtils.saveCinemas only when its
 * result is "00".
 */
package com.mellerex.efilm.activity;

import android.view.View;

import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.AppUtils;

final class MainActivity$3 implements TaskListener {

	// final from parent MainActivity
	final MainActivity activity;

	MainActivity$3(MainActivity activity, String code) {
		this.activity = activity;
		cityCode = code;
	}

	@Override
	public final void onPreExecute() {
		activity.cinemaListLayout.setVisibility(View.GONE);
		activity.noCinemaLayout.setVisibility(View.GONE);
		activity.cinemaProgress.setVisibility(View.GONE);
	}

	@Override
	public final void onPostExecute(Object result) {
		CinemasList pagedData = (CinemasList) result;
		activity.showCinemas(activity.cinemasResult, pagedData);
		if (pagedData != null && "00".equals(pagedData.result))
			AppUtils.saveCinemas(activity.activity, pagedData, cityCode);
	}

	/**
	 * City code given at construction and used as the save key.
	 */
	private final String cityCode;
}
