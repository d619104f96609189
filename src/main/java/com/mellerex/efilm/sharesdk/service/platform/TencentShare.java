package com.mellerex.efilm.sharesdk.service.platform;

import android.content.Intent;

/**
 * Tencent Weibo as the note editor uses it.
 */
public interface TencentShare {
	boolean isAuthorized();

	void authorize(ShareCallback callback);

	void handleActivityResult(int requestCode, int resultCode, Intent data);

	String uploadPic(String text, String picUrl);
}
