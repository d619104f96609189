/*
 * Download handler for a hidden skin slot. It shows the slot as downloading (下载中) and fetches its
 * zip by md5 through SkinNetCheckTask. SkinAdapter$4$1 handles the result.
 */
package com.mellerex.efilm.skin;

import android.view.View;

import com.mellerex.efilm.skin.model.SkinConfig;

final class SkinAdapter$4 implements View.OnClickListener {
	SkinAdapter$4(SkinAdapter paramSkinAdapter, int paramInt) {
		adapter = paramSkinAdapter;
		position = paramInt;
	}

	final SkinAdapter adapter;
	private final int position;

	@Override
	public final void onClick(View paramView) {
		((SkinConfig)adapter.activity.skinList.get(position)).enabled = true;
		((SkinConfig)adapter.activity.skinList.get(position)).hidden = false;
		((SkinConfig)adapter.activity.skinList.get(position)).description = "下载中";
		// Because hidden is cleared before this redraw, getView no longer attaches this handler to
		// the slot.
		adapter.activity.bgAdapter.notifyDataSetChanged();
		new SkinNetCheckTask(adapter.activity, new SkinAdapter$4$1(this,position)).execute(new String[]{((SkinConfig)adapter.activity.skinList.get(position)).md5, "zip"});
	}
}
