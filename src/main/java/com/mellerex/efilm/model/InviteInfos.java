package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class InviteInfos implements Serializable {
	public String userName;
	public String headPic;
	public String birthday;
}
