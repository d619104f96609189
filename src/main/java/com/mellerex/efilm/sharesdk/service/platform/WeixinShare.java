package com.mellerex.efilm.sharesdk.service.platform;

/**
 * WeChat as the note editor uses it: sendText shares plain text.
 */
public interface WeixinShare extends com.mellerex.efilm.sharesdk.service.channel.WeixinShare, YixinShare {
}
