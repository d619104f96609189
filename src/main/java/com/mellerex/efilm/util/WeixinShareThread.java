/*
 * Thread started by WeixinShareCallback. Like WeixinShareRunnerThread, it records the share with
 * submitRequest and then publishes it through the Yixin service, both in this thread and in that
 * order. The content buffer is turned into text only when run starts.
 */
package com.mellerex.efilm.util;

import android.app.Activity;

import com.mellerex.efilm.sharesdk.service.api.YixinShareService;

final class WeixinShareThread extends Thread {
	
	final WeixinShareCallback outer;
	private final Activity activity;
	private final boolean timeline;
	private final String title;
	private final StringBuffer content;
	private final String shareId;
	private final YixinShareService shareService;
	private final String shareUrl;

	WeixinShareThread(WeixinShareCallback outer, Activity activity, boolean timeline, String title, StringBuffer content, String shareId, YixinShareService shareService, String shareUrl){
		this.outer = outer;
		this.activity = activity;
		this.timeline = timeline;
		this.title = title;
		this.content = content;
		this.shareId = shareId;
		this.shareService = shareService;
		this.shareUrl = shareUrl;
	}
	
	@Override
	public void run() {
		EfilmUtils.submitRequest(activity, timeline ? "" : "", title, content.toString(), shareId);
		shareService.publish(title, content.toString(), shareUrl, timeline);
	}
}
