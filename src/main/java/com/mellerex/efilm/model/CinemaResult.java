package com.mellerex.efilm.model;


/**
 * Reply model; field names are the JSON names the server sends.
 */
public class CinemaResult extends BaseResult {
	public Cinema cinema;
}
