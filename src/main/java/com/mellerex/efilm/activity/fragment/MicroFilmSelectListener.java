/*
 * Fills the index fragment's gallery detail panel when a gallery item becomes selected. It stores
 * the film as owner.selectedFilm for the detail buttons and shows its name and blurred poster. It
 * sets fixed placeholder texts and hides the right part and the percentage. It then records a
 * statistics event unless selectedIndex is still -1, and stores the new position.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.MicroFilm;

final class MicroFilmSelectListener implements AdapterView.OnItemSelectedListener {
	final MicroFilmIndexFragment owner;

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		owner.rightLayout.setVisibility(View.GONE);
		Adapter adapter = parent.getAdapter();
		MicroFilm m = (MicroFilm) adapter.getItem(position);
		owner.selectedFilm = m;
		if (!TextUtils.isEmpty(m.filmName)) {
			// Index 1 of the screen size array is compared with 960; at 960 or below, the name
			// text shrinks to size 16.
			if (DeviceInfo.getScreenSize(owner.activity)[1] <= 960) {
				owner.filmNameText.setTextSize(16);
			}
			owner.filmNameText.setVisibility(View.VISIBLE);
			owner.filmNameText.setText(m.filmName);
		} else {
			owner.filmNameText.setVisibility(View.GONE);
		}
		
		owner.filmTypeText.setText("这里是微电影的影片类型");
		owner.percentageText.setVisibility(View.GONE);
		owner.actorText.setText("微电影的演员们");
		owner.directorText.setText("微电影的导演");
		owner.backgroundImage.setDefaultImage(R.drawable.def_img_4_3);
		owner.backgroundImage.setFuzzyImageUrl(m.imgUrl);

		// Example: after a rebuild, selecting position 0 and then position 2 records an event only
		// for the second selection.
		if (owner.selectedIndex >= 0) {
			if (owner.userType == 2) {
				com.mellerex.statistics.ClickStatistics.onEvent("", "");
			} else {
				com.mellerex.statistics.ClickStatistics.onEvent("", "");
			}
		}
		owner.selectedIndex = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

	MicroFilmSelectListener(MicroFilmIndexFragment f) {
		owner = f;
	}

}
