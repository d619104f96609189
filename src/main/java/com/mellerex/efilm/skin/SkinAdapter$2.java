/*
 * Click handler for a skin slot that has no preview: it clears the current selection and records
 * this slot's position as the selected index.
 */
package com.mellerex.efilm.skin;

import android.view.View;

final class SkinAdapter$2 implements View.OnClickListener {
	SkinAdapter$2(SkinAdapter paramSkinAdapter, int paramInt) {
		adapter = paramSkinAdapter;
		position = paramInt;
	}

	final SkinAdapter adapter;
	private final int position;

	@Override
	public final void onClick(View paramView) {
		SwitchSkinDiyActivity.clearSelection(adapter.activity);
		adapter.activity.selectedIndex = position;
	}
}
