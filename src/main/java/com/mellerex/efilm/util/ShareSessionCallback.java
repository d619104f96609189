/*
 * Share popup callback that opens the share editor with type 506, the type the
 * skipToShareTencentWeiBo branch of handleSkipUrl also uses. content becomes the message and text
 * its suffix. The params passed by the popup are not read.
 */
package com.mellerex.efilm.util;

import android.app.Activity;

import com.mellerex.efilm.sharesdk.service.api.ArgsCallback;

final class ShareSessionCallback implements ArgsCallback {
	private final Activity activity;
	private final StringBuffer content;
	private final String text;
	private final String shareId;

	ShareSessionCallback(Activity activity, StringBuffer content, String text, String shareId){
		this.activity = activity;
		this.content = content;
		this.text = text;
		this.shareId = shareId;
	}
	
	@Override
	public void onResult(Object... params) {
		EfilmUtils.startShareEditor(activity, 506,
				content.toString(), text, "share_pic_type_picdrawable", "drawable/ic_launcher.png", shareId);
	}
}
