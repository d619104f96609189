package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class ActTheatres implements Serializable {
	public String threatreName;
	public String address;
	public String tel;
	public String trafficInfo;
	public String latitude;
	public String longitude;
}
