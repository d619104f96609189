package com.mellerex.efilm.model;


/**
 * Reply model; field names are the JSON names the server sends.
 */
public class AccountInfoResult extends BaseResult {
	public AccountInfo accountInfo;
}
