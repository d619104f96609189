/*
 * Extends BaseResult with the activity category list, which starts as an empty list rather than
 * null.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActClassResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = -2020628306973691072L;
	public List<ActClass> actClassify = new ArrayList<ActClass>();
}
