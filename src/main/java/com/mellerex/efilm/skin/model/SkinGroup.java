/*
 * Serializable skin group record: an id, title, summary and its tags.
 */
package com.mellerex.efilm.skin.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class SkinGroup implements Serializable{
	public String id;
	public String title;
	public String summary;
	public ArrayList<SkinTag> tags;
}
