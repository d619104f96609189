package com.welravia.sdk.main.common.util;

import com.mellerex.efilm.payplugin.WeixinPay.MD5;

import java.nio.charset.StandardCharsets;

/**
 * The request signature: MD5 of the text (UTF-8), lower-case hex.
 */
public class DigestUtil {

	public static String digest(String text) {
		return MD5.getMessageDigest(text.getBytes(StandardCharsets.UTF_8));
	}
}
