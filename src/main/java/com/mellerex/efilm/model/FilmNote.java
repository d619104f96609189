package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class FilmNote implements Serializable {
	public List<Film.FilmPic> filmPics;
}
