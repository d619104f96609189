package com.mellerex.efilm.model.yy;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class NewsNum extends com.mellerex.efilm.model.BaseResult {
	public int friendNewsNum;
	public int datingNewsNum;
}
