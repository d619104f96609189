/*
 * Mutable record of one skin entry's code, title, label, URLs, time strings, sort order and an
 * optional decoded icon Bitmap; all five boolean state flags start false.
 */
package com.mellerex.efilm.skin.data;

import android.graphics.Bitmap;

/**
 * 皮肤信息
 * 
 */
public class SkinInfo {
	/** 编号 */
	public String code;

	/** 标题 */
	public String title;

	public String label;

	/** 图标Url */
	public String imageUrl;

	public String startTime;

	public String endTime;

	public String detailUrl;

	public boolean locked = false;

	public boolean selected = false;

	public boolean enabled = false;

	public boolean visible = false;

	public boolean checked = false;

	/** 排序号 */
	public int sortOrder;

	public Bitmap icon;
}
