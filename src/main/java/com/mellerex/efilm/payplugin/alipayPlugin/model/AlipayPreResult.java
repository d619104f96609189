/*
 * Data holder extending BaseResult that carries partner and seller IDs, keys and order details in
 * public string fields.
 */
package com.mellerex.efilm.payplugin.alipayPlugin.model;

import com.mellerex.efilm.model.BaseResult;

public class AlipayPreResult extends BaseResult {
	public String PartnerID;
	public String SellerID;
	public String PartnerPrivKey;
    public String MD5_KEY;

	public String AlipayPubKey;
	/**
	 * Held as text; no numeric format is checked here.
	 */
	public String amount;
	public String orderNo;
	public String payOrderNo;
	public String notify_url;
	
}
