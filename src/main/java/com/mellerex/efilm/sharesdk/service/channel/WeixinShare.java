package com.mellerex.efilm.sharesdk.service.channel;

/**
 * WeChat as the activity detail screen uses it; the same calls as YixinShare.
 */
public interface WeixinShare extends YixinShare {
}
