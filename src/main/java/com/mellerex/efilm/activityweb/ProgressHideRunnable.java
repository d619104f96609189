/*
 * Posted once the page reaches full progress. It hides the progress layout and shows the WebView
 * and the bottom share bar.
 */
package com.mellerex.efilm.activityweb;

import android.text.TextUtils;
import android.view.View;

final class ProgressHideRunnable implements Runnable {
	final ShareWebChromeClient owner;

	ProgressHideRunnable(ShareWebChromeClient owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(TextUtils.isEmpty(ActivityWebFragment.targetUrl)){
		}
		owner.owner.progressLayout.setVisibility(View.GONE);
		owner.owner.webView.setVisibility(View.VISIBLE);
		owner.owner.bottomLayout.setVisibility(View.VISIBLE);
	}
}
