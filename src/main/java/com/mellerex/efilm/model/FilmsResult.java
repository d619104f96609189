package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class FilmsResult extends BaseResult {
	public List<Film> hotFilms;
	public List<Film> preFilms;
}
