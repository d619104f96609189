/*
 * Extends BaseResult with a list of Region entries that starts empty rather than null.
 */
package com.mellerex.efilm.model;

import java.util.ArrayList;

/**
 * @ClassName: AddressCodeResult
 * @Description: 地区列表
 */
public class AddressCodeResult extends BaseResult { 
 
	private static final long serialVersionUID = -4169840164309375721L;
	public ArrayList<Region> region = new ArrayList<Region>();

}
