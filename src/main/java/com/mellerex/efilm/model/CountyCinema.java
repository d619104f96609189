package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class CountyCinema implements Serializable {
	public String countyid;
	public String countyname;
	public List<Cinema> cinemas = new ArrayList<Cinema>();
}
