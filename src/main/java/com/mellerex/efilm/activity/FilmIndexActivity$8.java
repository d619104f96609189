/*
 * Updates the caption under the film gallery whenever the selected film changes: the title text
 * and a row of format icons with separator lines. It also records a selection event, but only
 * after the first selection since showFilms or resetViewState set selectedIndex to -1, so the
 * gallery's own first selection is not counted.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mellerex.common.ScreenUtil;
import com.mellerex.efilm.model.Film;
import com.mellerex.statistics.ClickStatistics;

final class FilmIndexActivity$8 implements AdapterView.OnItemSelectedListener {
	final FilmIndexActivity activity;

	FilmIndexActivity$8(FilmIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
		Film film = (Film) parent.getAdapter().getItem(position);
		if (!TextUtils.isEmpty(film.title)) {
			// Smaller screens, where the second value from ScreenUtil is at most 960, get a 16 sp
			// title.
			if (ScreenUtil.getScreenSize(activity.activity)[1] <= 960) {
				activity.filmNameText.setTextSize(16.0F);
			}
			activity.filmNameText.setVisibility(View.VISIBLE);
			activity.filmNameText.setText(film.title);
		} else {
			activity.filmNameText.setVisibility(View.GONE);
		}
		String[] attrs = film.filmAttr.split("");
		if (attrs != null) {
			// All icons are hidden first so none lingers from the previously selected film. Each
			// non-empty attribute then turns on at most one icon, tested in the order IMAX, 3D,
			// 2D.
			activity.filmAttrLayout.setVisibility(View.VISIBLE);
			activity.imaxIcon.setVisibility(View.GONE);
			activity.imaxLineIcon.setVisibility(View.GONE);
			activity.threeDIcon.setVisibility(View.GONE);
			activity.threeDLineIcon.setVisibility(View.GONE);
			activity.twoDIcon.setVisibility(View.GONE);
			for (int i = 0; i < attrs.length; i++) {
				String attr = attrs[i];
				if (!TextUtils.isEmpty(attr)) {
					String lowerAttr = attr.toLowerCase();
					if (lowerAttr.contains("")) {
						activity.imaxIcon.setVisibility(View.VISIBLE);
					} else if (lowerAttr.contains("")) {
						activity.threeDIcon.setVisibility(View.VISIBLE);
					} else if (lowerAttr.contains("")) {
						activity.twoDIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			// isShown also requires every ancestor to be visible, so separators appear only when
			// the caption row is on screen. One separator sits between IMAX and any other icon,
			// another between 3D and 2D.
			if (activity.imaxIcon.isShown() && activity.threeDIcon.isShown() || activity.imaxIcon.isShown() && activity.twoDIcon.isShown()) {
				activity.imaxLineIcon.setVisibility(View.VISIBLE);
			}
			if (activity.threeDIcon.isShown() && activity.twoDIcon.isShown()) {
				activity.threeDLineIcon.setVisibility(View.VISIBLE);
			}
			if (activity.selectedIndex >= 0) {
				if (activity.filterType == 2) {
					ClickStatistics.onEvent("", "");
				} else {
					ClickStatistics.onEvent("", "");
				}
			}
			activity.selectedIndex = position;
			return;
		}
		activity.filmAttrLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
