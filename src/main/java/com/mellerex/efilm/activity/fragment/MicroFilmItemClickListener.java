/*
 * Opens MicroFilmDetailCommentAct for the film tapped in the index fragment's list or gallery,
 * after recording a click event. The tapped item comes from the clicked view's adapter and is put
 * into the intent. The owner's userType decides the rest: 2 and 3 both open the screen, 3 adds one
 * more extra, and any other value does nothing.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.mellerex.efilm.activity.MicroFilmDetailCommentAct;
import com.mellerex.efilm.model.MicroFilm;

final class MicroFilmItemClickListener implements AdapterView.OnItemClickListener {
	final MicroFilmIndexFragment owner;

	MicroFilmItemClickListener(MicroFilmIndexFragment f) {
		owner = f;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Adapter adapter = parent.getAdapter();
		MicroFilm m = (MicroFilm) adapter.getItem(position);
		if (owner.userType == 2) {
			// Here the literal 1 is the owner's gallery mode.
			if (owner.viewMode == 1) {
				com.mellerex.statistics.ClickStatistics.onEvent("", "");
			} else {
				com.mellerex.statistics.ClickStatistics.onEvent("", "");
			}
			Intent intent = new Intent(owner.activity,
					MicroFilmDetailCommentAct.class);
			intent.putExtra("", m);
			owner.startActivity(intent);
		} else if (owner.userType == 3) {
			// 进入详细
			if (owner.viewMode == 1) {
				com.mellerex.statistics.ClickStatistics.onEvent("", "");
			} else {
				com.mellerex.statistics.ClickStatistics.onEvent("", "");
			}
			Intent intent = new Intent(owner.activity,
					MicroFilmDetailCommentAct.class);
			intent.putExtra("", m);
			intent.putExtra("", "");
			owner.startActivity(intent);
		}
	}
}
