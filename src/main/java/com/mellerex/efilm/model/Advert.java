package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class Advert implements Serializable {
	public String title;
	public String advertType;
	public String advertUrl;
	public String jumpType;
	public String jumpUrl;
	public String showPlace;
}
