package com.mellerex.efilm.model.yy;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class FriendsResults extends com.mellerex.efilm.model.BaseResult {
	public Friend friend;
	public java.util.List<Friend> friends;
}
