package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class AddCommentResult extends BaseResult {
	public String reson;
	public List<Critics> critics;
}
