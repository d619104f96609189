/*
 * Extends BaseResult with a business-type string and a list of Order entries.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class KeepOrdersResult extends BaseResult {
	public String busiType; //专题、卖品、影票
	public List<Order> orders;
}
