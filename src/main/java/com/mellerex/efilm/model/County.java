package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class County implements Serializable {
	public String countyName;
	public List<Cinema> cinemas = new ArrayList<Cinema>();
}
