/*
 * Popup callback that gets the timeline choice as a Boolean in params[0] and publishes through the
 * Yixin share service from ShareServiceFactory. When that service is authorized, WeixinShareThread
 * reports and publishes away from the calling thread. Otherwise only the yixin_install_msg toast
 * appears. handleSkipUrl registers it with setYixinCallback.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ArgsCallback;
import com.mellerex.efilm.sharesdk.service.api.YixinShareService;

final class WeixinShareCallback implements ArgsCallback {
	
	private final Activity activity;
	private final String title;
	private final StringBuffer content;
	private final String shareId;
	private final String shareUrl;

	WeixinShareCallback(Activity activity, String title, StringBuffer content, String shareId, String shareUrl){
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.shareId = shareId;
		this.shareUrl = shareUrl;
	}
	
	@Override
	public void onResult(Object... params) {
		// The popup must pass a Boolean first; a missing or different first param makes this cast
		// or index throw.
		final boolean timeline = (Boolean) params[0];
		final YixinShareService wxShareService = ShareServiceFactory.getInstance().createYixinService(activity);
		if (wxShareService.isAuthorized()) {
			new WeixinShareThread(this, activity, timeline, title, content, shareId, wxShareService, shareUrl).start();
		} else {
			Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
		}
	}
}
