package com.mellerex.efilm.sharesdk.service.platform;

/**
 * The answer to a Weibo authorize request, as the note editor takes it.
 */
public interface ShareCallback {
	void onSuccess();

	void onFailure(String msg);
}
