/*
 * Retry handler for a skin slot whose load has finished: it shows the slot as loading (加载中) and
 * starts a new LoadSkinTask.
 */
package com.mellerex.efilm.skin;

import android.view.View;

import com.mellerex.efilm.skin.model.SkinConfig;

final class SkinAdapter$3 implements View.OnClickListener {
	SkinAdapter$3(SkinAdapter paramSkinAdapter, int paramInt) {
		adapter = paramSkinAdapter;
		position = paramInt;
	}

	final SkinAdapter adapter;
	private final int position;
	@Override
	public final void onClick(View paramView) {
		((SkinConfig)adapter.activity.skinList.get(position)).enabled = true;
		((SkinConfig)adapter.activity.skinList.get(position)).updated = false;
		((SkinConfig)adapter.activity.skinList.get(position)).description = "加载中";
		// The redraw shows the spinner and status text before the task runs, because SkinAdapter
		// shows the progress bar whenever enabled is true.
		adapter.activity.bgAdapter.notifyDataSetChanged();
		new LoadSkinTask(adapter.activity).execute(new String[0]);
	}
}
