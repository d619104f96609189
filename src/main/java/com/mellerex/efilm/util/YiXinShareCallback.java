/*
 * Popup callback that gets the timeline choice as a Boolean in params[0] and publishes through the
 * channel share service from ShareServiceFactory. When that service is authorized,
 * YiXinShareThread reports and publishes away from the calling thread. Otherwise only the
 * weixin_install_msg toast appears. handleSkipUrl registers it with setWeixinCallback.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ArgsCallback;
import com.mellerex.efilm.sharesdk.service.api.ChannelShareService;

final class YiXinShareCallback implements ArgsCallback {
	
	private final Activity activity;
	private final String title;
	private final StringBuffer content;
	private final String shareId;
	private final String shareUrl;

	YiXinShareCallback(Activity activity, String title, StringBuffer content, String shareId, String shareUrl){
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
		final ChannelShareService wxShareService = ShareServiceFactory.getInstance().createChannelService(activity);
		if (wxShareService.isAuthorized()) {
			new YiXinShareThread(this, activity, timeline, title, content, shareId, wxShareService, shareUrl).start();
		} else {
			Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
		}
	}
}
