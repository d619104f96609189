package com.mellerex.efilm.sharesdk.service.api;

import android.content.Intent;

/**
 * Tencent Weibo: authorization and posting a status; the upload calls return the Open API's
 * JSON answer (see TencentShareService.isSuccess).
 */
public interface TencentAuthorizer {
	boolean isAuthorized();

	void authorize(ShareCallback callback);

	void unauthorize(ShareCallback callback);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void handleActivityResult(int requestCode, int resultCode, Intent data);

	String uploadPic(String text, String picUrl);

	String uploadResource(String text, String picUrl, Class<?> from);
}
