/*
 * Opens an ad's link with a VIEW intent on its own thread and calls the ad's listener before and
 * after.
 */
package com.mellerex.ad;

import android.content.Intent;
import android.net.Uri;

/**
 * 打开广告链接的线程
 */
final class ClickOpenThread extends Thread {

	private final String url;
	private AdData ad;

	ClickOpenThread(AdData ad, String url) {
		super();
		this.ad = ad;
		this.url = url;
	}

	@Override
	public final void run() {
		if(ad.listener!= null)ad.listener.onBeforeOpen();
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required when ad.context is not an Activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ad.context.startActivity(it);
		} catch (Exception e) {
		}
		// Runs even when startActivity failed, and on this worker thread rather than the UI
		// thread.
		if(ad.listener!= null)ad.listener.onAfterOpen();
	}
}
