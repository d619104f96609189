/*
 * Holds one activity category's ID, display name and sort-order value, all as strings.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class ActClass implements Serializable {
	private static final long serialVersionUID = -6873252653463415959L;
	public String actClassifyId;//活动分类ID
	public String actClassifyName;//活动分类名称
	public String orderSort;//排序
}
