/*
 * Callback delivering one string result and returning nothing.
 */
package com.mellerex.efilm.view;

public interface TextResultListener {

	public void onTextResult(String content);
}
