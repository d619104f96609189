package com.mellerex.efilm.model;

/**
 * Adds a user id and a URL string to the common BaseResult fields.
 */
public class WandaUserResult extends BaseResult {
	public String userId;
	public String url;
}
