package com.mellerex.efilm.sharesdk.service.platform;

/**
 * Yixin as the note editor uses it: sendText shares plain text.
 */
public interface YixinShare extends com.mellerex.efilm.sharesdk.service.channel.YixinShare {
	void sendText(String text, boolean timeline);
}
