package com.mellerex.efilm.sharesdk.service.api;

import android.content.Intent;
import android.content.res.Resources;

import com.sina.weibo.sdk.net.RequestListener;

/**
 * Sina Weibo: authorization and posting a status with a picture (from a URL or a drawable).
 */
public interface ImageShareService {
	boolean isAuthorized();

	void authorize(ShareCallback callback);

	void unauthorize(ShareCallback callback);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void handleActivityResult(int requestCode, int resultCode, Intent data);

	void shareWebLink(String text, String imageUrl, int width, int height, RequestListener listener);

	void shareImageResource(String text, int resId, int width, int height, RequestListener listener, Resources res);
}
