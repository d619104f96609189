package com.mellerex.efilm.sharesdk.service.platform;

import android.content.Intent;

import com.sina.weibo.sdk.net.RequestListener;

/**
 * Sina Weibo as the note editor uses it.
 */
public interface SinaShare {
	boolean isAuthorized();

	void authorize(ShareCallback callback);

	void handleActivityResult(int requestCode, int resultCode, Intent data);

	void share(String text, String imageUrl, RequestListener listener);
}
