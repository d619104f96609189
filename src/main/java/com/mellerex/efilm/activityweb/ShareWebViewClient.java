/*
 * Handles WebView load errors and link taps for the activity page. An error swaps the page for the
 * no-network layout. Every link goes to EfilmUtils.handleSkipUrl first and is loaded in this
 * WebView only when that call returns false.
 */
package com.mellerex.efilm.activityweb;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellerex.efilm.util.EfilmUtils;

final class ShareWebViewClient extends WebViewClient {
	final ActivityWebFragment owner;

	ShareWebViewClient(ActivityWebFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The fragment's no-network tap undoes this and reloads the page.
		owner.webView.setVisibility(View.GONE);
		owner.noNetworkLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(ActivityWebFragment.TAG, "@@...dev...shouldOverrideUrlLoading ...url = " + url);
		// 处理拦截URL
		boolean isIntercepted = EfilmUtils.handleSkipUrl(owner.activity, url);
		Log.d(ActivityWebFragment.TAG, "isIntercepted = " + isIntercepted);
		Log.d(ActivityWebFragment.TAG, "@@...dev...shouldOverrideUrlLoading ...!isIntercepted = " + (!isIntercepted));
		if (!isIntercepted) {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from loading the link on its own, so the explicit
		// loadUrl above is the only way an unhandled link loads.
		return true;
	}
}
