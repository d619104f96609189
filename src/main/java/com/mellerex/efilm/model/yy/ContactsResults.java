package com.mellerex.efilm.model.yy;

import java.io.Serializable;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class ContactsResults extends com.mellerex.efilm.model.BaseResult {
	public String recommendSms;
	public List<Friend> noYxtUsers;
	/** People of the address book who use the app with the invite module, and those whose app is too old for it. */
	public List<Friend> newVersionUsers;
	public List<Friend> oldVersionUsers;
}
