/*
 * Callback that runs when a skin archive download finishes. It unzips the file and saves the
 * skin's details under a new numbered set of preference keys. It then applies the skin's color to
 * the screen and selects the skin.
 */
package com.mellerex.efilm.skin;

import com.mellerex.efilm.skin.model.SkinConfig;

final class SkinAdapter$4$1 implements OnSkinCheckResultListener {
	SkinAdapter$4$1(SkinAdapter$4 paramSkinAdapter$4, int paramInt) {
		parent = paramSkinAdapter$4;
		position = paramInt;
	}

	final SkinAdapter$4 parent;
	private final int position;

	@Override
	public final void onResult(String paramString) {
		((SkinConfig)parent.adapter.activity.skinList.get(position)).path = SwitchSkinDiyActivity.unzip(parent.adapter.activity, paramString);
		((SkinConfig)parent.adapter.activity.skinList.get(position)).enabled = false;
		((SkinConfig)parent.adapter.activity.skinList.get(position)).description = "已下载";
        // The stored count is the next free index: with a count of 2, the new keys end in 2 and
        // the count becomes 3, so earlier downloads keep their entries.
        int i=parent.adapter.activity.prefs.getInt("skin_pref_bg_load_count", 0);
		parent.adapter.activity.prefsEditor.putInt("skin_pref_bg_load_count",i+1);
		parent.adapter.activity.prefsEditor.putString("skin_pref_bg_load_imgurl"+i,((SkinConfig)parent.adapter.activity.skinList.get(position)).thumbPath);
		parent.adapter.activity.prefsEditor.putString("skin_pref_bg_load_fileurl"+i,((SkinConfig)parent.adapter.activity.skinList.get(position)).path);
		parent.adapter.activity.prefsEditor.putString("skin_pref_bg_load_id"+i,((SkinConfig)parent.adapter.activity.skinList.get(position)).url);
		parent.adapter.activity.prefsEditor.putInt("skin_pref_bg_load_color"+i,((SkinConfig)parent.adapter.activity.skinList.get(position)).size);
	
		// 101 matches ColorAdapter's default index, so the color grid loses its checked mark.
		parent.adapter.activity.prefsEditor.putInt("skin_pref_bg_check_color",101);
		parent.adapter.activity.prefsEditor.putInt("skin_pref_bg_check_color",101);
		
		// The skin's size value is used as the text color, as in SkinAdapter$1.
		SkinManager.textColor=((SkinConfig)parent.adapter.activity.skinList.get(position)).size;
		parent.adapter.activity.prefsEditor.putInt("pref_skin_text_color",((SkinConfig)parent.adapter.activity.skinList.get(position)).size);
		parent.adapter.activity.prefsEditor.commit();
		parent.adapter.activity.textAdapter.notifyDataSetChanged();
		parent.adapter.activity.bgLayout.setBackgroundColor(SkinManager.textColor);
		parent.adapter.activity.textLayout.setBackgroundColor(SkinManager.textColor);
		parent.adapter.activity.prefsEditor.commit();

		// Selection runs last, after the unzipped path and all preferences have been written.
		SwitchSkinDiyActivity.selectSkin(parent.adapter.activity, position);
	}
}
