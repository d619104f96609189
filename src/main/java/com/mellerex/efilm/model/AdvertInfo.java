package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class AdvertInfo extends BaseResult {
	public List<Advert> advertList;
}
