package com.mellerex.efilm.payplugin.alipayIntelligentPay.constants;

/**
 * The Alipay partner, seller and keys of the current payment. They come from the server's
 * pre-pay answer (AlipayIntelligentPayHelper.initKey) and are blank until then.
 */
public final class Keys {
	public static String DEFAULT_PARTNER = "";
	public static String DEFAULT_SELLER = "";
	public static String PRIVATE = "";
	public static String PUBLIC = "";
}
