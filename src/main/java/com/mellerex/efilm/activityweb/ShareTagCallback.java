/*
 * onPreExecute hides the WebView and bottom bar and shows progress with a sending message.
 * onPostExecute keeps a non-null ShareTag, adds the tag, user, activity and city parameters to the
 * static targetUrl, configures the WebView and loads it. A null tag shows the no-content view. The
 * fragment runs this twice per load, once before and once after the info result.
 */
package com.mellerex.efilm.activityweb;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ShareTag;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.NetworkDetector;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享标识获取回调，获取后加载活动页面
 */
final class ShareTagCallback implements TaskListener {
	final ActivityWebFragment owner;

	ShareTagCallback(ActivityWebFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onPostExecute(Object value) {
		// The task's value must be a ShareTag or null, or this cast throws.
		ShareTag shareTag = (ShareTag) value;
		if (shareTag != null) {
			owner.shareTag = shareTag;
			if (owner.shareTag != null) {
				// Only targetUrl is rewritten; the static shareUrl keeps the plain address used in
				// share links.
				ActivityWebFragment.targetUrl = generateShareTagUrl(ActivityWebFragment.targetUrl, owner.shareTag);
			}
			owner.webView.setVisibility(View.VISIBLE);
			WebSettings webSettings = owner.webView.getSettings();
			// Scripts and plugins are enabled before any page loads.
			webSettings.setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				owner.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			}
			owner.webView.getSettings().setPluginsEnabled(true);
			// When online the normal cache rules apply; when offline, cached copies are used
			// before the network is tried.
			if(NetworkDetector.isNetworkAvailable(owner.activity)){//有网络时
				owner.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}else{
				owner.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			owner.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			// Both clients are attached before loadUrl, so errors, link taps and the end of
			// progress on this load are handled.
			owner.webView.setWebViewClient(new ShareWebViewClient(owner));
			owner.webView.setWebChromeClient(new ShareWebChromeClient(owner));
			Log.e(ActivityWebFragment.TAG, "@@...dev...loadUrl ...targetUrl = " + ActivityWebFragment.targetUrl);
			// An empty URL is not loaded, so nothing reaches full progress and the progress layout
			// stays visible.
			if(!TextUtils.isEmpty(ActivityWebFragment.targetUrl)){
				owner.webView.loadUrl(ActivityWebFragment.targetUrl);
			}
		} else {
			owner.progressLayout.setVisibility(View.GONE);
			owner.webView.setVisibility(View.GONE);
			owner.noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPreExecute() {
		owner.webView.setVisibility(View.GONE);
		owner.progressBar.setProgressText(R.string.sending_msg);
		owner.progressLayout.setVisibility(View.VISIBLE);
		owner.bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Appends the parameters that are non-empty. HashMap order is unspecified, so "page" may
	 * become "page?sourceTag=APP&cityid=20" or the reverse. Only name and playUrl are URL-encoded.
	 */
	private String generateShareTagUrl(String url, ShareTag shareTag) {
		// An empty or null url returns "". sourceTag is skipped when the text "sourceTag" appears
		// anywhere in the url.
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> params = new HashMap<String, String>();
			if (!url.contains("sourceTag")) {
				params.put("sourceTag", "APP");
			}
			if (!TextUtils.isEmpty(shareTag.shareTag)) {
				params.put("shareTag", shareTag.shareTag);
			}
			if (!TextUtils.isEmpty(shareTag.userId)) {
				params.put("userId", shareTag.userId);
			}
			if (!TextUtils.isEmpty(owner.userName)) {
				params.put("name", URLEncoder.encode(owner.userName));
			}
			if (!TextUtils.isEmpty(owner.userPhone)) {
				params.put("phoneNumber", owner.userPhone);
			}
			if (ActivityWebFragment.activityId != null && !TextUtils.isEmpty(ActivityWebFragment.activityId)) {
				params.put("activityId", ActivityWebFragment.activityId);
			}
			if (owner.playUrl != null && !TextUtils.isEmpty(owner.playUrl)) {
				params.put("playUrl", URLEncoder.encode(owner.playUrl));
			}
			if (!TextUtils.isEmpty(ActivityWebFragment.cityCode)) {
				params.put("cityid", ActivityWebFragment.cityCode);
			}
			StringBuilder paramBuffer = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each parameter is prefixed with "&", so itemPara is either empty or starts with
				// "&".
				paramBuffer.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			String itemPara = paramBuffer.toString();
			// A url that already has a query keeps the parameters as they are. For example,
			// "page?a=1" with "&cityid=20" becomes "page?a=1&cityid=20". Otherwise the first "&"
			// becomes "?".
			if (url.contains("?")) {
				url = url + itemPara;
			} else if (itemPara.startsWith("&")) {
				itemPara = itemPara.replaceFirst("&", "?");
				url = url + itemPara;
			} else {
				// Reached only when no parameter was added, so the url is returned unchanged.
				if (itemPara.length() > 0) {
					url = url + "?" + itemPara;
				}
			}
		} else {
			url = "";
		}
		return url;
	}
}
