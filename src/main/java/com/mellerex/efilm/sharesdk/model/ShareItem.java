package com.mellerex.efilm.sharesdk.model;

/**
 * One entry of the share grid: its id (501-507, see SharePopup.handleShareSelected), title and
 * icon.
 */
public class ShareItem {
	public int id;
	public String title;
	public int iconResId;
}
