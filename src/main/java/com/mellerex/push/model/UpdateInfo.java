/*
 * Adds a string-to-string parameter map to BaseData's identity fields.
 */
package com.mellerex.push.model;

import java.util.Map;

public class UpdateInfo extends BaseData {

	private static final long serialVersionUID = 1L;

	public Map<String, String> params;

}
