/*
 * Adds to BaseResult a list of categories, each with title, description, icon URL and a list of
 * coded tags.
 */
package com.mellerex.efilm.skin.data;

import com.mellerex.efilm.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 皮肤列表
 * 
 */
public class SkinListResult extends BaseResult implements Serializable {

	/**
	 * Tag and Category are inner, non-static classes, so each instance holds a reference to its
	 * enclosing SkinListResult.
	 */
	public class Tag implements Serializable {
		public String code;
	}

	public class Category implements Serializable {

		public String title;
		public String description;
		public String iconUrl;
		public ArrayList<Tag> tags;
	}

	public ArrayList<Category> categories;

}
