package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class AdviceIcon implements Serializable {
	public String id;
	public String state;
}
