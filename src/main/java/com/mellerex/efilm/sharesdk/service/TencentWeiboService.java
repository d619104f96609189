package com.mellerex.efilm.sharesdk.service;

import android.app.Activity;
import android.content.Intent;

import com.mellerex.efilm.sharesdk.service.api.ShareCallback;
import com.mellerex.efilm.sharesdk.service.api.TencentAuthorizer;
import com.mellerex.efilm.sharesdk.service.platform.TencentShare;
import com.mellerex.efilm.sharesdk.util.TencentTokenStore;
import com.tencent.weibo.sdk.TencentWeibo;

/**
 * Tencent Weibo through its SDK: authorization keeps the access token in TencentTokenStore; an
 * upload posts a status and returns the Open API's JSON answer.
 */
public class TencentWeiboService implements TencentAuthorizer, TencentShare {
	private static final String APP_KEY = "";
	private final Activity activity;

	public TencentWeiboService(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAuthorized() {
		return TencentTokenStore.readToken(activity).length() > 0;
	}

	private boolean grant() {
		String token = TencentWeibo.authorize(activity, APP_KEY);
		if (token == null || token.length() == 0) {
			return false;
		}
		TencentTokenStore.saveToken(activity, token);
		return true;
	}

	@Override
	public void authorize(ShareCallback callback) {
		if (grant()) {
			callback.onSuccess();
		} else {
			callback.onFailure("");
		}
	}

	@Override
	public void authorize(com.mellerex.efilm.sharesdk.service.platform.ShareCallback callback) {
		if (grant()) {
			callback.onSuccess();
		} else {
			callback.onFailure("");
		}
	}

	@Override
	public void unauthorize(ShareCallback callback) {
		TencentTokenStore.clearToken(activity);
		callback.onSuccess();
	}

	/** The SDK's authorization answers directly; no activity result is awaited. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String uploadPic(String text, String picUrl) {
		return TencentWeibo.add(TencentTokenStore.readToken(activity), text, picUrl);
	}

	@Override
	public String uploadResource(String text, String picUrl, Class<?> from) {
		return uploadPic(text, picUrl);
	}
}
