package com.mellerex.efilm.sharesdk.service.channel;

/**
 * Yixin as the activity detail screen uses it: a link with the app icon, or with the image at
 * imageUrl as thumbnail.
 */
public interface YixinShare {
	boolean isInstalled();

	void share(String title, String text, String linkUrl, boolean timeline);

	void shareWithImage(String title, String text, String imageUrl, String linkUrl, boolean timeline);
}
