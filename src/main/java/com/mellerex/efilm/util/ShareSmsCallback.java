/*
 * Share popup callback for SMS. It reports the share with the title and the buffer's text, then
 * hands the same text to the other share service. The popup params are not read.
 */
package com.mellerex.efilm.util;

import android.app.Activity;

import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ArgsCallback;

final class ShareSmsCallback implements ArgsCallback {
	
	private final Activity activity;
	private final String title;
	private final StringBuffer content;
	private final String shareId;

	ShareSmsCallback(Activity activity, String title, StringBuffer content, String shareId){
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.shareId = shareId;
	}
	
	@Override
	public void onResult(Object... params) {
		EfilmUtils.submitRequest(activity, "", title, content.toString(), shareId);
		ShareServiceFactory.getInstance().createOtherService(activity).share(content.toString());
	}
}
