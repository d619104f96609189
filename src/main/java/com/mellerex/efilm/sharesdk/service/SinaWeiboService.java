package com.mellerex.efilm.sharesdk.service;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.mellerex.efilm.sharesdk.service.api.ImageShareService;
import com.mellerex.efilm.sharesdk.service.api.ShareCallback;
import com.mellerex.efilm.sharesdk.service.platform.SinaShare;
import com.mellerex.efilm.sharesdk.util.SinaTokenStore;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sina Weibo through its SDK: authorization keeps the access token in SinaTokenStore; a share
 * posts a status with a picture and answers the listener the caller gives.
 */
public class SinaWeiboService implements ImageShareService, SinaShare {
	private static final String APP_KEY = "";
	private final Activity activity;

	public SinaWeiboService(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAuthorized() {
		return SinaTokenStore.readToken(activity).length() > 0;
	}

	private void authorize(final ShareCallback callback, final com.mellerex.efilm.sharesdk.service.platform.ShareCallback other) {
		new WeiboAuth(activity, APP_KEY).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				String token = values.getString("access_token");
				if (token == null || token.length() == 0) {
					onWeiboException(new WeiboException("no access_token"));
					return;
				}
				SinaTokenStore.saveToken(activity, token);
				if (callback != null) callback.onSuccess();
				if (other != null) other.onSuccess();
			}

			@Override
			public void onCancel() {
				if (callback != null) callback.onCancel();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				if (callback != null) callback.onFailure(e.getMessage());
				if (other != null) other.onFailure(e.getMessage());
			}
		});
	}

	@Override
	public void authorize(ShareCallback callback) {
		authorize(callback, null);
	}

	@Override
	public void authorize(com.mellerex.efilm.sharesdk.service.platform.ShareCallback callback) {
		authorize(null, callback);
	}

	@Override
	public void unauthorize(ShareCallback callback) {
		SinaTokenStore.clearToken(activity);
		callback.onSuccess();
	}

	/** The SDK's authorization answers its listener directly; no activity result is awaited. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private Map<String, String> status(String text) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", SinaTokenStore.readToken(activity));
		params.put("status", text);
		return params;
	}

	@Override
	public void shareWebLink(String text, String imageUrl, int width, int height, RequestListener listener) {
		Map<String, String> params = status(text);
		params.put("url", imageUrl);
		AsyncWeiboRunner.request("statuses/upload_url_text.json", params, "POST", listener);
	}

	@Override
	public void shareImageResource(String text, int resId, int width, int height, RequestListener listener, Resources res) {
		Map<String, String> params = status(text);
		params.put("pic", res.getResourceEntryName(resId));
		AsyncWeiboRunner.request("statuses/upload.json", params, "POST", listener);
	}

	@Override
	public void share(String text, String imageUrl, RequestListener listener) {
		Map<String, String> params = status(text);
		params.put("url", imageUrl);
		AsyncWeiboRunner.request("statuses/upload_url_text.json", params, "POST", listener);
	}
}
