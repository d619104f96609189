package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class City implements Serializable {
	public String cityCode;
	public String cityName;
	public String pinYin;
	/** "1" for a hot city. */
	public String isHot;
}
