package com.mellerex.efilm.sharesdk.service.api;

/**
 * The older name of a share choice's callback: what SharePopup dispatches reaches onResult.
 * The WeChat and Yixin ones take whether the timeline was chosen as params[0].
 */
public interface ArgsCallback extends ShareDispatcher {
	void onResult(Object... params);

	@Override
	default void dispatch(Object... args) {
		onResult(args);
	}
}
