package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class ContactInfo implements Serializable {
	public String contact_name;
	public String contact_phone;
}
