/*
 * When progress reaches 100, a ProgressHideRunnable is posted through a new Handler with no delay.
 * The view switch therefore runs as a separate message on the calling thread's looper.
 */
package com.mellerex.efilm.activityweb;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面加载完成后隐藏进度条。
 */
final class ShareWebChromeClient extends WebChromeClient {
	final ActivityWebFragment owner;

	ShareWebChromeClient(ActivityWebFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// This may be reported more than once per page; each report posts another runnable, and
		// those runnables only set the same visibilities again.
		if (newProgress == 100) {
			Handler handler = new Handler();
			handler.postDelayed(new ProgressHideRunnable(this), 0);
		}
	}
}
