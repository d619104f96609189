package com.mellerex.efilm.sharesdk.service.channel;

import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;

/**
 * The older name of a share choice's callback: what SharePopup dispatches reaches onShare.
 */
public interface ShareCallback2 extends ShareDispatcher {
	void onShare(Object... params);

	@Override
	default void dispatch(Object... args) {
		onShare(args);
	}
}
