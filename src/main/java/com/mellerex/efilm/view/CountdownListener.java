/*
 * Single-method callback whose onFinished takes no arguments and returns nothing.
 */
package com.mellerex.efilm.view;

public interface CountdownListener {
	public void onFinished();
}
