/*
 * Holds the string fields parsed from the server's reply to the Alipay SDK request that
 * AlipayEncodeTask sends through ApiRequest.request.
 */
package com.mellerex.efilm.payplugin.alipayEasy.model;

import com.mellerex.efilm.model.BaseResult;

public class AlipayResult extends BaseResult {
	public String _input_charset;

	public String body;

	public String data;

	public String it_b_pay;

	public String notify_url;

	public String out_trade_no;

	public String partner;

	public String payment_type;

	public String seller_id;

	public String service;

	public String sign;

	public String sign_type;

	public String subject;

	public String total_fee;
}
