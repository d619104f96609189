/*
 * Plain data holder for one skin: descriptive text, file location and checksum, download source
 * and size, state flags, author, thumbnail path and preview bitmap.
 */
package com.mellerex.efilm.skin.model;

import android.graphics.Bitmap;

public final class SkinConfig {
	public String name;
	public String description;
	public String path;
	public String md5;
	public String url;
	public int size;
	public boolean selected = false;
	public boolean downloaded = false;
	public boolean enabled = false;
	public boolean updated = false;
	public boolean hidden = false;
	public String author;
	public String thumbPath;
	public Bitmap preview;
}
