package com.mellerex.efilm.sharesdk.service.api;

/**
 * A share target (WeChat) that shares text, a link with an icon, or a link with a thumbnail,
 * to a chat (isOpenTimeLine false) or the timeline (true).
 */
public interface ExtendedShareTarget {
	/** Shares plain text. */
	void authorize(String text, boolean isOpenTimeLine);

	/** Whether the target app is installed. */
	boolean isAuthorized();

	void shareWithIcon(String title, String desc, int resource, String shareURL, boolean isOpenTimeLine);

	void shareWeb(String title, String desc, String thumbUri, String shareURL, boolean isOpenTimeLine);
}
