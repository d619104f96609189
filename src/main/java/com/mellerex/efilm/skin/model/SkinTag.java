/*
 * Serializable holder for one tag's string value.
 */
package com.mellerex.efilm.skin.model;

import java.io.Serializable;

public final class SkinTag implements Serializable {
	public String value;
}
