/*
 * Extends BaseResult with a serializable list of skin groups.
 */
package com.mellerex.efilm.skin.model;

import com.mellerex.efilm.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public final class SkinListResult extends BaseResult implements Serializable{
	public ArrayList<SkinGroup> items;
}
