package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class FilmViewResult extends BaseResult {
	public String serialNo;
	public List<FilmView> filmViews;
}
