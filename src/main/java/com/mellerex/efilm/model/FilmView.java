package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class FilmView implements Serializable {
	public String codeRate;
	public String filmViewUrl;
}
