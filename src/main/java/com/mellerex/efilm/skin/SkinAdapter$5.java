/*
 * Callback for a finished preview image download: it decodes the file into the skin's preview
 * bitmap and records the file path.
 */
package com.mellerex.efilm.skin;

import android.graphics.BitmapFactory;

import com.mellerex.efilm.skin.model.SkinConfig;

final class SkinAdapter$5 implements OnSkinCheckResultListener {
	SkinAdapter$5(SkinAdapter paramSkinAdapter, int paramInt) {
		adapter = paramSkinAdapter;
		position = paramInt;
	}

	final SkinAdapter adapter;
	private final int position;
	@Override
	public final void onResult(String paramString) {
		((SkinConfig)adapter.activity.skinList.get(position)).preview = BitmapFactory.decodeFile(paramString);
		((SkinConfig)adapter.activity.skinList.get(position)).thumbPath = paramString;
		((SkinConfig)adapter.activity.skinList.get(position)).author = "";
		// Author is blanked first, so SkinAdapter.getView does not start this download again
		// during the redraw.
		adapter.activity.bgAdapter.notifyDataSetChanged();
	}
}
