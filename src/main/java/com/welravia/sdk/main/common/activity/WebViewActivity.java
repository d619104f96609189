package com.welravia.sdk.main.common.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravia.sdk.main.common.http.ApiUrls;
import com.welravia.sdk.main.common.util.LoadingDialog;

/**
 * The comic plugin's screen, opened by SDKUtil.start with the extras uid, app_id, app_key,
 * third_pkg_name and third_pkg_class: the media portal's home page in a WebView, with a loading
 * dialog until the page is loaded.
 */
public class WebViewActivity extends Activity {

	/** true while the portal page is loading (LoadingDialog clears it when cancelled). */
	public static boolean isLoginingOrPlaying = false;

	private WebView webView;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		loadingDialog = new LoadingDialog(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				isLoginingOrPlaying = false;
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		isLoginingOrPlaying = true;
		loadingDialog.show();
		webView.loadUrl(getHomeUrl());
	}

	/** The portal's home page with the caller's app and user. */
	String getHomeUrl() {
		Uri.Builder b = Uri.parse(ApiUrls.getHomeUrl()).buildUpon();
		String appId = getIntent().getStringExtra("app_id");
		String uid = getIntent().getStringExtra("uid");
		b.appendQueryParameter("app_id", appId == null ? "" : appId);
		if (uid != null) {
			b.appendQueryParameter("uid", uid);
		}
		return b.build().toString();
	}
}
