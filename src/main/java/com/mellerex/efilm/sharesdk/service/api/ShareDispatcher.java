package com.mellerex.efilm.sharesdk.service.api;

/**
 * What a share item in SharePopup runs when picked: the WeChat and Yixin items pass whether the
 * timeline was chosen, the others pass nothing.
 */
public interface ShareDispatcher {
	void dispatch(Object... args);
}
