package com.mellerex.efilm.model;

/**
 * Adds encode and sign strings to the common BaseResult fields.
 */
public class WapEncryptSignResult extends BaseResult {

	public String encode;
	public String sign;
}
