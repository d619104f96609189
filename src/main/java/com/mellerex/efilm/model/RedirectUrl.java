package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class RedirectUrl implements Serializable {
	public String clientType;
	public String displayName;
	public String redirectUrl;
}
