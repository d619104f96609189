/*
 * One row of FormatFilterAdapter, holding its label, match value and selection flag.
 */
package com.mellerex.efilm.adapter;

public final class FilterItem {
	public String name;
	public String value;
	public boolean selected;
	
	final FormatFilterAdapter owner;
	
	public FilterItem(FormatFilterAdapter adapter) {
		owner = adapter;
	}
}
