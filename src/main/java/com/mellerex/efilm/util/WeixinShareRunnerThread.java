/*
 * Background thread started by shareToYiXin. It first reports the share through
 * EfilmUtils.submitRequest, then publishes the title, content and link with the timeline flag
 * through the Yixin service. The content buffer is read when run starts, not when the thread is
 * built.
 */
package com.mellerex.efilm.util;

import android.app.Activity;

import com.mellerex.efilm.sharesdk.service.api.YixinShareService;

final class WeixinShareRunnerThread extends Thread {
	
	private final Activity activity;
	private final boolean timeline;
	private final String title;
	private final StringBuffer content;
	private final String shareId;
	private final YixinShareService wxShareService;
	private final String shareUrl;

	WeixinShareRunnerThread(Activity activity, boolean timeline, String title, StringBuffer content, String shareId, YixinShareService wxShareService, String shareUrl){
		this.activity = activity;
		this.timeline = timeline;
		this.title = title;
		this.content = content;
		this.shareId = shareId;
		this.wxShareService = wxShareService;
		this.shareUrl = shareUrl;
	}
	
	@Override
	public void run() {
		EfilmUtils.submitRequest(activity, timeline ? "" : "", title, content.toString(), shareId);
		wxShareService.publish(title, content.toString(), shareUrl, timeline);
	}
}
