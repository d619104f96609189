package com.mellerex.efilm.sharesdk.service.api;

/**
 * The answer to a Weibo authorize or unauthorize request.
 */
public interface ShareCallback {
	void onSuccess();

	void onFailure(String msg);

	void onCancel();
}
