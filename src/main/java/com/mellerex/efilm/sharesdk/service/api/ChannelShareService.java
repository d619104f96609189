package com.mellerex.efilm.sharesdk.service.api;

/**
 * The WeChat share service as the older callers use it: publish a link with the app icon, or
 * with the image at imageUrl as thumbnail.
 */
public interface ChannelShareService {
	boolean isAuthorized();

	void publish(String title, String text, String linkUrl, boolean timeline);

	void publish(String title, String text, String imageUrl, String linkUrl, boolean timeline);
}
