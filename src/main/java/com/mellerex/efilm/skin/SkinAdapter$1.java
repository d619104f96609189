/*
 * Click handler for a skin thumbnail: it marks the skin as selected and, if its files are
 * downloaded, applies its color to the screen.
 */
package com.mellerex.efilm.skin;

import android.view.View;

import com.mellerex.efilm.skin.model.SkinConfig;

final class SkinAdapter$1 implements View.OnClickListener {
	SkinAdapter$1(SkinAdapter paramSkinAdapter, int paramInt) {
		adapter = paramSkinAdapter;
		position = paramInt;
	}

	final SkinAdapter adapter;
	private final int position;

	@Override
	public final void onClick(View paramView) {
		SwitchSkinDiyActivity.selectSkin(adapter.activity, position);
		if (((SkinConfig) adapter.activity.skinList
				.get(position)).downloaded){

				// 101 is the same value ColorAdapter uses as its default, so no color cell shows
				// as checked while the color list has fewer than 102 entries.
				adapter.activity.prefsEditor.putInt("skin_pref_bg_check_color",101);
				
				// The skin's size value serves as the text color: it is set in SkinManager, saved,
				// and painted on both layouts.
				SkinManager.textColor=((SkinConfig)adapter.activity.skinList.get(position)).size;
				adapter.activity.prefsEditor.putInt("pref_skin_text_color",((SkinConfig)adapter.activity.skinList.get(position)).size);
				adapter.activity.prefsEditor.commit();
				adapter.activity.textAdapter.notifyDataSetChanged();
				adapter.activity.bgLayout.setBackgroundColor(SkinManager.textColor);
				adapter.activity.textLayout.setBackgroundColor(SkinManager.textColor);
			     adapter.activity.refreshLabelColors();
		}
	}
}
