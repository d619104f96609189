package com.mellerex.efilm.model.yy;

import java.io.Serializable;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class Friend implements Serializable {
	public String userId;
	public String name;
	public String contactName;
	public String phone;
	public String headPic;
	public String weiXin;
	public String sex;
	public String birthday;
	/** "1" for a friend. */
	public String friendType;
	public String isExistInAddressbook;
	/** "1" while the friendship is new to this user (not yet seen in a list). */
	public String isNew;
	/** "1" when this person is the user's friend (shake results list people who are not). */
	public String isFriend;
	public List<com.mellerex.efilm.model.Film> films;
}
